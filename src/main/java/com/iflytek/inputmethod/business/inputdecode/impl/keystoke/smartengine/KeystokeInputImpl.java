/*
 * Wraps the native smart keystroke engine in LocalEngine behind the KeystokeInput interface as a
 * lazily created singleton. Construction starts the engine and loads the symbols, main, auxiliary
 * and user dictionaries. It then replays any leftover user-word journal and loads hot words,
 * classification dictionaries and custom phrases; if the engine cannot start or any of the first
 * three loads fails, it throws instead. Each user word or code that is added goes both into the
 * engine and into a journal file through mWriter. saveUserWordsToDictionary writes the engine's
 * user words to the user dictionary and deletes the journal, so the journal holds only records
 * newer than the last save. setInputMode records the mode in mCurInputMethod and picks the key
 * fuzzy map and mapping file from its nibbles, and processInputKey uses these to build the keys it
 * sends to the engine.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.smartengine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.EngineWord;
import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.ClassDictInfo;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.CustomPhrases;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.KeySequence;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity.SmartResult;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeCallback;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.util.log.Logging;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Smart Engine Proxy class, implements the functions of engine library.
 */
public class KeystokeInputImpl implements KeystokeInput {

	private static final String TAG = KeystokeInputImpl.class.getSimpleName();
	
	/**
	 * A single zero property, shared by every key sent without per-key properties from a fuzzy map
	 * or keyValue.
	 */
	private static final int [] DEFAULT_KEY_PROP = {0};
	
	private String mTempDicktionaryFullName = null;
	private String mUserDictionaryFullName = null;
	private String hotDictionaryFullName = null;
	private String mPhraseFullName = null;
	
	private KeystokeCallback callback;
	
	/**
	 * Classification dictionaries loaded into the engine, keyed by ClassDictInfo id. The map is
	 * created by loadAllClassDicts during construction and filled by loadClassDict.
	 */
	private HashMap loadedClassDicts;
	/**
	 * Maps a lower-cased key, boxed as a Short, to its KeySequence. setInputMode sets it only when
	 * the mode's high nibble is 48 and clears it to null for any other high nibble.
	 */
	private HashMap keyFuzzyMap = null;
	/**
	 * True only for modes whose low nibble is 1 or 5. When true, the raw key is also passed to the
	 * engine as the mapping character; otherwise '\0' is passed.
	 */
	private boolean mappingEnabled;

	/**
	 * Journal of user words and codes added since the last save. appendUserWordRecord opens it
	 * lazily, and saveUserWordsToDictionary closes it and sets it back to null.
	 */
	private DataOutputStream mWriter;
	/**
	 * Count of records appended since the current journal writer was opened; it is reset to 0
	 * whenever a new writer is created.
	 */
	private int mWriteTimes;

	private Context context = null;
	
	/**
	 * Cleared by releaseSmartEngine, so a later getInstance call builds and loads a new engine.
	 */
	private static KeystokeInputImpl instance = null;
	
	/**
	 * Holds -1 until setInputMode succeeds, so the first call with any other mode always runs the
	 * nibble switches. loadHotDictionary and loadUserDictionary pass this value back to the
	 * engine.
	 */
	private int mCurInputMethod = -1;

