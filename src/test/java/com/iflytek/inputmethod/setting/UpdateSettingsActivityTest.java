package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.ListPreference;

import com.iflytek.inputmethod.FreshSettings;
import com.renlerix.voiceinput42shandian.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AppServer;
import unnamed.InputSettings;

/**
 * Version and update: "check for updates" asks the server, which offers a newer version, and the
 * user is asked whether to download it; the check interval chosen is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateSettingsActivityTest {
	private AppServer server;
	private ScreenHost host;

	@Before
	public void setUp() throws Exception {
		FreshSettings.reload();
		server = ScreenHost.startServer();
		host = new ScreenHost();
	}

	@After
	public void tearDown() {
		if (host != null) {
			host.stop();
		}
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void checksForANewVersionAndStoresTheInterval() throws Exception {
		ActivityController<UpdateSettingsActivity> controller = Robolectric.buildActivity(UpdateSettingsActivity.class).setup();
		final UpdateSettingsActivity screen = controller.get();
		screen.findPreference(screen.getString(R.string.setting_update_key)).performClick(screen.getPreferenceScreen());
		ScreenHost.waitUntil("the offer", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null
						&& screen.getString(R.string.button_text_confirm_download).equals(
								String.valueOf(d.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version " + AppServer.LATEST_VERSION + " is out", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListPreference interval = (ListPreference) screen.findPreference(screen.getString(R.string.setting_check_new_version_key));
		assertEquals("Every week", interval.getSummary()); // 7 days unless chosen
		interval.performClick(screen.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // every 3 days
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Every 3 days", interval.getSummary());
		controller.pause();
		assertEquals(3, InputSettings.getCheckVersion());
		assertTrue(!offer.isShowing());
	}
}
