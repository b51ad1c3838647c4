/*
 * Edits display and feedback settings kept in InputSettings through a preference screen. onResume
 * copies stored values into the preferences and sets summaries from their entries, onPause writes
 * the current values back, and onPreferenceChange keeps summaries current between the two.
 * Keyboard height is also saved and broadcast as soon as it changes. When a preview list reports a
 * value through onValueChanged, the matching vibration or key sound plays. Clicking the fonts
 * entry scans two folders for .ttf files and shows their bare names in a single-choice dialog,
 * while the full paths stay in fontFiles.
 */
package com.iflytek.inputmethod.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.iflytek.inputmethod.setting.custompreference.PreviewListPreference;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.DialogUtils;
import unnamed.DisplayItemClickListener;
import unnamed.InputSettings;
import unnamed.PreviewListValueListener;
import unnamed.SoundEffectPlayer;
import unnamed.VibrationHelper;

public class DisplaySettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		PreviewListValueListener {
	private static final String TAG = DisplaySettingsActivity.class
			.getSimpleName();

	private PreviewListPreference volumeFeedbackPref;

	private PreviewListPreference vibrateDurationPref;

	private CheckBoxPreference balloonEnablePref;

	private CheckBoxPreference keyGesturePref;

	private ListPreference animationPref;

	private ListPreference keyboardHeightPref;

	private ListPreference candidateTextSizePref;

	private PreferenceScreen fontsScreen;

	private Preference keyboardModePref;

	/**
	 * Full paths from the last scan, system fonts first and then the external folder; dialog item
	 * indexes match this list.
	 */
	private ArrayList fontFiles;

	public static ArrayList getFontFiles(DisplaySettingsActivity activity) {
		return activity.fontFiles;
	}

	/**
	 * Rescans on every open, so fonts added or removed since the last open are picked up. The
	 * stored font path is matched against full paths, so a stored file that is no longer found
	 * leaves no item checked (index -1). An empty result shows a toast instead of a dialog.
	 */
	private void showFontPicker() {

		if (fontFiles == null) {
			fontFiles = new ArrayList();
		} else {
			fontFiles.clear();
		}
		scanFontDirectory("/system/fonts");
		String extSdCardRootPath = Environment.getExternalStorageDirectory()
				.toString()
				+ File.separator
				+ "iFlyIME";
		scanFontDirectory(extSdCardRootPath);

		if (fontFiles.isEmpty()) {
			final String msg = getString(R.string.setting_fonts_none);
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} else {
			String[] fontFileStrings = new String[fontFiles.size()];
			fontFileStrings = (String[]) fontFiles.toArray(fontFileStrings);
			for (int index = 0; index < fontFileStrings.length; index++) {
				String str = fontFileStrings[index];
				// Removing both folder prefixes and then every separator leaves only the file
				// name, e.g. /system/fonts/Foo.ttf shows as Foo.ttf.
				str = str.replace("/system/fonts", "").replace(
						extSdCardRootPath, "");
				fontFileStrings[index] = str.replace(File.separator, "");
			}
			String current = InputSettings.getFontFile();
			int selectedItem = -1;
			if (current != null) {
				selectedItem = fontFiles.indexOf(current);
			}
            
			AlertDialog fontDialog = (AlertDialog) DialogUtils.createSingleChoiceListDialog(this,
					getString(R.string.setting_fonts_title), fontFileStrings,
					selectedItem, new DisplayItemClickListener(this));

			fontDialog.show();
		}
	}

