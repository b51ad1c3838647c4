// Stand-in for the speech SDK's com.iflytek.vad.Vad2; not the real SDK: it finds speech in the
// 16-bit PCM it is given by its energy (EnergyVad) and hands on the audio of the speech.
package com.iflytek.vad;

import java.io.ByteArrayOutputStream;

/**
 * Voice activity detector fed frame by frame. fetchResult hands back the audio from shortly
 * before the start of speech to its end point, and a status: 0 while speech goes on, 3 outside
 * speech (before it starts and after its end), 8 once when the end point is found, 10 once when
 * no speech came within the first 5 s. No compressed features are made (cmpFeatureData is null).
 */
public class Vad2 {
	private static final EnergyVad vad = new EnergyVad();
	private static final ByteArrayOutputStream speech = new ByteArrayOutputStream();
	/** The detector state that fetchResult last reported. */
	private static int reported = EnergyVad.WAITING;

	public static synchronized void initialize() {
		reset();
	}

	public static synchronized void uninitialize() {
		reset();
	}

	public static synchronized void reset() {
		vad.reset();
		speech.reset();
		reported = EnergyVad.WAITING;
	}

	/**
	 * Milliseconds of silence after speech that end it.
	 */
	public static synchronized void setEndPoint(int tailMs) {
		vad.tailMs = tailMs;
	}

	/**
	 * Sets result.volume to the loudness of this audio, 0 to 4.
	 */
	public static synchronized void appendAudio(byte[] data, int length, VadResult result) {
		vad.feed(data, length, speech);
		result.volume = EnergyVad.level(data, length);
	}

	/**
	 * No more audio comes; its last part-frame is handed on if speech was going on.
	 */
	public static synchronized void endAudio() {
		vad.flush(speech);
	}

	public static synchronized int fetchResult(VadResult result) {
		result.wavData = speech.toByteArray();
		speech.reset();
		result.cmpFeatureData = null;
		int state = vad.state;
		if (state == EnergyVad.END && reported != EnergyVad.END) {
			result.returnCode = 8;
		} else if (state == EnergyVad.NO_SPEECH && reported != EnergyVad.NO_SPEECH) {
			result.returnCode = 10;
		} else {
			result.returnCode = state == EnergyVad.SPEECH ? 0 : 3;
		}
		reported = state;
		return result.returnCode;
	}
}
