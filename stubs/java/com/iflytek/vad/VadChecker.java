// Stand-in for the speech SDK's com.iflytek.vad.VadChecker; not the real SDK.
package com.iflytek.vad;

/**
 * The older frame-by-frame voice activity check. This stand-in finds no endpoint: every frame
 * gets status 0 (send it on) and volume 0.
 */
public class VadChecker {

	public static class VadData {
		public int status;
		public int volumeLevel;
	}

	public static void initialize() {
	}

	public static void uninitialize() {
	}

	public static void reset() {
	}

	public static void setEndPoint(int tailMs) {
	}

	public static void check(byte[] data, int length, VadData result) {
		result.status = 0;
		result.volumeLevel = 0;
	}
}