	private KeystokeInputImpl(Context context, KeystokeCallback callback) throws Exception {
		this.callback = callback;
		synchronized (this) {
			// Both a non-null context and a successful native init are required; otherwise control
			// falls through to the exception below without releasing anything.
			if ( context != null && LocalEngine.nativeSmartInitEngine() ) {
				this.context = context;
				mUserDictionaryFullName = callback.getUserDictFullName();
				hotDictionaryFullName = callback.getHotWordFullName();
				mPhraseFullName = callback.getCustomPhraseFullName();
				AssetFileDescriptor prefFd = this.callback.getSymbolsFd();
				
				
				// Symbols come from a descriptor range supplied by the callback, while the main
				// and auxiliary dictionaries are loaded with a null descriptor and zero offset and
				// length. If any of these three loads fails, the engine is released and
				// construction throws.
				if ( LocalEngine.nativeSmartLoadSymbols(prefFd.getFileDescriptor(), prefFd.getStartOffset(), prefFd.getLength()) 
						&& LocalEngine.nativeSmartLoadMainDict(null, 0, 0) 
						&& LocalEngine.nativeSmartLoadAuxiDict(null, 0, 0) 
					   ) {
					//load user dictionary
					boolean isSuccess = LocalEngine.nativeSmartLoadUserDict(mUserDictionaryFullName);
					// A failed user dictionary load is only logged, and construction continues.
					Logging.d(TAG, "KeystokeInputImpl__create__2 LoadUserDict " + isSuccess);
					
					mTempDicktionaryFullName = context.getFilesDir() + "/temp_user_dict.dic";
					File tempDictionary = new File(mTempDicktionaryFullName);
					// A leftover journal holds words added after the last save. They are replayed
					// into the engine and then saved to the user dictionary, which also deletes
					// the journal before any new writer can open it.
					if (tempDictionary.exists()) {
						loadTempUserWords();
						saveUserWordsToDictionary();
					}
					
					//load hot words
					loadHotDictionary();
					
					// Must run before any loadClassDict call, because it creates the
					// loadedClassDicts map that loadClassDict writes to.
					loadAllClassDicts();
					
					//Load custom phrases
					int count = loadCustomPhrases(mPhraseFullName, 1, true);
					Logging.i(TAG, "load file custom phrases : " + count);
					
					//Load internal custom phrases if necessary
					if (count < 0) {
						// A negative count from the phrase file selects the built-in custom phrase
						// asset instead, using the same frequency 1 and hot flag.
						prefFd = this.callback.getInternalCustomPhraseFd();
						LocalEngine.nativeSmartLoadInternalCustomDict(prefFd.getFileDescriptor(),
								prefFd.getStartOffset(), prefFd.getLength(),
								1,
								true);
					}
					
					// Returning here skips the engine release and the exception that handle failed
					// loads.
					return;
				}
				 
				LocalEngine.nativeSmartReleaseEngine();
				
				Logging.d(TAG, "KeystokeInputImpl__create__3 ERROR ");
			}
			
			throw new Exception("create smart engine failed");
		}

	}
	
	/**
	 * Not synchronized. The first successful call fixes the context and callback, and later
	 * arguments are ignored while an instance exists. Returns null when construction fails, and
	 * the next call tries again.
	 */
	public static KeystokeInputImpl getInstance(Context context, KeystokeCallback callback) {
		if ( instance == null ) {
			try {
				instance = new KeystokeInputImpl(context, callback);
			} catch (Exception e) {
				Logging.e(TAG, "create smart engine failed", e);
			}
		}
		
		return instance;
	}
	
