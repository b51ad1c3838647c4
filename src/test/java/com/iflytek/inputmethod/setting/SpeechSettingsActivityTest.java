/*
 * Robolectric test of the speech settings screen, with the server rule, a bound decoder service
 * and four phone contacts, one of them a duplicate. It toggles punctuation and picks language 1,
 * then triggers the contact upload. It polls the latest alert dialog until its message is no
 * longer the waiting text, and checks the count, the names, the stored time and the summary.
 */
package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.iflytek.inputmethod.setting.custompreference.RadioGroupPreference;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.InputSettings;

/**
 * Speech settings: the punctuation switch and the language are stored; "upload contacts" sends the
 * Chinese part of each contact name, once, to the speech engine through the decoder service,
 * reports how many went and records the time of the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechSettingsActivityTest {
	/**
	 * The rule starts the server before each test and stops it after, so every test gets its own
	 * instance.
	 */
	@Rule
	public final ScreenHost.Server server = new ScreenHost.Server();

	@Before
	public void host() throws Exception {
		new ScreenHost(); // fresh settings, the SD card, the connected network
		// Binding here registers the single decoder instance for its intent, so the screen's own
		// bind gets that same service.
		ScreenHost.bindDecoder();
		// Expected upload count 2: "马国明" appears twice but counts once, "Li林小红" contributes only
		// "林小红", and "Tom" has no Chinese part.
		PhoneContacts.install("马国明", "Li林小红", "Tom", "马国明");
	}

	@Test
	public void storesChoicesAndUploadsContacts() throws Exception {
		final SpeechSettingsActivity screen = Robolectric.buildActivity(SpeechSettingsActivity.class).setup().get();
		CheckBoxPreference punctuation = (CheckBoxPreference) find(screen, R.string.setting_punctuation_key);
		// Reading the value first lets the check hold whatever default the fresh settings give.
		boolean was = InputSettings.isIgnorePeriod();
		punctuation.performClick(screen.getPreferenceScreen());
		assertEquals(!was, InputSettings.isIgnorePeriod());
		RadioGroupPreference language = (RadioGroupPreference) find(screen, R.string.setting_speech_language_key);
		language.getPreference(1).performClick(screen.getPreferenceScreen()); // Cantonese
		assertEquals(1, InputSettings.getSpeechLanguage());
		assertTrue(((CheckBoxPreference) language.getPreference(1)).isChecked());
		// Before any upload, the sync summary is the "not synced" string.
		assertEquals(screen.getString(R.string.setting_donnot_syn_contact),
				find(screen, R.string.setting_syn_message_key).getSummary());

		find(screen, R.string.setting_syn_contact_key).performClick(screen.getPreferenceScreen());
		final String waiting = screen.getString(R.string.voice_setting_update_contact_waiting);
		// The dialog first shows the waiting text, so the wait ends only when a showing dialog has
		// a different message; waitUntil gives up after 60 s.
		ScreenHost.waitUntil("the upload result", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !waiting.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		String result = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(result, result.startsWith("Upload complete: 2 contacts uploaded, such as "));
		// the Chinese part of each name, once
		assertTrue(result, result.contains("马国明") && result.contains("林小红") && !result.contains("Li"));
		assertTrue(InputSettings.getLastSynContactTime() > 0);
		assertTrue(String.valueOf(find(screen, R.string.setting_syn_message_key).getSummary()).startsWith("Last upload: "));
	}

	/**
	 * Looks up a preference by the string resource holding its key.
	 */
	private static Preference find(SpeechSettingsActivity screen, int key) {
		return screen.findPreference(screen.getString(key));
	}
}
