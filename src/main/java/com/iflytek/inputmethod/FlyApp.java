/*
 * Application subclass that sets up process-wide state at startup: settings, the paint context,
 * the environment singleton, the skin, menus, config, logging, the download, notification and
 * install managers, and finally a connectivity receiver. initTheme reads the stored skin id as
 * "package,type", loads it through ResourceManager, and falls back to the built-in theme if
 * loading fails. The environment is fetched and given the current configuration before initTheme,
 * because initTheme calls it for screen size and orientation.
 */
package com.iflytek.inputmethod;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.iflytek.download.DownloadManager;
import com.iflytek.notification.NotificationController;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.DownloadManagerHelper;
import unnamed.InstallManager;
import unnamed.MenuDataManager;
import unnamed.NetworkChangeReceiver;
import unnamed.PaintFactory;
import unnamed.InputSettings;
import unnamed.RatedItem;
import unnamed.ResourceManager;
import unnamed.ThemeManager;
import unnamed.ValueUtils;

public class FlyApp extends Application {
	private static final String TAG = FlyApp.class.getSimpleName();

	private AppEnvironment controller;

	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(
			this
	);

	public static AppEnvironment getEnvironment(FlyApp app) {
		return app.controller;
	}

	private void initTheme() {
		ThemeManager themeManager = ThemeManager.getInstance();
		themeManager.init(this);
		controller.computeScreenSize(this);
		String[] skinitems = ValueUtils.splitEscaped(InputSettings.getSkinId(),
				","
		);
		String curSkinPkg = skinitems[0];
		// The stored id must split into at least two parts with a numeric second part; otherwise
		// indexing or parsing throws here.
		int curSkinType = Integer.valueOf(skinitems[1]);
		RatedItem skinItem = null;
		AppLogger.d(TAG, "themeDir = " + curSkinPkg + ", resType = "
				+ curSkinType
		);
		skinItem = ResourceManager.getInstance().loadResource(
				curSkinPkg, curSkinType, null);
		// A null result or a nonzero rating both count as failure; for example, a stored
		// "mySkin,2" that loads with rating 1 is replaced and persisted as "theme_new,1", so the
		// next start loads the built-in theme directly.
		if (skinItem == null || skinItem.ratingLevel() != 0) {
			// fall back to the built-in theme
			InputSettings.setSkinId("theme_new" + ","
					+ 1
			);
			ResourceManager.getInstance().loadResource(
					"theme_new", 1,
					null
			);
			curSkinPkg = "theme_new";
			curSkinType = 1;
		}
		// Uses the package and type that actually loaded, so after a fallback the theme is set
		// from the built-in values.
		themeManager.setTheme(
				this,
				curSkinPkg, curSkinType, controller
						.isScreenLandscape()
		);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.setDebugLogging(false);
		InputSettings.initialize(FlyApp.this);
		PaintFactory.setContext(FlyApp.this);
		controller = AppEnvironment.getInstance();
		controller.onConfigurationChanged(
				getResources().getConfiguration(), FlyApp.this);
		initTheme();
		MenuDataManager.getInstance().init(FlyApp.this);
		controller.initConfig(FlyApp.this);
		AppLogger.getInstance(controller.getAppConfig());
		DownloadManager.newInstance(
				this, controller, getPackageName()
		);
		DownloadManagerHelper.getInstance(this);
		NotificationController.newInstance(this);
		InstallManager.initInstance(this);
		// Connectivity broadcasts go to the receiver built at field initialization, which holds
		// this application.
		registerReceiver(
				connectivityReceiver, new IntentFilter(
						"android.net.conn.CONNECTIVITY_CHANGE"
				)
		);
	}
}
