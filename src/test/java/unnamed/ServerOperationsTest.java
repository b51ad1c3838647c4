package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.ListPreference;
import android.os.Environment;

import com.iflytek.download.DownloadConstants;
import com.iflytek.download.DownloadService;
import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.ImeHarness;
import com.iflytek.inputmethod.setting.UpdateSettingsActivity;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.iflytek.inputmethod.setting.ScreenHost;

import stubserver.AppServer;

/**
 * Server operations as the app calls them through OperationHelper: the run config that the input
 * method fetches as it starts (with the auto-login of a stored account), and the update and
 * hot-word checks of the update settings screen (UpdateController, HotWordUpdater) and its check interval.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ServerOperationsTest {
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();

	@Before
	public void freshSettings() throws Exception {
		FreshSettings.reload();
	}

	@Test
	public void configLogsInAgainAndSettingsCheckForUpdates() throws Exception {
		// Signed in on an earlier run: account, password and the login sid are stored.
		InputSettings.saveLoginInfo(true, "alice", "", "secret", "old-sid", false);
		new ImeHarness();
		ScreenHost.waitUntil("a new login", () -> !InputSettings.getTerminalLoginSid().equals("old-sid"));
		// The config reply gave the terminal ids; the login that followed gave a new sid.
		assertTrue(InputSettings.getTerminalUid().length() > 0);
		assertTrue(InputSettings.getTerminalLoginSid(), InputSettings.getTerminalLoginSid().startsWith("l"));
		assertTrue(InputSettings.isUserLogin());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<UpdateSettingsActivity> controller = Robolectric.buildActivity(UpdateSettingsActivity.class).setup();
		UpdateSettingsActivity settings = controller.get();
		settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.setting_update_key)));
		AlertDialog offer = awaitDialog("Version " + AppServer.LATEST_VERSION + " is out");
		// Accepting the offer downloads the new version as an application (type 3).
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImeHarness.idle();
		Intent update = nextDownload();
		assertTrue(update.getStringExtra(DownloadConstants.EXTRA_URL).endsWith(".apk"));
		assertEquals(3, update.getIntExtra(DownloadConstants.EXTRA_TYPE, 0));

		settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.setting_dictionary_update_key)));
		AlertDialog confirm = awaitDialog(settings.getString(R.string.setting_hot_word_has_new));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImeHarness.idle();
		Intent download = nextDownload();
		assertTrue(download.getStringExtra(DownloadConstants.EXTRA_URL).endsWith("/hotword.txt"));
		assertEquals(6, download.getIntExtra(DownloadConstants.EXTRA_TYPE, 0));

		// The check interval chosen is stored.
		ListPreference interval = (ListPreference) settings.findPreference(settings.getString(R.string.setting_check_new_version_key));
		assertEquals("Every week", interval.getSummary()); // 7 days unless chosen
		interval.performClick(settings.getPreferenceScreen());
		ImeHarness.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // every 3 days
		ImeHarness.idle();
		assertEquals("Every 3 days", interval.getSummary());
		controller.pause();
		assertEquals(3, InputSettings.getCheckVersion());
	}

	@Test
	public void configAskedOfflineIsSentWhenTheNetworkReturns() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] online = cm.getAllNetworkInfo();
		for (NetworkInfo info : online) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		new ImeHarness();
		Thread.sleep(500);
		assertEquals("", InputSettings.getTerminalUid());

		// Android's part: the network comes back and the connectivity broadcast goes out.
		for (NetworkInfo info : online) {
			shadowOf(cm).setNetworkInfo(info.getType(), info);
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ImeHarness.idle();
		ScreenHost.waitUntil("the config", () -> InputSettings.getTerminalUid().length() > 0);
		assertTrue(InputSettings.getTerminalUid().startsWith("u"));
	}

	/** The next command that the app sent to DownloadService. */
	private static Intent nextDownload() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("no download started", intent);
		} while (intent.getComponent() == null
				|| !DownloadService.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Waits for the reply, shown as a dialog with this message. */
	private static AlertDialog awaitDialog(String message) throws Exception {
		ScreenHost.waitUntil("dialog " + message, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(message);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
