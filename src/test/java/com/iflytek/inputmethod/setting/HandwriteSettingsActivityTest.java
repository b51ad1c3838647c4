/*
 * Registers a decoder service that Robolectric builds as the binding target for the application.
 * The test then changes the handwriting area, the recognition speed and the gesture checkbox
 * through the preference dialogs, and checks the stored values after pause and stop. Restarting
 * the same activity must show the stored choices as summaries, and choosing full screen a second
 * time must not bring back the warning. The choose helper maps an entry label to its list index,
 * so the test picks items by the text a user sees.
 */
package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.InputSettings;

/**
 * Handwriting: full-screen writing is chosen (with a one-time warning), a recognition speed and
 * the gesture switch are stored when the screen is left, and shown again when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwriteSettingsActivityTest {

	@Before
	public void host() {
		FreshSettings.reload();
		Application app = RuntimeEnvironment.getApplication();
		// The service is created directly and its binder is registered for its ComponentName, so
		// the screen's bindService call is answered with this in-process binder.
		ImDecoderService decoder = Robolectric.buildService(ImDecoderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImDecoderService.class),
				decoder.onBind(new Intent(app, ImDecoderService.class)));
	}

	@Test
	public void storesAreaSpeedAndGesture() {
		ActivityController<HandwriteSettingsActivity> controller = Robolectric.buildActivity(HandwriteSettingsActivity.class).setup();
		HandwriteSettingsActivity screen = controller.get();
		ListPreference area = (ListPreference) find(screen, R.string.handwrite_area_setting_key);
		choose(screen, area, "Full screen");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(screen.getString(R.string.handwrite_area_setting_title_toast), shadowOf(warning).getMessage().toString());
		// Dismissing the warning before the next choice keeps it from being read as the latest
		// dialog.
		warning.dismiss();

		choose(screen, (ListPreference) find(screen, R.string.setting_write_sensitive_key), "Fastest");
		CheckBoxPreference gesture = (CheckBoxPreference) find(screen, R.string.setting_gesture_switch_key);
		boolean gestureWas = gesture.isChecked();
		gesture.performClick(screen.getPreferenceScreen());
		// The values are checked only after pause and stop, when the screen has been left.
		controller.pause().stop();
		// Full screen is stored as 3 and Fastest as 5.
		assertEquals(3, InputSettings.getHandwriteSetting());
		assertEquals(5, InputSettings.getWriteSensitive());
		// The gesture switch must store the flipped state, whatever it started as.
		assertEquals(!gestureWas, InputSettings.isGestureSetting());

		controller.restart().start().resume();
		assertEquals("Full screen", area.getSummary());
		assertEquals("Fastest", find(screen, R.string.setting_write_sensitive_key).getSummary());
		choose(screen, area, "Half screen");
		// Leaving full screen and choosing it again checks that the warning is not repeated.
		choose(screen, area, "Full screen");
		// warned only once: the last dialog is the list's own
		assertNotEquals(screen.getString(R.string.handwrite_area_setting_title_toast),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		controller.pause().stop().destroy();
	}

	private static android.preference.Preference find(HandwriteSettingsActivity screen, int key) {
		return screen.findPreference(screen.getString(key));
	}

	/** Opens the list's dialog and taps the entry, as the user does. */
	private static void choose(HandwriteSettingsActivity screen, ListPreference list, String entry) {
		list.performClick(screen.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Finds the label's position among the entries, takes the value at that position, and maps
		// it back to an index. An unknown label gives indexOf -1, so the array access throws
		// instead of clicking a wrong item.
		int index = list.findIndexOfValue(list.getEntryValues()[java.util.Arrays.asList(list.getEntries()).indexOf(entry)].toString());
		shadowOf(dialog).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
