package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces;

/**
 * 候选词数据接口
 */
public interface ICandidateWord {

	/**
	 * 候选词
	 */
	String getWord();

	/**
	 * 候选词的附加信息
	 */
	int getInfo();
}
