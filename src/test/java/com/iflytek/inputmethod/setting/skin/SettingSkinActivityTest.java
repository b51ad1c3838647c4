/*
 * Runs the skin settings screen against the ScreenHost server through a skin's whole life. It
 * checks the built-in skin, fetches a network skin, installs it through the download services,
 * switches to it and back, and then uninstalls it. At each stage it checks the button labels, the
 * skin folder under the files directory and the skin id in InputSettings. find matches SkinItem
 * names among the adapter's items. label, use and install read the widgets of a row that row()
 * builds fresh from the adapter.
 */
package com.iflytek.inputmethod.setting.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.inputmethod.setting.ScreenHost;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InputSettings;
import unnamed.SkinItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SettingSkinActivityTest {
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();
	private ScreenHost host;
	private SettingSkinActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new ScreenHost();
		activity = Robolectric.buildActivity(SettingSkinActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void listsFetchesInstallsUsesAndUninstallsSkins() throws Exception {
		// This adapter reference serves only the first wait; the helpers read the adapter from the
		// list view again on every call.
		final ListAdapter list = activity.getListView().getAdapter();
		// The built-in skin from assets/skin, in use.
		ScreenHost.waitUntil("built-in skin listed", () -> list.getCount() >= 2);
		assertEquals("Default", label(row(1)));
		assertEquals("In use", use(row(1)).getText().toString());
		// While a skin is in use, both of its buttons are disabled, so the built-in skin can be
		// neither reselected nor uninstalled.
		assertFalse(use(row(1)).isEnabled());
		assertFalse(install(row(1)).isEnabled());

		// "More": the server's skin (getskin, op 18) is listed with an install button.
		activity.findViewById(R.id.setting_more_textview).performClick();
		ScreenHost.waitUntil("network skin listed", () -> find("Blue") >= 0);
		Button installBlue = install(row(find("Blue")));
		assertEquals("Install", installBlue.getText().toString());

		// Install: confirm, download through DownloadService, installed by DownloadHandlerService.
		installBlue.performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install button turning into "Uninstall" is the sign that the download was installed;
		// Blue's position is looked up afresh on each poll.
		host.waitWithServices("downloaded skin installed", () -> {
			int i = find("Blue");
			return i >= 0 && "Uninstall".equals(install(row(i)).getText().toString());
		});
		// An installed skin gets its own folder under the app's files directory.
		assertTrue(new File(activity.getFilesDir(), "skin/theme_blue").exists());

		// Use it.
		use(row(find("Blue"))).performClick();
		// The skin id starts with the skin's folder name followed by a comma; what follows the
		// comma is not checked.
		ScreenHost.waitUntil("skin switched", () -> InputSettings.getSkinId().startsWith("theme_blue,"));
		assertEquals("In use", use(row(find("Blue"))).getText().toString());

		// Back to the built-in one, then uninstall Blue.
		use(row(1)).performClick();
		// The built-in skin's id begins with theme_new.
		ScreenHost.waitUntil("built-in skin back", () -> InputSettings.getSkinId().startsWith("theme_new,"));
		// As a user would, after the previews have had their time to load.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		install(row(find("Blue"))).performClick();
		// Either outcome counts as uninstalled: Blue leaves the list, or its button reverts to
		// "Install".
		ScreenHost.waitUntil("skin uninstalled", () -> {
			int i = find("Blue");
			return i < 0 || "Install".equals(install(row(i)).getText().toString());
		});
		assertFalse(new File(activity.getFilesDir(), "skin/theme_blue").exists());
	}

	private View row(int position) {
		return activity.getListView().getAdapter().getView(position, null, activity.getListView());
	}

	/**
	 * Compares names on the adapter's items rather than on the rendered rows, so every item must
	 * be a SkinItem; returns the first match or -1.
	 */
	private int find(String name) {
		ListAdapter list = activity.getListView().getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((SkinItem) list.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.setting_skin_label)).getText().toString();
	}

	private static Button use(View row) {
		return (Button) row.findViewById(R.id.skin_use);
	}

	private static Button install(View row) {
		return (Button) row.findViewById(R.id.skin_install);
	}
}
