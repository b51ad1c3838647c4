package com.iflytek.business.speech.msc.callback;

/**
 * Events of one speech session: recognition begun, results, contact grammar id, traffic and error
 * codes.
 */
public interface SpeechCallback
{
    public void onRecognizeBegin();
    
    public void onResult(byte[] data, boolean last);
    
    public void onGrammarId(String grammarId);
    
    public void onTrafficFlow(int upFlow, int downFlow);
    
    public void onError(int errorCode);
}
