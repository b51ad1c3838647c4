// Stand-in for the speech SDK's com.iflytek.vad.Vad2; not the real SDK.
package com.iflytek.vad;

import java.io.ByteArrayOutputStream;

/**
 * Voice activity detector fed frame by frame. This stand-in finds no endpoint: fetchResult
 * passes the appended audio on unchanged and returns status 0.
 */
public class Vad2 {
	private static final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public static void initialize() {
		reset();
	}

	public static void uninitialize() {
		reset();
	}

	public static void reset() {
		synchronized (pending) {
			pending.reset();
		}
	}

	/**
	 * Milliseconds of silence after speech that end it.
	 */
	public static void setEndPoint(int tailMs) {
	}

	public static void appendAudio(byte[] data, int length, VadResult result) {
		synchronized (pending) {
			pending.write(data, 0, length);
		}
		result.volume = 0;
	}

	public static void endAudio() {
	}

	public static int fetchResult(VadResult result) {
		synchronized (pending) {
			result.wavData = pending.toByteArray();
			pending.reset();
		}
		result.cmpFeatureData = null;
		return 0;
	}
}