	/**
	 * Mode 1 maps to intelligent, 2 to custom, and any other value, including 0, to traditional.
	 */
	private void updateKeyboardModeSummary(int keyboardMode) {
		int keyboardModeRes = R.string.setting_keyboard_mode_traditional_title;
		switch (keyboardMode) {
		case 1:
			keyboardModeRes = R.string.setting_keyboard_mode_intelligent_title;
			break;
		case 2:
			keyboardModeRes = R.string.setting_keyboard_mode_custom_title;
			break;
		}
		if (keyboardModePref != null)
			keyboardModePref.setSummary(keyboardModeRes);
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise the summary becomes the entry at the new
	 * value's index; an unknown value (index -1) or null entries leave it as it was. It runs from
	 * onPreferenceChange, before the new value is stored, so getValue still returns the old value.
	 */
	private void updateListSummary(ListPreference listPreference,
			Object newValue) {
		ListPreference pref = listPreference;
		if (pref.getValue().equals(newValue)) {
			return;
		}
		int newIndex = pref.findIndexOfValue((String) newValue);
		CharSequence[] entries = pref.getEntries();
		CharSequence entry = null;
		if (newIndex >= 0 && entries != null) {
			entry = entries[newIndex];
		}

		if (entry != null) {
			pref.setSummary(entry);
		}
	}

	/**
	 * list returns null for a missing or unreadable folder, and then nothing is added. Only
	 * regular files whose names end in .ttf in any letter case are added; subfolders are logged
	 * but not searched.
	 */
	private void scanFontDirectory(String fontDirectoryPath) {
		File fontsDir = new File(fontDirectoryPath);
		String[] files = fontsDir.list();
		if (files != null) {
			int len = files.length;
			AppLogger.d(TAG, "length = " + len);
			for (int index = 0; index < len; index++) {
				File file = new File(fontDirectoryPath + File.separator
						+ files[index]);
				if (file.isFile()
						&& files[index].toLowerCase().endsWith(".ttf")) {

					AppLogger.d(TAG, "isFile| fileName = " + files[index]);
					fontFiles.add(fontDirectoryPath + File.separator
							+ files[index]);
				} else if (file.isDirectory()) {
					AppLogger
							.d(TAG, "isDirectory| fileName = " + files[index]);
				} else {

					AppLogger.d(TAG, "else| fileName = " + files[index]);
				}

			}
		}
	}

	@Override
	public void onValueChanged(Preference preference, String newValue) {
		if (preference == vibrateDurationPref) {
			// newValue is parsed as an int, so these list values must be numeric strings; the
			// number goes straight to vibrateFor or playKeySound.
			int value = Integer.parseInt(newValue);
			VibrationHelper vibrator = VibrationHelper
					.getInstance(getApplicationContext());
			vibrator.vibrateFor(value);
		} else if (preference == volumeFeedbackPref) {
			int volume = Integer.parseInt(newValue);
			SoundEffectPlayer soundPlayer = SoundEffectPlayer
					.getInstance(getApplicationContext());
			soundPlayer.playKeySound(volume);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.display_settings);

		fontsScreen = (PreferenceScreen) findPreference(getString(R.string.setting_fonts_key));
		if (fontsScreen != null) {
			// Build.VERSION.SDK holds the API level as a string; below level 4 the fonts entry is
			// disabled instead of getting a click listener.
			if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
				fontsScreen.setOnPreferenceClickListener(this);
			} else {
				fontsScreen.setEnabled(false);
			}
		}

		// These preferences are used without null checks here and in onPause and onResume, so
		// their keys must exist in display_settings; key gesture and animation are optional and
		// checked.
		volumeFeedbackPref = (PreviewListPreference) findPreference(getString(R.string.setting_sound_feedback_volume_key));
		volumeFeedbackPref.setOnPreferenceChangeListener(this);
		volumeFeedbackPref.setValueListener(this);

		vibrateDurationPref = (PreviewListPreference) findPreference(getString(R.string.setting_vibrate_duration_key));
		vibrateDurationPref.setOnPreferenceChangeListener(this);
		vibrateDurationPref.setValueListener(this);

		keyGesturePref = (CheckBoxPreference) findPreference(getString(R.string.setting_key_gesture_enable_key));

		animationPref = (ListPreference) findPreference(getString(R.string.setting_switch_animation_key));
		if (animationPref != null) {
			animationPref.setOnPreferenceChangeListener(this);
		}
		balloonEnablePref = (CheckBoxPreference) findPreference(getString(R.string.setting_balloon_enable_key));

		keyboardHeightPref = (ListPreference) findPreference(getString(R.string.setting_keyboard_height));
		keyboardHeightPref.setOnPreferenceChangeListener(this);

		candidateTextSizePref = (ListPreference) findPreference(getString(R.string.setting_candidate_text_size));
		candidateTextSizePref.setOnPreferenceChangeListener(this);

		keyboardModePref = (Preference) findPreference(getString(R.string.setting_keyboard_mode_key));

	}

