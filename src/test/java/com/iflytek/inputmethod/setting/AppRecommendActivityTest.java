package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.util.system.SharedPreferencesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import unnamed.AppEnvironment;

/**
 * App recommendations: the stored list (channel $ version $ time $ title|summary|link ...) of this
 * channel and version is shown, one entry per app, and a click opens the link; a list stored for
 * another version shows nothing until the server's list is fetched and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest {

	@Test
	public void showsTheStoredAppsAndOpensTheirLinks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FreshSettings.reload();
		AppEnvironment env = AppEnvironment.getInstance();
		String head = env.readChannelId(app) + "$" + env.getVersionName() + "$20261201";
		store(app, head + "$Notes|Write notes fast|http://client.service.example/notes$Maps|Find places|http://client.service.example/maps");

		AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		PreferenceScreen root = screen.getPreferenceScreen();
		assertEquals(2, root.getPreferenceCount());
		Preference maps = root.getPreference(1);
		assertEquals("Maps", maps.getTitle());
		assertEquals("Find places", maps.getSummary());
		maps.performClick(root);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://client.service.example/maps", open.getDataString());

		store(app, env.readChannelId(app) + "$0.1$20261201$Notes|Write notes fast|http://client.service.example/notes");
		AppServer server = ScreenHost.startServer();
		try {
			final AppRecommendActivity fresh = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
			assertTrue(fresh.getPreferenceScreen().getPreferenceCount() == 0);
			// The server's list (its skin and class dictionary) is fetched, stored and shown.
			ScreenHost.waitUntil("the server's list", () -> fresh.getPreferenceScreen().getPreferenceCount() == 2);
		} finally {
			server.stop();
		}
		FreshSettings.reload();
		screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		screen.getPreferenceScreen().getPreference(0).performClick(screen.getPreferenceScreen());
		assertEquals(AppServer.FILES_URL + "theme_blue.is", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** Stores the English list in the app's preferences, then starts the app's settings afresh. */
	private static void store(Application app, String list) {
		new SharedPreferencesImpl(app).edit().putString("particular_recommend_en", list).commit();
		FreshSettings.reload();
	}
}