	/**
	 * loads the specified classification dictionary or word library to engine's memory.
	 * @param dictPath - dictionary path
	 * @param inAssets - whether the dictionary is stored in assets directory or not
	 * @param readOnly - readonly mode
	 * @return An object which is used to store the data of class or word dictionary,
	 * or null if load failed.
	 */
	private ClassDictInfo loadClassDictInternal(String dictPath, boolean inAssets, boolean readOnly) {
		Logging.i(TAG, "loadClassDict begin, readOnly : " + readOnly + dictPath);
		ClassDictInfo dict = null;
		if (inAssets) {
			try {
				// An asset dictionary is read as a descriptor range inside the asset file; the
				// descriptor is closed after the native load whether or not that load succeeds.
				AssetFileDescriptor pFd = context.getAssets().openFd(dictPath);
				try {
					dict = LocalEngine.nativeSmartLoadInternalClsDict(pFd.getFileDescriptor(), pFd.getStartOffset(), pFd.getLength(), readOnly);
				} finally {
					pFd.close();
				}
			} catch (IOException e) {
				Logging.e(TAG, "loadClassDict, readOnly : " + readOnly + " failed : " + e);
				//Nothing to do.
			}
		} else {
			dict = LocalEngine.nativeSmartLoadClassDict(dictPath, readOnly);
		}
		// A null result, from a native failure or an IOException, is returned as is, with no path
		// or state set.
		if (dict != null) {
			dict.trimFields();
			dict.setDictPath(dictPath);
			dict.setInAssets(inAssets);
			int state;
			int importNum = dict.getDictSize();
			// A non-positive size selects an error state: 0 gives 17, -1 gives 21, -2 gives 19,
			// and any other negative value, for example -5, gives 20.
			if (importNum <= 0) {
				state = importNum == 0? 17
						: importNum == -1? 21
								: importNum == -2? 19
										: 20;
			} else {
				// With a positive size, the state is 1 for a real load (readOnly false) or for a
				// read-only query of an id already in loadedClassDicts. A read-only query for a
				// dictionary that is not loaded gets state 2.
				if (!readOnly || loadedClassDicts.containsKey(dict.getDictId())) {
					Logging.i(TAG, "loadClassDict load");
					state = 1;
				} else {
					Logging.i(TAG, "loadClassDict not load");
					state = 2;
				}
			}
			dict.setState(state);
		}
		Logging.i(TAG, "loadClassDict end, readOnly : " + readOnly + dict);
		return dict;
	}
	
	/**
	 * Loads all of the classification dictionaries in the file list to be loaded
	 */
	private void loadAllClassDicts() {
		// Rebuilds the map from nothing. Each listed dictionary goes through loadClassDict, which
		// adds it under its id when the load returns non-null.
		loadedClassDicts = new HashMap();
		List<ClassDictInfo> classDicts = callback.getClassDictPathList();
		for (ClassDictInfo dictInfo : classDicts) {
			loadClassDict(dictInfo.getDictPath(), dictInfo.isInAssets());
		}
	}


	/**
	 * Write temp user word file
	 */
	private void appendUserWordRecord(boolean isWord, char[] word, int freq) throws IOException {
		// Each record holds a boolean word flag, an int length, that many chars and an int
		// frequency, the same layout loadTempUserWords reads back. A new FileOutputStream replaces
		// any file already at this path.
		if (mWriter == null) {
			mWriteTimes = 0;
			mWriter = new DataOutputStream(new FileOutputStream(mTempDicktionaryFullName));
		}
		
		mWriter.writeBoolean(isWord);
		int size = word.length;
		mWriter.writeInt(size);
		if (size > 0) {
			for (char c : word) {
				mWriter.writeChar(c);
			}
		}
		mWriter.writeInt(freq);
		
		// Flushing after every record keeps the file complete up to the last finished record if
		// the process dies.
		mWriter.flush();
		
		mWriteTimes++;
		// Once the journal passes 102400 bytes, the user words are saved to the dictionary, which
		// closes and deletes the journal; the next append starts a fresh file.
		if (mWriter.size() > 102400) {
			saveUserWordsToDictionary();
		}
	}

	/**
	 * Replays the journal record by record: word records go through AddUserWord and code records
	 * through AddUserCode. Any IOException, including end of file, ends the loop, so a truncated
	 * last record is dropped. A missing file is ignored.
	 */
	private void loadTempUserWords() {
		DataInputStream dis = null;
		int lReadTimes = 0;
		try {
			dis = new DataInputStream(new FileInputStream(mTempDicktionaryFullName));
			boolean add = true;
			while (add) {
				try {
					boolean isWord = dis.readBoolean();
					int size = dis.readInt();
					char[] word = null;
					if (size > 0) {
						word = new char[size];
						for (int i = 0; i < size; i++) {
							word[i] = dis.readChar();
						}
					} else {
						// A zero or negative stored length gives an empty array, and the frequency
						// is still read after it.
						word = new char[0];
					}
					int freq = dis.readInt();
					
					if (isWord) {
						LocalEngine.nativeSmartAddUserWord(word, freq);
					} else {
						LocalEngine.nativeSmartAddUserCode(word, freq);
					}
					lReadTimes++;
				} catch (IOException e) {
				    add = false;
				}
			}
		} catch (FileNotFoundException e) {
		} finally {
		    // The count is logged only when the file was opened.
		    if (dis != null) {
				Logging.d(TAG, "load words form temp file's number = " + lReadTimes);
		    	try {
					dis.close();
				} catch (IOException e) {
				}
		    }
		}
	}


