/*
 * Holds a recognition result as an untyped list, which the parser fills with CandidateKeyWord
 * entries.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.entity;

import java.util.ArrayList;

public class AsrResult {
	
	public ArrayList result;
	
	public AsrResult() {
		result = new ArrayList();
	}
}
