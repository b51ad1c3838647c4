package com.iflytek.inputmethod.business.inputdecode.impl.keystoke.entity;

/**
 * 自定义短语
 * 
 */
public class CustomPhrases {

	private String mInputWords; //输入的字符串
	private String mOutputPhrases; //输出的短语
	private int mResultPos; //短语的位置
	
	/**
	 * @return the mInputWords
	 */
	public String getInputWords() {
		return mInputWords;
	}
	
	/**
	 * @return the mOutputPhrases
	 */
	public String getOutputPhrases() {
		return mOutputPhrases;
	}
	
	/**
	 * @return the mResultPos
	 */
	public int getResultPos() {
		return mResultPos;
	}
	
	/**
	 * @param inputWords the inputWords to set
	 */
	public void setInputWords(String inputWords) {
		mInputWords = inputWords;
	}
	
	/**
	 * @param outputPhrases the outputPhrases to set
	 */
	public void setOutputPhrases(String outputPhrases) {
		mOutputPhrases = outputPhrases;
	}
	
	/**
	 * @param resultPos the resultPos to set
	 */
	public void setResultPos(int resultPos) {
		mResultPos = resultPos;
	}
	
}
