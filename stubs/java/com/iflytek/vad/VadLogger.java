// Stand-in for the speech SDK's com.iflytek.vad.VadLogger; not the real SDK.
package com.iflytek.vad;

/**
 * The SDK's audio debug log. This stand-in never logs.
 */
public class VadLogger {

	public static boolean isEnabled() {
		return false;
	}

	public static void flush() {
	}

	public static void close() {
	}
}
