/*
 * Walks the account preference screen through sign-in, cloud backup and restore of the user
 * dictionary, the auto-backup interval, and sign-out, all against the ScreenHost server. Sign-in
 * happens without a WebView. The login page's text is fetched from the server, a regex extracts
 * its prompt call, and ScreenHost.prompt hands that call to the BrowserCore of an MmpActivity
 * built from the login intent. Pausing and resuming the controller then makes the screen show the
 * signed-in preferences. Backup and restore are confirmed by a success dialog and by comparing
 * bytes with the server's copy. click, url, waitForDialog and read are the shared steps.
 */
package com.iflytek.inputmethod.setting.usercenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.inputmethod.business.inputdecode.factory.InputDecodeFactory;
import com.iflytek.inputmethod.setting.ScreenHost;
import com.iflytek.mmp.core.webcore.BrowserContainer;
import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.viafly.mmp.MmpActivity;
import com.iflytek.viafly.mmp.MmpConstants;
import com.renlerix.voiceinput42shandian.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import unnamed.InputSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class UserCenterActivityTest {
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();
	private ScreenHost host;
	/**
	 * The controller is kept so the test can pause and resume the same activity after the sign-in.
	 */
	private ActivityController<UserCenterActivity> controller;
	private UserCenterActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new ScreenHost();
		ScreenHost.bindDecoder();
		controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void signsInBacksUpRestoresAndSignsOut() throws Exception {
		// Signed out: log in and register open the web pages.
		click(R.string.setting_register_key);
		// Register and login each start MmpActivity with a url extra; getNextStartedActivity hands
		// the started intents back in the order they were started.
		assertTrue(url(shadowOf(activity).getNextStartedActivity()).startsWith(MmpConstants.REGISTER_URL));
		click(R.string.setting_login_key);
		Intent loginPage = shadowOf(activity).getNextStartedActivity();
		assertTrue(url(loginPage).startsWith(MmpConstants.LOGIN_URL));

		// The page signs "alice" in (the stand-in accepts anyone); its script's prompt(message, args)
		// goes to the app's bridge as the WebView hands it on, and back on the screen she is signed in.
		Matcher call = Pattern.compile("prompt\\('([^']*)', JSON.stringify\\((\\[.*?\\])\\)\\)")
				.matcher(new String(read(MmpConstants.LOGIN_URL + "?username=alice&password=secret"), "UTF-8"));
		// Group 1 is the prompt's message and group 2 the JSON array text of its arguments; the
		// lazy .*? stops at the first "])" that closes the stringify call.
		assertTrue(call.find());
		MmpActivity page = Robolectric.buildActivity(MmpActivity.class, loginPage).setup().get();
		// The content view's first child is the BrowserContainer that holds the page's
		// BrowserCore.
		BrowserCore core = ((BrowserContainer) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
				.getBrowserCore();
		ScreenHost.prompt(core, call.group(1), call.group(2));
		// Pausing and resuming lets the activity rebuild its preferences from the login state that
		// the prompt set.
		controller.pause().resume();
		// Once signed in, the login entry is removed and the welcome summary starts with the user
		// name and a comma.
		assertNull(activity.findPreference(activity.getString(R.string.setting_login_key)));
		assertTrue(activity.findPreference(activity.getString(R.string.setting_dictionary_welcome_key))
				.getSummary().toString().startsWith("alice,"));

		// Cloud backup (updict) of the user dictionary, holding a word the user taught the engine.
		InputDecodeFactory.getInputDecodeInstance(activity, null).getKeystokeInput()
				.addUserWordToEngine("荔枝干".toCharArray(), 1);
		// The word added to the engine just above is expected to be in this file, and then in the
		// server's copy.
		File dict = new File(InputSettings.getUserDictPath(activity));
		click(R.string.setting_dictionary_backup_key);
		// Backup runs through the services; only the success message in a showing dialog ends the
		// wait.
		waitForDialog(activity.getString(R.string.message_upload_user_dict_succeed));
		// The server keeps each user's upload at USER_DICT_URL followed by the user name.
		byte[] saved = read(AppServer.USER_DICT_URL + "alice");
		assertArrayEquals(Files.readAllBytes(dict.toPath()), saved);
		assertTrue(new String(saved, "UTF-8").contains("荔枝干"));
		// The auto-backup time summary shows the time recorded by this backup.
		assertTrue(activity.findPreference(activity.getString(R.string.setting_dictionary_auto_backup_time))
				.getSummary().toString().contains(InputSettings.getLastBackupDictNetTime()));

		// Restore (DownDict, then the download, type 4) puts the saved dictionary back.
		Files.write(dict.toPath(), new byte[] {1, 2, 3});
		click(R.string.setting_dictionary_recover_key);
		waitForDialog(activity.getString(R.string.message_recover_user_dict_succeed));
		assertArrayEquals(saved, Files.readAllBytes(dict.toPath()));

		// Auto-backup interval, as its list dialog sets it.
		ListPreference auto = (ListPreference) activity.findPreference(
				activity.getString(R.string.setting_dictionary_auto_backup_key));
		// Takes the second entry value, so the summary must change to the matching second entry.
		String choice = auto.getEntryValues()[1].toString();
		// Mirrors ListPreference's own order: the value is set only when the change listener
		// accepts it.
		if (auto.getOnPreferenceChangeListener().onPreferenceChange(auto, choice)) {
			auto.setValue(choice);
		}
		assertEquals(Integer.parseInt(choice), InputSettings.getDicAutoBackUpSelected());
		assertEquals(auto.getEntries()[1], auto.getSummary());

		// Log out, confirmed: the sign-in entries come back.
		click(R.string.setting_logout_key);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the confirm before the signed-out state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InputSettings.isUserLogin());
		assertNotNull(activity.findPreference(activity.getString(R.string.setting_login_key)));
	}

	/** A tap on the preference's row in the list. */
	private void click(int keyId) {
		// Drains pending main-thread work first so the list's adapter holds current rows.
		shadowOf(Looper.getMainLooper()).idle();
		Preference preference = activity.findPreference(activity.getString(keyId));
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Preferences are compared by identity with the adapter's items.
			if (adapter.getItem(i) == preference) {
				// Clicks the row with a freshly built view, as a tap on the list would, and then
				// drains the work the click queued.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when the preference has no row in the list, for example once it has been removed
		// after sign-in.
		throw new AssertionError("no row for " + preference);
	}

	private static String url(Intent intent) {
		// Checks that the intent targets MmpActivity before the page URL is read from its "url"
		// extra.
		assertEquals(MmpActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("url");
	}

	private void waitForDialog(final String message) throws Exception {
		host.waitWithServices(message, () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// When no dialog exists, the condition is false and no view lookup is attempted.
			TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
			return dialog != null && dialog.isShowing() && text != null
					&& message.equals(text.getText().toString());
		});
	}

	/**
	 * Reads the whole response body into memory; the loop ends when read returns -1 at the end of
	 * the stream.
	 */
	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
