/*
 * Represents one recognized word position with its alternative candidates, each a word string and
 * an integer score.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.entity;

import java.util.ArrayList;

public class SplittedWord{		
	public int nIndex;		
	public ArrayList aCandidate;
	public SplittedWord(){
		aCandidate = new ArrayList<CandidateWord>();
	}

	public static class CandidateWord{
		public String sWord;
		public int nScore;
	}
}
