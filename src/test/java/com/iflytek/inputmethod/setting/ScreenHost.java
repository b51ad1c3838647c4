package com.iflytek.inputmethod.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.iflytek.download.DownloadConstants;
import com.iflytek.inputmethod.download.DownloadHandlerService;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.process.ImDecoderService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.AppServer;
import unnamed.AppEnvironment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part for the settings screens' tests and the Launcher, as Android would do it: a
 * mounted SD card with room, a connected network, the DownloadHandlerService that DownloadService
 * binds by its action, and each service that the app starts (one instance each, as on a device).
 */
public class ScreenHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;

	public ScreenHost() {
		FreshSettings.reload();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card keeps the path that the app's paths (AppEnvironment.storageDir, DictPaths, SkinPath)
		// took when their classes were first loaded, and starts empty, as each test's own card would.
		ShadowEnvironment.setExternalStorageDirectory(new File(AppEnvironment.storageDir).getParentFile().toPath());
		delete(new File(AppEnvironment.storageDir));
		// Free space on the card (Robolectric reports none unless told).
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		// Android resolves the action (with or without the package named) to the handler service.
		Intent bind = new Intent(DownloadConstants.getHandleServiceAction());
		bind(DownloadHandlerService.class, bind, new Intent(bind).setPackage(app.getPackageName()));
		// The connectivity broadcast is sticky: Android hands it to FlyApp's receiver at once.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The services bound in this process (the test's Application): one instance each. */
	private static final Map<String, Service> bound = new HashMap<>();
	private static Application boundIn;

	private static Map<String, Service> bound() {
		if (boundIn != RuntimeEnvironment.getApplication()) { // a new process: nothing bound yet
			boundIn = RuntimeEnvironment.getApplication();
			bound.clear();
		}
		return bound;
	}

	/** A bound service as Android runs it: created once, it answers the binds of these intents alone. */
	public static <T extends Service> T bind(Class<T> cls, Intent... intents) {
		Application app = RuntimeEnvironment.getApplication();
		T service = cls.cast(bound().computeIfAbsent(cls.getName(), name -> Robolectric.buildService(cls).create().get()));
		for (Intent intent : intents) {
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
					service.onBind(intent));
		}
		return service;
	}

	/**
	 * The server stand-in; port 80 may be held for a while by another test run on this machine, so
	 * the start is retried (at most 2 min).
	 */
	public static AppServer startServer() throws Exception {
		for (int i = 0;; i++) {
			try {
				return AppServer.start();
			} catch (java.net.BindException e) {
				if (i >= 240) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/** The server stand-in around each test of a class (a rule): started before it, stopped after it. */
	public static class Server extends ExternalResource {
		private AppServer server;

		@Override
		protected void before() throws Exception {
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
		}

		public AppServer get() {
			return server;
		}
	}

	/** The decoder service that the IME and the settings screens bind, as Android runs it. */
	public static ImDecoderService bindDecoder() {
		return bind(ImDecoderService.class, new Intent(RuntimeEnvironment.getApplication(), ImDecoderService.class));
	}

	/** The pinyin keys of the bound decoder service's engine (the settings screens reach the same). */
	public static KeystokeInput pinyinKeys() {
		KeystokeInput keys = ImDecoderService.getInputDecode(bindDecoder()).getKeystokeInput();
		keys.setInputMode(1);
		return keys;
	}

	/** The engine's candidates for the letters typed. */
	public static List<String> candidates(KeystokeInput keys, String typed) {
		keys.resetKeyProcessing(0);
		for (char c : typed.toCharArray()) {
			keys.processInputKey(c, null);
		}
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < keys.getCandidateWordsCount(false); i++) {
			words.add(keys.getCandidateWordByIndex(i).getWord());
		}
		return words;
	}

	/** The web engine's part for a page's prompt(message, args): the app's answer. */
	public static String prompt(WebView web, String message, String args) {
		JsPromptResult result = new JsPromptResult(r -> {
		});
		shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, args, result);
		return result.getStringResult();
	}

	/** Hands each service start that the app asked for to its service (one instance each); true if there was one. */
	public boolean runStartedServices() throws ClassNotFoundException {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			// Robolectric queues each bind as a start too: a bind of a bound service starts no second instance
			if (name != null && !bound().containsKey(name)) {
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				}
				services.get(name).withIntent(intent).startCommand(0, ++startId);
				any = true;
			}
		}
		return any;
	}

	/** Runs the main looper and the started services until the condition holds (at most 60 s). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out: " + what);
	}

	/** As waitUntil, also handing started services on. */
	public void waitWithServices(String what, final Callable<Boolean> condition) throws Exception {
		waitUntil(what, () -> {
			runStartedServices();
			return condition.call();
		});
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public void stop() {
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
	}
}
