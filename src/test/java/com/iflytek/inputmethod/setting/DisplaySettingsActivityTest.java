/*
 * Drives three dialogs of the display screen in order. In the vibration length list, the chosen
 * item is felt through the shadow vibrator at once, but it shows up in InputSettings only after
 * confirm and pause. In the keyboard height list, the picked item is stored and broadcast as soon
 * as it is picked. The font list is built from a .ttf file placed in a folder on external storage.
 * Each dialog is opened by clicking its preference and idling the main looper, then read as the
 * latest AlertDialog.
 */
package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.Preference;

import com.iflytek.inputmethod.FreshSettings;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.InputSettings;
import unnamed.VibrationHelper;

/**
 * Display and feedback: a vibration length is felt when tried and stored when confirmed; a new
 * keyboard height is stored and broadcast to the keyboard; a font on the SD card is offered and
 * chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() throws Exception {
		FreshSettings.reload();
		// a new process: the vibration helper takes this Application's vibrator
		Field instance = VibrationHelper.class.getDeclaredField("instance");
		// Clearing the static singleton through reflection makes the next use build a new helper,
		// bound to this test's Application and its shadow vibrator.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void previewsStoresAndBroadcasts() throws Exception {
		File fonts = new File(Environment.getExternalStorageDirectory(), "iFlyIME");
		fonts.mkdirs();
		// The font file is left empty; the test only needs it to be listed.
		new File(fonts, "Kai.ttf").createNewFile();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<DisplaySettingsActivity> controller = Robolectric.buildActivity(DisplaySettingsActivity.class).setup();
		DisplaySettingsActivity screen = controller.get();

		AlertDialog dialog = open(screen, R.string.setting_vibrate_duration_key);
		shadowOf(dialog).clickOnItem(3); // "Long": tried at once
		assertEquals(60, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(0, InputSettings.getVibrateDuration()); // not yet stored
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The stored value is read after pausing, and the summary is read after resuming.
		controller.pause();
		assertEquals(60, InputSettings.getVibrateDuration());
		controller.resume();
		assertEquals("Long", find(screen, R.string.setting_vibrate_duration_key).getSummary());

		open(screen, R.string.setting_keyboard_height);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // "Highest"
		shadowOf(Looper.getMainLooper()).idle();
		// Item 2, labelled Highest, is stored as ratio 10 without any confirm button.
		assertEquals(10, InputSettings.getKeyboardHeightRatio());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The newest broadcast must be the height change, the notice the keyboard receives.
		assertEquals("keyboard_height_has_changed", sent.get(sent.size() - 1).getAction());
		assertEquals("Highest", find(screen, R.string.setting_keyboard_height).getSummary());

		open(screen, R.string.setting_fonts_key);
		AlertDialog fontDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Kai.ttf", fontDialog.getListView().getAdapter().getItem(0).toString());
		shadowOf(fontDialog).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing a font stores the file's full path, not only its name, and closes the list.
		assertEquals(new File(fonts, "Kai.ttf").getPath(), InputSettings.getFontFile());
		assertTrue(!fontDialog.isShowing());
	}

	private static Preference find(DisplaySettingsActivity screen, int key) {
		return screen.findPreference(screen.getString(key));
	}

	/**
	 * Returns whichever dialog was shown last; callers rely on the click having just opened one.
	 */
	private static AlertDialog open(DisplaySettingsActivity screen, int key) {
		find(screen, key).performClick(screen.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
