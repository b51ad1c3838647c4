/*
 * Converts raw engine byte payloads into result objects. parseAsrResult reads line-oriented text
 * with space-separated tokens into keyword candidates. parseSmsResult and parseSentenceResult both
 * go through parseSmsJson, which reads one JSON segment into an SmsResult. parseSmsResult then
 * sets a status on that segment, and parseSentenceResult flattens its sentence into a single
 * keyword candidate.
 */
package com.iflytek.inputmethod.business.inputdecode.impl.asr.recognize;

import com.iflytek.business.speech.msc.impl.MscResultStatus;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.CandidateKeyWord;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SplittedWord;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SplittedWord.CandidateWord;
import com.iflytek.util.log.Logging;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class MscDataParser{
	
	public static AsrResult parseAsrResult(byte[] data){
		if( data == null){
			return null;
		}
		// If gb2312 were unavailable, the text would stay empty, which produces no candidates and
		// a null result.
		String s = "";
		try {
			s = new String(data, "gb2312");
		} 
		catch (UnsupportedEncodingException e) {}
		if(Logging.isDebugLogging()) {
			Logging.i("MscDataParser", "Url Result:" + s);
		}
		
		AsrResult r = new AsrResult();
		// Spaces and newlines are stripped and case is ignored, so " NoMatch\n" counts as a
		// no-match reply and becomes one candidate with an empty keyword and score 0.
		if(s.replace(" ","").replace("\n","").toLowerCase().equals("nomatch")){

			CandidateKeyWord k = new CandidateKeyWord();
			k.aKeyWord = new String[1];
			k.aKeyWord[0] = "";
			k.nScore = 0;
			r.result.add(k);
		}
		else{	
			String sNodes[] = s.split("\n");
			if(sNodes.length == 0){
				return null;
			}
			for(int i=0;i<sNodes.length;++i){
				String sNodeItem[] = sNodes[i].split(" ");
				if(sNodeItem.length == 0){
					continue;
				}
				CandidateKeyWord k = new CandidateKeyWord();
				for(int j=0;j<sNodeItem.length;++j){
					if(-1 != sNodeItem[j].indexOf("confidence")){
						// The key and one separator character are skipped, so "confidence=85"
						// gives 85; a non-numeric remainder throws NumberFormatException to the
						// caller.
						k.nScore = Integer.parseInt(sNodeItem[j].substring(("confidence").length()+1));
					}
					else if(-1 != sNodeItem[j].indexOf("url=")){
						k.aKeyWord = new String[1];
						k.aKeyWord[0] = sNodeItem[j].substring("url=".length());
					}
				}
				// A line without a url= token is dropped even if it carries a confidence, and if
				// no line is kept the method returns null.
				if(k.aKeyWord != null){
					r.result.add(k);
				}
			}
			if(r.result.isEmpty()) {
				r = null;
			}
		}
		return r;
	}	
	/**
	 * A parsed segment is marked resultOver when bLast is set and hasResult otherwise. An
	 * unparseable last payload is replaced by an empty terminal segment so the listener still sees
	 * the end, and an unparseable non-last payload returns null.
	 */
	public static SmsResult parseSmsResult(byte[] bytes, boolean bLast){
		SmsResult result = parseSmsJson(bytes);
		if(result != null){
			if(bLast){
				result.rStatus = MscResultStatus.resultOver;
			}
			else{
				result.rStatus = MscResultStatus.hasResult;
			}
		}
		else if(bLast){//空结果且在结束部分，可以传结束标志
			result = new SmsResult();
			result.bLastResult = true;
			result.nSentenceID = 0;
			result.sSentence = "";
			SplittedWord splittedWord = new SplittedWord();
			splittedWord.nIndex = 0;
			CandidateWord candidateWord = new CandidateWord();
			candidateWord.sWord = "";
			candidateWord.nScore = 90;
			splittedWord.aCandidate.add(candidateWord);
			result.aWords.add(splittedWord);	
			result.rStatus = MscResultStatus.resultOver;
		}
		return result;
	}
	/**
	 * Wraps the segment's sentence as one candidate scored 100, replacing ASCII and full-width
	 * periods and commas with spaces, e.g. "你好，世界。" becomes "你好 世界 "; returns null when the
	 * payload does not parse.
	 */
	public static AsrResult parseSentenceResult(byte[] bytes){
		AsrResult result = null;
		SmsResult sentence = parseSmsJson(bytes);
		if(sentence != null){
			result = new AsrResult();
			CandidateKeyWord keyword = new CandidateKeyWord();
			keyword.aKeyWord = new String[1];
			keyword.aKeyWord[0] = sentence.sSentence;
			keyword.aKeyWord[0] = 
				keyword.aKeyWord[0].replace(".", " ").replace("。", " ").replace(",", " ").replace("，", " ");
			keyword.nScore = 100;
			result.result.add(keyword);
		}
		return result;
	}
	/**
	 * Null bytes decode to an empty string, which fails JSON parsing and yields null, as does any
	 * missing key.
	 */
	private static SmsResult parseSmsJson(byte[] bytes){
		String s = "";
		try {
			if(bytes != null) {
				s = new String(bytes, "UTF-8");
			}
			if(Logging.isDebugLogging()) {
				Logging.i("MscDataParser", "Sms Result:" + s);
			}
		} 
		catch (UnsupportedEncodingException e) {}
		
		SmsResult result = new SmsResult();
		JSONObject sentence;
		try {
			sentence = new JSONObject(new JSONTokener(s));
			result.bLastResult = sentence.getBoolean("ls");
			result.nSentenceID = sentence.getInt("sn");
			result.sSentence = "";
			JSONArray words = sentence.getJSONArray("ws");
			for(int i=0;i<words.length();++i){
				SplittedWord splittedWord = new SplittedWord();
				JSONObject word = words.getJSONObject(i);
				splittedWord.nIndex = word.getInt("bg");
				JSONArray candidates = word.getJSONArray("cw");
				// A word with no candidates rejects the whole segment, since the sentence is built
				// from each word's first candidate, e.g. first candidates "今天" and "好" give "今天好".
				if(candidates.length() == 0){
					return null;
				}
				for(int j=0;j<candidates.length();++j){
					CandidateWord candidateWord = new CandidateWord();
					JSONObject candidate = candidates.getJSONObject(j);
					candidateWord.sWord = candidate.getString("w");
					candidateWord.nScore = candidate.getInt("sc");
					splittedWord.aCandidate.add(candidateWord);
				}
				result.sSentence += ((CandidateWord) splittedWord.aCandidate.get(0)).sWord;
				result.aWords.add(splittedWord);
			}
			// Appends a trailing word with index 0 and one candidate whose word is null and whose
			// score is 100, so aWords always has one more entry than ws.
			SplittedWord splittedWord = new SplittedWord();
			CandidateWord candidateWord = new CandidateWord();
			candidateWord.nScore = 100;
			splittedWord.aCandidate.add(candidateWord);
			result.aWords.add(splittedWord);
		} 
		catch (JSONException e) {
			result = null;
		}
		return result;
	}
}