	/************************************************************************/
	/* Interface Public Methods                                             */
	/************************************************************************/
	
	@Override
	public boolean addCustomPhrase(char[] key, char[] emit, int freq) {
		return LocalEngine.nativeSmartAddCustomPhrase(key, emit, freq);
	}
	

	@Override
	public boolean addUserCodeToEngine(char[] code, int freq) {
		// Only codes the engine accepts are journaled. If journaling fails, a full user dictionary
		// save records the addition and discards the journal.
		boolean ret = LocalEngine.nativeSmartAddUserCode(code, freq);
		if (ret) {
			try {
				appendUserWordRecord(false, code, freq);
			} catch (IOException e) {
				e.printStackTrace();
				saveUserWordsToDictionary();
			}
		}
	    return ret;
	}
	
	@Override
	public boolean addUserWordToEngine(char[] word, int freq) {
		boolean ret = false;
		// Uses the same journal-then-save fallback as addUserCodeToEngine, but holds the instance
		// lock for the whole step.
		synchronized (this) {
			ret = LocalEngine.nativeSmartAddUserWord(word, freq);
			if (ret) {
				try {
					appendUserWordRecord(true, word, freq);
				} catch (IOException e) {
					e.printStackTrace();
					saveUserWordsToDictionary();
				}
			}
		}
		return ret;
	}
	
	@Override
	public boolean deleteCustomPhrase(char[] key, char[] emit) {
		return LocalEngine.nativeSmartDelCustomPhrase(key, emit);
	}
	
	@Override
	public boolean deleteUserWord(char[] word, boolean isChinese) {
		// Deletions are not journaled. A full save here deletes the journal, so a later replay
		// cannot add the removed word back.
		boolean ret = LocalEngine.nativeSmartDeleteUserWord(word, isChinese);
		if (ret) {
			saveUserWordsToDictionary();
		}
	    return ret;
	}
	
	@Override
	public boolean deleteUserWords(int pos) {
		boolean ret = false;
		// Saves in full after a successful removal, for the same reason as deleteUserWord.
		ret = LocalEngine.nativeSmartDeleteUserWords(pos);
		if (ret) {
			saveUserWordsToDictionary();
		}
		return ret;
	}
	
	@Override
	public SmartResult getCandidateWordByIndex(int index) {
	    return LocalEngine.nativeSmartGetEmitStrings(index);
	}
	
	@Override
	public int getCandidateWordsCount(boolean isWord) {
	    return LocalEngine.nativeSmartGetOutputStringCount(isWord);
	}
	
	@Override
	public ClassDictInfo getClassDictInfo(String dictPath, boolean inAssets) {
		// Loads with readOnly true, so the state tells whether the dictionary is already loaded,
		// and nothing is added to loadedClassDicts.
		return loadClassDictInternal(dictPath, inAssets, true);
	}
	
	@Override
	public String getCombinationKeys(int index) {
		char[] ret = LocalEngine.nativeSmartGetCombinationKeys(index);
		return ret != null ? String.valueOf(ret) : null;
	}

	@Override
	public int getCombinationKeysCount() {
	    return LocalEngine.nativeSmartGetCombinationKeysCount();
	}
	
	@Override
	public String getCombinationString(int index) {
	    char[] ret = LocalEngine.nativeSmartGetEmitKeys(index);
	    return ret != null ? String.valueOf(ret) : null;
	}
	
	@Override
	public CustomPhrases getCustomPhrase(int pos) {
		return LocalEngine.nativeSmartGetCustomPhrase(pos);
	}
	
