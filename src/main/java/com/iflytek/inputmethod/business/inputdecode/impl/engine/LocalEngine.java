/*
 * Declares the static native entry points of one JNI library, which is loaded once when the class
 * is first initialized. They cover two engines: a keystroke decoding engine (the nativeSmart
 * methods, for dictionaries, candidate output, user words and custom phrases) and a handwriting
 * recognizer (the nativeHcr methods). No state is kept on the Java side, so all engine state lives
 * in the native library and is shared by every caller. In the handwriting part, HcrEngine calls
 * nativeHcrInit and nativeHcrSetParam before any recognition and nativeHcrExit at the end.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.engine;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.CustomPhrases;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.SmartResult;
import com.iflytek.util.log.Logging;

import java.io.FileDescriptor;

/**
 * 实现了一个共用的本地方法
 */
public class LocalEngine
{
	private static final String TAG = LocalEngine.class.getSimpleName();

	/**
	 * Runs once during class initialization, so the library is loaded before any native method of
	 * this class can be called.
	 */
	static
	{
		try
		{
			System.loadLibrary("smartaiwrite-jni-v6");
		}
		catch (UnsatisfiedLinkError ex)
		{
			// The load failure is only logged and the class still initializes. The first native
			// call made after that throws UnsatisfiedLinkError instead.
			Logging.e(TAG, "ERROR: Could not load smartawrite_jni library.");
		}
	}

	/**
	 * 标志字 smartaiwrite
	 * */

	public static native boolean nativeSmartInitEngine();

	public static native void nativeSmartBeginKeyProcessingSession(int session);

	public static native int nativeSmartProcessInputKeys(String encodeKeys, int[] keyCodes, char inputDelKey);

	public static native void nativeSmartSetInputMethod(int flag, int ambigType);

	public static native void nativeSmartSetFuzzyPinyinRules(int flag);

	public static native int nativeSmartGetOutputStringCount(boolean isOnlyShowHotword);

	public static native int nativeSmartGetMoreOutputStringCount();

	public static native char[] nativeSmartGetCombinationKeys(int groupID);

	public static native int nativeSmartGetCombinationKeysCount();

	public static native char[] nativeSmartGetParsedKeys();

    public static native SmartResult nativeSmartGetEmitStrings(int index);

    public static native char[] nativeSmartGetEmitKeys(int index);

    public static native int nativeSmartGetWordAssociation(char[] hzStr,boolean useRecentCache);

	public static native void nativeSmartReleaseEngine();

	/**
	 * Overloaded native methods like this pair are bound by JNI through their long names, which
	 * include the argument signature, so the library needs one export for each overload.
	 */
	public static native char[] nativeSmartGetUserWord(int index, int userDictSelect);

	public static native EngineWord nativeSmartGetUserWord(int index);

	public static native int nativeSmartGetUserWordsCount(int userDictSelect);

	public static native boolean nativeSmartAddUserWord(char[] word, int score);

	public static native boolean nativeSmartAddCustomPhrase(char[] hzStr, char pinyinStr[], int score);

	public static native boolean nativeSmartDelCustomPhrase(char[] hzStr, char pinyinStr[]);

	public static native CustomPhrases nativeSmartGetCustomPhrase(int index);

	public static native int nativeSmartGetCustomPhraseCnt();

	public static native boolean nativeSmartSaveUserWords(String filePath,int fileFormat);

	public static native boolean nativeSmartImportUserDirs(String filePath);

	/**
	 * Same name as the boolean variant above but with a format argument and an int result; the two
	 * overloads are separate native symbols.
	 */
	public static native int nativeSmartImportUserDirs(String filePath, int fileFormat);

	public static native boolean nativeSmartDeleteUserWord(char[] word,boolean immediateEffect);

	public static native boolean nativeSmartDeleteUserWords(int userDictSelect);

	public static native boolean nativeSmartAddUserCode(char[] combineKeys, int userDictSelect);

	public static native boolean nativeSmartSetCustomPhrasesPos(int pos);

	public static native boolean nativeSmartSaveCustomPhrases(String filePath,int fileFormat);

	/**
	 * Like the other descriptor-based loaders below, it reads a region of an already open file
	 * given by startOffset and length instead of opening a path itself.
	 */
	public static native ClassDictInfo nativeSmartLoadInternalClsDict(FileDescriptor fd, long startOffset, long length, boolean onlyLoadRecent);

	public static native boolean nativeSmartLoadSymbols(FileDescriptor fd, long startOffset, long length);

	public static native boolean nativeSmartLoadAuxiDict(FileDescriptor fd, long startOffset, long length);

	public static native boolean nativeSmartLoadMainDict(FileDescriptor fd, long startOffset, long length);

	public static native boolean nativeSmartLoadMapping(FileDescriptor fd, long startOffset, long length);

	public static native ClassDictInfo nativeSmartLoadClassDict(String path, boolean onlyLoadRecent);

	public static native int nativeSmartLoadInternalCustomDict(FileDescriptor fd, long startOffset, long length, int userDictSelect, boolean isFullPresentionSave);

	public static native int nativeSmartLoadCustomDict(String filePath, int userDictSelect, boolean isFullPresentionSave);

	public static native boolean nativeSmartDetachClassDict(String path);

	public static native boolean nativeSmartLoadUserDict(String path);

	public static native boolean nativeSmartLoadHotDict(String path);

	public static native String nativeSmartToVisibleString(char[] utf16Str);

	public static native int nativeSmartQueryWordInfo(char[] input, boolean searchInKeyMap, boolean searchInIdx);

	/**
	 * 手写
	 * */
    public static native int nativeHcrInit(FileDescriptor fd, long startOffset,
			long length, short type);

	public static native int nativeHcrSetParam(int param, int value);

	public static native int nativeHcrGetParam(int param);

	public static native int nativeHcrSetWritingArea(int left, int top,
			int right, int bottom);

	/**
	 * Fills the caller's buffer with result codes; HcrEngine passes 128 shorts and reads them as
	 * zero-separated runs of UTF-16 code units.
	 */
	public static native int nativeHcrGetRecogResult(short[] codes);

	public static native int nativeHcrGetStrokeBound(int[] realBound);

	public static native int nativeHcrProcessPoints(int[] x, int[] y);

	/**
	 * The returned value is used as a bit set: HcrEngine.fetchResult tests bit 0x200 to see
	 * whether new results are ready.
	 */
	public static native int nativeHcrUpdateRecogResult(int flag);

	public static native int nativeHcrInitRealTimeRecog();

	public static native int nativeHcrExitRealTimeRecog();

	public static native int nativeHcrExit();

	/**
	 * Used by HcrEngine.recognize for one complete recognition; the results are written into codes
	 * in the same zero-separated layout as nativeHcrGetRecogResult.
	 */
	public static native int nativeHcrRecognize(int[] x, int[] y, short[] codes);
}
