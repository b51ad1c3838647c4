/*
 * Adds one application error code to the constants inherited from MscErrorCode.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.entity;

import com.iflytek.business.speech.msc.impl.MscErrorCode;

public class AsrErrorCode extends MscErrorCode{
	
	public static final int RECORDER_CREATE_ERROR = 800001;//录音通道创建失败
}