	@Override
	public int getCustomPhraseCount() {
	    return LocalEngine.nativeSmartGetCustomPhraseCnt();
	}
	
	
	@Override
	public char[] getDecodedKeys() {
	    return LocalEngine.nativeSmartGetParsedKeys();
	}
	
	@Override
	public Collection getLoadedClassDictList() {
	    // Returns the map's live values view, or null if the class dictionaries were never loaded.
	    return loadedClassDicts != null ? loadedClassDicts.values() : null;
	}
	
	@Override
	public int getMoreCandidateWords() {
	    return LocalEngine.nativeSmartGetMoreOutputStringCount();
	}
	
	
	@Override
	public int getPredictWordsCount(char[] validKeys, boolean needAdjust) {
	    return LocalEngine.nativeSmartGetWordAssociation(validKeys, needAdjust);
	}
	
	@Override
	public EngineWord getUserWord(int index) {
	    return LocalEngine.nativeSmartGetUserWord(index);
	}
	
	@Override
	public String getUserWord(int type, int pos) {
		char[] ret = LocalEngine.nativeSmartGetUserWord(type, pos);
	    return ret != null ? String.valueOf(ret) : null;
	}
	
	@Override
	public int getUserWordsCount(int type) {
	    return LocalEngine.nativeSmartGetUserWordsCount(type);
	}
	
	@Override
	public int importUserWords(String fileName, int overWrite) {
	    // Stays -1 when the file does not exist. The user dictionary is saved, and the journal
	    // cleared, only when the import reports a positive count.
	    int ret = -1;
	    synchronized (this) {
			File file = new File(fileName);
			if ( file.exists() ) {
			    ret = LocalEngine.nativeSmartImportUserDirs(fileName, overWrite);
			}
			if (ret > 0) {
				saveUserWordsToDictionary();
			}
		}
	    
	    return ret;
	}
	
	/**
	 * loads the specified classification dictionary or word library to engine's memory.
	 * @param dictPath - dictionary path
	 * @param inAssets - whether the dictionary is stored in assets directory or not
	 * @return An object which is used to store the data of class or word dictionary,
	 * or null if load failed.
	 */
	@Override
	public ClassDictInfo loadClassDict(String dictPath, boolean inAssets) {
	    // Loads with readOnly false, so a dictionary with positive size gets state 1. It is stored
	    // under its id, replacing any earlier entry with the same id.
	    ClassDictInfo dictInfo = loadClassDictInternal(dictPath, inAssets, false);
	    if (dictInfo != null) {
	    	loadedClassDicts.put(dictInfo.getDictId(), dictInfo);
	    }
	    return dictInfo;
	}
	
	
	@Override
	public int loadCustomPhrases(String fileName, int freq, boolean isHot) {
	    return LocalEngine.nativeSmartLoadCustomDict(fileName, freq, isHot);
	}
	
