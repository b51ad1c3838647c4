package com.iflytek.inputmethod;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part: on a device each start of the app is a new process, with none of the app's
 * process-wide singletons. Under Robolectric the tests of a class share one class loader, so the
 * ones that FlyApp creates would still hold an earlier test's Application, and the decoders that
 * ImDecoderService creates its engine. They are dropped (the native engine released) before
 * Robolectric creates each test's Application (FlyApp), which then creates its own as it starts.
 * (The settings, InputSettings, are read afresh where a test asks: FreshSettings.) Robolectric
 * finds this plug-in through META-INF/services.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
	private static final String[][] SINGLETONS = { { "com.iflytek.download.DownloadManager", "mInstance" },
			{ "unnamed.DownloadManagerHelper", "instance" }, { "com.iflytek.notification.NotificationController", "instance" },
			{ "unnamed.InstallManager", "instance" }, { "com.iflytek.inputmethod.business.inputdecode.impl.InputDecodeImpl", "instance" },
			{ "com.iflytek.inputmethod.business.inputdecode.impl.keystoke.smartengine.KeystokeInputImpl", "instance" } };

	private boolean first = true;

	@Override
	public void onSetupApplicationState() {
		if (first) { // nothing is left before the first Application (and the classes load with the app)
			first = false;
			return;
		}
		// the app's classes as the test sees them: the sandbox's class loader
		ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
		for (String[] singleton : SINGLETONS) {
			try {
				Field instance = Class.forName(singleton[0], true, sandbox).getDeclaredField(singleton[1]);
				instance.setAccessible(true);
				Object old = instance.get(null);
				if (old != null && singleton[0].endsWith("KeystokeInputImpl")) {
					// the native engine ends with its process too, with the dictionaries it had loaded
					old.getClass().getMethod("releaseSmartEngine").invoke(old);
				}
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
