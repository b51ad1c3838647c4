/*
 * Pairs a user-made word with its input code. Both are plain strings that stay null until their
 * setters are called.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.engine;

/**
 * 用户自造词，由引擎的 nativeSmartGetUserWord(int) 创建并填充
 */
public class EngineWord {

	private String mWord; // 词条
	private String mCode; // 词条的编码

	public String getWord() {
		return mWord;
	}

	public String getCode() {
		return mCode;
	}

	public void setWord(String word) {
		mWord = word;
	}

	public void setCode(String code) {
		mCode = code;
	}
}