	@Override
	public boolean loadHotDictionary() {
		boolean ret = false;
		// A missing file returns false without calling the engine. After a successful load, the
		// current method goes back to the engine, and for low nibble 1 or 5 the fuzzy rules from
		// the callback are set again.
		File f = new File(hotDictionaryFullName);
		if ( f.exists() ) {
			ret = LocalEngine.nativeSmartLoadHotDict(hotDictionaryFullName);
			if ( ret ) {
				LocalEngine.nativeSmartSetInputMethod(mCurInputMethod, -1);
				if ( (mCurInputMethod & 0xf) == 1) {
					setFuzzyRules(callback.getFuzzyRules());
				} else if ( (mCurInputMethod & 0xf) == 5 ) {
					setFuzzyRules(callback.getFuzzyRules());
				}
			}
		}
		
		return ret;
	}
	
	
	@Override
	public boolean loadUserDictionary() {
		// Follows the same pattern as loadHotDictionary: after a successful load, it resets the
		// current method and, for low nibble 1 or 5, the fuzzy rules.
		boolean ret = LocalEngine.nativeSmartLoadUserDict(mUserDictionaryFullName);
		if (ret) {
		    LocalEngine.nativeSmartSetInputMethod(mCurInputMethod, -1);
		    if ((mCurInputMethod & 0xf) == 1) {
		    	setFuzzyRules(callback.getFuzzyRules());
		    } else if ((mCurInputMethod & 0xf) == 5) {
		    	setFuzzyRules(callback.getFuzzyRules());
		    }
		}
		return ret;
	}
	
	
	@Override
	public int processInputKey(char key, String keyValue) {
		// With a fuzzy map, the lower-cased key is looked up, and its sequence (cased to match the
		// key) and its properties are used; a key not in the map is sent alone. Without a map, a
		// non-empty keyValue replaces the key, with zero properties one per char; for example,
		// "abc" is sent with {0,0,0}.
		String validKeys = String.valueOf(key);
		int [] keyProps = DEFAULT_KEY_PROP;
		
		if ( keyFuzzyMap != null ) {
			KeySequence values = (KeySequence)keyFuzzyMap.get(Short.valueOf((short)Character.toLowerCase(key)));
			if ( values != null ) {
				validKeys = Character.isLowerCase(key)?values.keySequence.toLowerCase():values.keySequence.toUpperCase();
				keyProps = values.keyProp;
			}
		} else if ( keyValue != null && keyValue.length() > 0 ) {
			keyProps = new int[keyValue.length()];
			validKeys = keyValue;
		}
		
		return LocalEngine.nativeSmartProcessInputKeys(validKeys, keyProps, mappingEnabled?key:'\0');
	}
	
	@Override
	public int processInputSingleKey(char key) {
		return LocalEngine.nativeSmartProcessInputKeys(String.valueOf(key), DEFAULT_KEY_PROP, mappingEnabled?key:'\0');
	}
	
	@Override
	public int queryWordInfo(char[] key, boolean checkCode, boolean isChinese) {
	    return LocalEngine.nativeSmartQueryWordInfo(key, checkCode, isChinese);
	}
	
	@Override
	public void releaseSmartEngine() {
	    // Saves user words and custom phrases before releasing the native engine, then clears the
	    // singleton, so a second call does nothing.
	    if (instance != null) {
	    	saveUserWordsToDictionary();
	    	saveCustomPhrases();
	    	LocalEngine.nativeSmartReleaseEngine();
	    	instance = null;
	    }
	}
	
	@Override
	public void resetKeyProcessing(int tag) {
	    LocalEngine.nativeSmartBeginKeyProcessingSession(tag);
	}
	
	@Override
	public boolean saveCustomPhrases() {
		// Saves to the phrase file path that the callback supplied at construction, with 1 as the
		// count argument.
		return LocalEngine.nativeSmartSaveCustomPhrases(mPhraseFullName, 1);
	}
	
	@Override
	public boolean saveCustomPhrases(String fileName, int maxCount) {
	    return LocalEngine.nativeSmartSaveCustomPhrases(fileName, maxCount);
	}
	
	@Override
	public boolean saveUserWords(String fileName, int append) {
	    return LocalEngine.nativeSmartSaveUserWords(fileName, append);
	}
	
	@Override
	public void saveUserWordsToDictionary() {
		// Writes the engine's user words to the user dictionary with append flag 0, then closes
		// and deletes the journal because its records are now in the dictionary.
		LocalEngine.nativeSmartSaveUserWords(mUserDictionaryFullName, 0);
		
		if (mWriter != null) {
			try {
				mWriter.close();
			} catch (IOException e) {
			} finally {
				mWriter = null;
			}
		}
		
		File oldFile = new File(mTempDicktionaryFullName);
		if (oldFile.exists()) {
			oldFile.delete();
		}
	}
	
	
	@Override
	public boolean saveUserWordsToDictionary(String fileName) {
	    return LocalEngine.nativeSmartSaveUserWords(fileName, 1);
	}
	
