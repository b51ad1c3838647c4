/*
 * Robolectric test of the about screens, with the server rule and a mounted SD card. The settings
 * page shows the version, sends a share chooser, and stores the unticked user-experience box. Its
 * version entry starts AboutActivity. The first opening loads the bundled page and downloads the
 * server's page into the files directory. A second opening from the same intent shows the fetched
 * title and loads the cached file.
 */
package com.iflytek.inputmethod.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.WebView;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.setting.ScreenHost;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppEnvironment;
import unnamed.InputSettings;

/**
 * About: the settings page shows the version, shares the app and stores the user-experience
 * choice; its version entry opens the about page, which shows the bundled page, fetches the
 * server's about info and page, and shows those from the next opening on.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	/**
	 * The server rule supplies the about info and page that the about activity fetches.
	 */
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();

	@Before
	public void setUp() throws Exception {
		FreshSettings.reload();
		new ScreenHost(); // a mounted SD card with free space
	}

	@Test
	public void settingsPageAndServerAboutPage() throws Exception {
		ActivityController<AboutSettingsActivity> controller = Robolectric.buildActivity(AboutSettingsActivity.class).setup();
		AboutSettingsActivity settings = controller.get();
		Preference version = settings.findPreference(settings.getString(R.string.setting_version_key));
		assertEquals("Version " + AppEnvironment.getInstance().getAppConfig().getVersion(), version.getSummary());
		settings.findPreference(settings.getString(R.string.setting_recommend_key)).performClick(settings.getPreferenceScreen());
		// Sharing goes through a chooser intent, so only its action is checked.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
		CheckBoxPreference experience = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.setting_user_experience_key));
		assertTrue(experience.isChecked());
		experience.performClick(settings.getPreferenceScreen());
		// The stored value is checked only after pause, so the check holds whether the choice is
		// written on click or on pause.
		controller.pause();
		assertTrue(!InputSettings.isUserExperience());
		version.performClick(settings.getPreferenceScreen());
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		assertEquals(about.getString(R.string.setting_version_info), about.getTitle().toString());
		// No cached copy exists yet, so the bundled English page from the assets is loaded.
		assertEquals("file:///android_asset/about/about_en.html", shadowOf(webView(about)).getLastLoadedUrl());
		final File cached = new File(about.getFilesDir(), "about_en.html");
		// The download keeps the page's file name in the activity's files directory; the main
		// looper runs until it appears, for at most 60 s.
		ScreenHost.waitUntil("the about page downloaded", () -> cached.exists());
		assertTrue(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8)
				.contains("This page comes from the local stand-in server."));

		// Rebuilt from the same intent, the activity now finds the fetched info and page: the
		// title differs from the version-info string and the cached file is loaded.
		AboutActivity again = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		assertEquals("About", again.getTitle().toString());
		assertEquals("file://" + cached.getAbsolutePath(), shadowOf(webView(again)).getLastLoadedUrl());
	}

	/**
	 * Looks up the activity's WebView by its id.
	 */
	private static WebView webView(AboutActivity about) {
		return (WebView) about.findViewById(R.id.webview);
	}
}
