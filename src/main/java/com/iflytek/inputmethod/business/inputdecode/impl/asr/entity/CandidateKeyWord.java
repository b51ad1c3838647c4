package com.iflytek.inputmethod.business.inputdecode.impl.asr.entity;

/**
 * 一条识别候选：文字及其得分
 */
public class CandidateKeyWord {
	/**
	 * The text; the parsers fill only the first element.
	 */
	public String[] aKeyWord;
	public int nScore;
}
