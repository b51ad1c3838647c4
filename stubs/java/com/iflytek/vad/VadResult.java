// Stand-in for the speech SDK's com.iflytek.vad.VadResult; not the real SDK.
package com.iflytek.vad;

/**
 * What Vad2 hands back for the audio appended so far.
 */
public class VadResult {
	/** Endpoint status; 0 while speech goes on. */
	public int returnCode;
	public int volume;
	/** Audio to send to the recognizer. */
	public byte[] wavData;
	/** Compressed speech features to send instead of audio, when present. */
	public byte[] cmpFeatureData;
}
