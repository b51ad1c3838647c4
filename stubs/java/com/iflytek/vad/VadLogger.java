// Stand-in for the speech SDK's com.iflytek.vad.VadLogger; not the real SDK: the SDK's audio debug
// log is never written here.
package com.iflytek.vad;

/**
 * The SDK's audio debug log: off, so there is nothing to flush or close.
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
