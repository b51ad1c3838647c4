package com.iflytek.inputmethod;

import com.iflytek.util.system.QueuedWork;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import unnamed.InputSettings;

/**
 * The host's part: on a device each start of the app is a new process, so InputSettings (a
 * process-wide singleton that FlyApp initialises once) reads the stored settings afresh. Under
 * Robolectric the tests share one class loader, so the singleton of an earlier test (and its
 * Application) would stay. reload() drops it and lets InputSettings read this test's stored
 * settings again (once the writes that were queued have ended), as a restarted app would.
 */
public final class FreshSettings {
	private FreshSettings() {
	}

	public static void reload() {
		try {
			// the stored settings are written on QueuedWork's thread: let the queued writes end
			QueuedWork.singleThreadExecutor().submit(new Runnable() {
				public void run() {
				}
			}).get();
			Field instance = InputSettings.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		InputSettings.initialize(RuntimeEnvironment.getApplication());
	}
}
