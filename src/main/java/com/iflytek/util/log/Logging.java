/*
 * Static logging wrapper around android.util.Log. The d and i methods check one shared debug flag,
 * while w and e always write. debug, info, warning and error are alternative names that forward to
 * d, i, w and e.
 */
package com.iflytek.util.log;

import android.util.Log;

/**
 * The app's one logging facade. Debug and info lines are written only while debug logging is
 * on; warnings and errors always.
 */
public class Logging {
	/**
	 * A single static flag shared by all callers; it is not volatile.
	 */
	private static boolean sDebugLogging = false;

	/**
	 * Protected, so it cannot be instantiated outside subclasses and this package.
	 */
	protected Logging() {
	}

	public static boolean isDebugLogging() {
		return sDebugLogging;
	}

	public static void setDebugLogging(boolean enabled) {
		sDebugLogging = enabled;
	}

	public static void d(String tag, String msg) {
		if (sDebugLogging) {
			// String.valueOf turns a null msg into the text "null" before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sDebugLogging) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * Forwards to d, so it is gated by the debug flag like d.
	 */
	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	/**
	 * Forwards to w, so it always writes, whatever the flag.
	 */
	public static void warning(String tag, String msg) {
		w(tag, msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}
}
