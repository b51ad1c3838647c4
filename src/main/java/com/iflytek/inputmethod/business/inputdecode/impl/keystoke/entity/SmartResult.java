package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity;

import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.ICandidateWord;

/**
 * 智能匹配结果
 * 
 */
public class SmartResult implements ICandidateWord {

	private String mCode;
	private String mWord;
	private int mInfo;

	/**
	 * @return the mCode
	 */
	public String getCode() {
		return mCode;
	}

	@Override
	public int getInfo() {
		return mInfo;
	}

	@Override
	public String getWord() {
		return mWord;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		mCode = code;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(int info) {
		mInfo = info;
	}

	/**
	 * @param word
	 *            the word to set
	 */
	public void setWord(String word) {
		mWord = word;
	}

}