	@Override
	public void onPause() {
		// Every value is saved on each pause and parsed as an int, so the lists must hold numeric
		// strings.
		super.onPause();

		InputSettings.setKeyPressSound(Integer.parseInt(volumeFeedbackPref
				.getValue()));
		InputSettings.setVibrateDuration(Integer.parseInt(vibrateDurationPref
				.getValue()));
		InputSettings.setBalloonEnable(balloonEnablePref.isChecked());
		if (keyGesturePref != null) {
			InputSettings.setKeyGesture(keyGesturePref.isChecked());
		}
		if (animationPref != null) {
			InputSettings.setSwitchAnimation(Integer.parseInt(animationPref
					.getValue()));
		}
		InputSettings.setKeyboardHeightRatio(Integer
				.parseInt(keyboardHeightPref.getValue()));
		InputSettings.setCandidateTextSize(Integer
				.parseInt(candidateTextSizePref.getValue()));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == volumeFeedbackPref) {

			updateListSummary(volumeFeedbackPref, newValue);

		} else if (preference == vibrateDurationPref) {

			updateListSummary(vibrateDurationPref, newValue);

		} else if (preference == keyboardHeightPref) {
			updateListSummary(keyboardHeightPref, newValue);

			// Compared again because updateListSummary only returns on no change; the ratio is
			// saved and the broadcast sent only for a real change, without waiting for onPause.
			if (!keyboardHeightPref.getValue().equals(newValue)) {
				InputSettings.setKeyboardHeightRatio(Integer
						.parseInt((String) newValue));
				// An implicit broadcast with this action string reaches any receiver registered
				// for it.
				Intent keyboardHeightChange = new Intent(
						"keyboard_height_has_changed");
				sendBroadcast(keyboardHeightChange);
			}
		} else if (preference == animationPref) {

			updateListSummary(animationPref, newValue);

		} else if (preference == candidateTextSizePref) {

			updateListSummary(candidateTextSizePref, newValue);

		}
		// Always true, so every change is accepted and stored.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == fontsScreen) {
			showFontPicker();
		}
		// Returns false even after showing the picker, so the preference's default click handling
		// still runs.
		return false;
	}

	@Override
	public void onResume() {

		super.onResume();

		// Reloaded on each resume so values saved elsewhere appear; getEntry returns null when the
		// stored number is not among the list's values.
		volumeFeedbackPref.setValue(String.valueOf(InputSettings
				.getKeyPressSound()));
		volumeFeedbackPref.setSummary(volumeFeedbackPref.getEntry());

		vibrateDurationPref.setValue(String.valueOf(InputSettings
				.getVibrateDuration()));
		vibrateDurationPref.setSummary(vibrateDurationPref.getEntry());

		balloonEnablePref.setChecked(InputSettings.isBalloonEnable());

		if (keyGesturePref != null) {
			keyGesturePref.setChecked(InputSettings.isKeyGesture());
		}

		keyboardHeightPref.setValue(String.valueOf(InputSettings
				.getKeyboardHeightRatio()));
		keyboardHeightPref.setSummary(keyboardHeightPref.getEntry());

		if (animationPref != null) {
			animationPref.setValue(String
					.valueOf(InputSettings.getSwitchAnimation()));
			animationPref.setSummary(animationPref.getEntry());
		}

		candidateTextSizePref.setValue(String.valueOf(InputSettings
				.getCandidateTextSize()));
		candidateTextSizePref.setSummary(candidateTextSizePref.getEntry());

		// Only the summary of the keyboard mode entry is refreshed here, from the stored mode
		// type.
		updateKeyboardModeSummary(InputSettings.getKeyboardModeType());

	}

}
