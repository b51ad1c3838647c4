/*
 * Carries one parsed dictation segment: whether it is the last, its sequence number, the joined
 * sentence text, per-word candidates and a status set by the parser.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.entity;

import com.iflytek.business.speech.msc.impl.MscResultStatus;

import java.util.ArrayList;

public class SmsResult {	
	public boolean bLastResult;
	public int nSentenceID;
	public String sSentence;
	public ArrayList aWords;
	public MscResultStatus rStatus;
	public SmsResult(){
		aWords = new ArrayList();
	}
}
