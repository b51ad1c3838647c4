package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;
import com.iflytek.util.log.Logging;

import java.io.IOException;

/**
 * 按键解码的工具方法
 */
public class KeystokeUtils {
	private static final String TAG = KeystokeUtils.class.getSimpleName();

	/**
	 * Reads a classified dictionary's information without loading it into the engine, the same
	 * read-only probe as KeystokeInputImpl.getClassDictInfo. Returns null if it cannot be read. A
	 * non-positive size gives the same error states (17, 21, 19, 20); a readable dictionary gets
	 * state 2, not loaded.
	 */
	public static ClassDictInfo getClassDictInfo(Context context, String dictPath, boolean inAssets) {
		ClassDictInfo dict = null;
		if (inAssets) {
			try {
				AssetFileDescriptor pFd = context.getAssets().openFd(dictPath);
				dict = LocalEngine.nativeSmartLoadInternalClsDict(pFd.getFileDescriptor(), pFd.getStartOffset(), pFd.getLength(), true);
				pFd.close();
			} catch (IOException e) {
				Logging.e(TAG, "getClassDictInfo failed : " + e);
			}
		} else {
			dict = LocalEngine.nativeSmartLoadClassDict(dictPath, true);
		}
		if (dict != null) {
			dict.trimFields();
			dict.setDictPath(dictPath);
			dict.setInAssets(inAssets);
			int size = dict.getDictSize();
			if (size <= 0) {
				dict.setState(size == 0 ? 17 : size == -1 ? 21 : size == -2 ? 19 : 20);
			} else {
				dict.setState(2);
			}
		}
		return dict;
	}
}
