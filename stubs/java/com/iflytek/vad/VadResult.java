// Stand-in for the speech SDK's com.iflytek.vad.VadResult; not the real SDK: the plain holder that
// Vad2 fills.
package com.iflytek.vad;

/**
 * What Vad2 hands back for the audio appended so far.
 */
public class VadResult {
	/** Endpoint status; 0 while speech goes on, 8 at its end, 10 when no speech came. */
	public int returnCode;
	/** Loudness of the last appended audio, 0 to 4. */
	public int volume;
	/** Audio to send to the recognizer. */
	public byte[] wavData;
	/** Compressed speech features to send instead of audio, when present. */
	public byte[] cmpFeatureData;
}
