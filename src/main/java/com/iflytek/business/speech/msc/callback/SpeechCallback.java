package com.iflytek.business.speech.msc.callback;

/**
 * Events of one speech session: start, data chunks, results, progress and error codes.
 */
public interface SpeechCallback
{
    public void onStart();
    
    public void onData(byte[] data, boolean last);
    
    public void onResult(String result);
    
    public void onProgress(int index, int length);
    
    public void onError(int errorCode);
}
