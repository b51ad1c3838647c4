package com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity;

/**
 * HCR 返回结果的封装类，包括文字和来源类型
 * 
 * 
 */
public class HcrResult {
	/**
	 * 识别结果置信度
	 */
	private int mConfidence;
	
	/**
	 * 识别结果
	 */
	private String mResult;
	
	/**
	 * 结果来源类型
	 */
	private SourceType mSourceType;

	/**
	 * The source defaults to LOCAL, and HcrSession.parseResults sets CLOUD. The confidence stays 0
	 * unless setConfidence is called.
	 */
	public HcrResult() {
		super();
		mSourceType = SourceType.LOCAL;
	}

	/**
	 * 识别结果置信度
	 * @return
	 */
	public int getConfidence() {
		return mConfidence;
	}
	
	/**
	 * 识别结果文字
	 * @return
	 */
	public String getResult() {
		return mResult;
	}

	/**
	 * 识别结果来源类型
	 * @return
	 */
	public SourceType getSourceType() {
		return mSourceType;
	}

	/**
	 * 设置识别结果置信度
	 * @param mConfidence
	 */
	public void setConfidence(int mConfidence) {
		this.mConfidence = mConfidence;
	}
	
	/**
	 * 设置识别结果文字
	 * @param mResult
	 */
	public void setResult(String mResult) {
		this.mResult = mResult;
	}
	
	/**
	 * 设置识别结果类型
	 * @param mSourceType
	 */
	public void setSourceType(SourceType mSourceType) {
		this.mSourceType = mSourceType;
	}

}