	@Override
	public boolean setCustomPhrasesPos(int reserved) {
	    return LocalEngine.nativeSmartSetCustomPhrasesPos(reserved);
	}
	
	@Override
	public void setFuzzyRules(int mode) {
		LocalEngine.nativeSmartSetFuzzyPinyinRules(mode);
	}
	
	
	@Override
	public boolean setInputMode(int mode) {
		
		// Asking for the current mode returns true and does nothing. A high nibble (mode & 0xf0)
		// of 48 loads the key fuzzy map from the callback, and any other value clears it.
		if (mode != mCurInputMethod) {
			if ((mode & 0xf0) != (mCurInputMethod & 0xf0)) {
				switch (mode & 0xf0 )
				{
				case 48:
					keyFuzzyMap = callback.get26KeyFuzzyKeyMap();
					break;
				default:
					keyFuzzyMap = null;
					break;
				}
			} 
			
			// The low nibble picks the mapping: 1 and 5 load the pinyin map and enable mapping; 2
			// loads the stroke map and returns false if it is missing or fails to load; 4 loads
			// the English map. Any other value returns false before mCurInputMethod changes.
			if ( (mode & 0xf) != (mCurInputMethod & 0xf ) ) {
				mappingEnabled = false;

				switch (mode & 0xf) {
				case 1:
				case 5:
					mappingEnabled = true;
					AssetFileDescriptor mappingFd = callback.getPinyinMapFd();
					if ( mappingFd == null )  {
						Logging.e(TAG, "setInputMode 2.1 mMappingFd null"); 
					} else {
						LocalEngine.nativeSmartLoadMapping(mappingFd.getFileDescriptor(), mappingFd.getStartOffset(), mappingFd.getLength());
					}
					break;
				case 2:
					mappingFd = callback.getStrokeMapFd();
					boolean ret = true;
					if ( mappingFd == null )  {
						Logging.e(TAG, "setInputMode 2.1 mMappingFd null"); 
						ret = false;									
					} else {
						ret = LocalEngine.nativeSmartLoadMapping(mappingFd.getFileDescriptor(), mappingFd.getStartOffset(), mappingFd.getLength());
					}
					if ( !ret ) return false;
					break;
				case 4:
					mappingFd = callback.getEnglishMapFd();
					if ( mappingFd == null )  {
						Logging.e(TAG, "setInputMode 2.1 mMappingFd null"); 
					} else {
						LocalEngine.nativeSmartLoadMapping(mappingFd.getFileDescriptor(), mappingFd.getStartOffset(), mappingFd.getLength());
					}
					break;
				default:
					return false;
				}
			}
			
			// Low nibble 2 reduces the whole mode to 2 and drops the high bits. For example, mode
			// 0x32 is stored as 2, so a repeat setInputMode(0x32) differs again and reloads the
			// fuzzy map.
			int method = mode;
			switch (mode & 0xf) {
			case 2:
				method = 2;
				break;
			default:
				break;
			}
			
			// The engine gets both the new and the previous method. Fuzzy rules are then applied
			// again for low nibble 1 or 5 before the stored method is updated.
			LocalEngine.nativeSmartSetInputMethod(method, mCurInputMethod);
			
			if ((method & 0xf) == 1) {
				setFuzzyRules(callback.getFuzzyRules());
			} else if ((method & 0xf) == 5) {
				setFuzzyRules(callback.getFuzzyRules());
			}
			mCurInputMethod = method;
			
			return true;
		} 
		
		return true;
	}
	
	@Override
	public boolean unloadClassDict(String dictPath) {
		boolean result = false;
		
		// A null or empty path returns false. On success, the entry whose key equals dictPath is
		// removed from loadedClassDicts.
		if (!TextUtils.isEmpty(dictPath)) {
			result = LocalEngine.nativeSmartDetachClassDict(dictPath);
			if (result) {
				loadedClassDicts.remove(dictPath);
			}
		}
		
		return result;
	}
	
}
