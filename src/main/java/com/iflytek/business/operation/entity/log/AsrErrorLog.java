/*
 * Extends the speech-recognition log record with an error code and error details, which come after
 * the inherited fields both when written by toString and when read by reverseString.
 */
package com.iflytek.business.operation.entity.log;

import java.io.Serializable;

public class AsrErrorLog extends AsrLog implements Serializable {

	private String errorCode; // 错误代码
	private String errorDetails; // 错误细节信息。

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	@Override
	public void reverseString(String field) {
		super.reverseString(field);
		// Reads positions 6 and 7 of the split text, right after the start time consumed by
		// AsrLog, in the same order toString writes them.
		errorCode = mSplitStringPool[++mSplitIndex];
		errorDetails = mSplitStringPool[++mSplitIndex];
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	@Override
	public String toString() {
		return super.toString() + errorCode + "|" + errorDetails + "|";
	}

}
