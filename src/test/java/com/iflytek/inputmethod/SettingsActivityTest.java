/*
 * Builds SettingsActivity with Robolectric and clicks its preferences, looked up by their key
 * strings. It then reads what the hub produced: the next started intent, the latest toast, or the
 * latest alert dialog. Settings are reread before each test, so a value written by one test is not
 * seen as stale cached state by the next. The market check runs twice: first with no app able to
 * handle the market link, then with one registered in the shadow package manager.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceScreen;

import com.iflytek.inputmethod.setting.custompreference.CustomWizardPreference;
import com.iflytek.viafly.mmp.MmpActivity;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.InputSettings;
import unnamed.ServerUrls;

/**
 * The settings hub: share, particular recommend and market rating start their intents (a toast
 * when no market is installed); the wizard entry opens the wizard; a user who left the
 * user-experience program is asked once to join again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void freshSettings() {
		// Rereads InputSettings so the test starts from the stored values, not ones cached in the
		// shared class loader by an earlier test.
		FreshSettings.reload();
	}

	@Test
	public void shareRecommendRatingAndWizardEntriesStartTheirIntents() throws Exception {
		SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // in the program: nothing asked
		PreferenceScreen root = hub.getPreferenceScreen();

		click(hub, R.string.setting_recommend_key);
		// The recommend entry starts a chooser; the share intent it offers travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(hub.getString(R.string.content_recommend_to_friend), share.getStringExtra(Intent.EXTRA_TEXT));

		click(hub, R.string.setting_particular_recommend_key);
		Intent page = shadowOf(hub).getNextStartedActivity();
		assertEquals(MmpActivity.class.getName(), page.getComponent().getClassName());
		// Only the prefix is checked, so any query the hub appends to the recommend URL is
		// allowed.
		assertTrue(page.getStringExtra("url").startsWith(ServerUrls.getRecommendUrl()));

		click(hub, R.string.setting_market_grade_key);
		// Nothing resolves the market link yet, so no activity starts and the toast is shown
		// instead.
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertEquals(hub.getString(R.string.setting_market_grade_none), ShadowToast.getTextOfLatestToast());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + hub.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "market.app";
		store.activityInfo.name = "market.app.Details";
		// The ResolveInfo is registered for this exact intent; its package and class names only
		// have to be filled in, because nothing is installed.
		shadowOf(hub.getPackageManager()).addResolveInfoForIntent(market, store);
		click(hub, R.string.setting_market_grade_key);
		// With a handler present, the same click now starts the intent, and its data must be this
		// package's market details link.
		assertEquals(market.getData(), shadowOf(hub).getNextStartedActivity().getData());

		// The wizard entry is found by its class rather than a key, and its row view is built with
		// the list as parent so that performClick runs the preference's own click handling.
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			if (root.getPreference(i) instanceof CustomWizardPreference) {
				root.getPreference(i).getView(null, hub.getListView()).performClick();
			}
		}
		assertEquals(WizardActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void asksOnceToJoinTheUserExperienceProgram() {
		// The flag is written first and the settings reread, so the activity sees the opted-out
		// state when it is created.
		InputSettings.setUserExperience(false);
		FreshSettings.reload();
		SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(hub.getString(R.string.support_user_experience), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler may post work, so the main looper runs before the flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InputSettings.isUserExperience());

		InputSettings.setUserExperience(false);
		// Clearing the dialog record means a null below shows that the second activity built no
		// dialog, not that an earlier one was hidden.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SettingsActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void click(SettingsActivity hub, int key) {
		// The lookup is by the resource string of the key, and the click is sent with the hub's
		// own preference screen.
		hub.findPreference(hub.getString(key)).performClick(hub.getPreferenceScreen());
	}
}
