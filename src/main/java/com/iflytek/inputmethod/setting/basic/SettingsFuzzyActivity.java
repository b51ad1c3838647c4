package com.iflytek.inputmethod.setting.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.iflytek.inputmethod.process.ImDecoderService;
import com.renlerix.voiceinput42shandian.R;

import unnamed.FuzzyServiceConnection;
import unnamed.InputSettings;

/**
 * Fuzzy pinyin settings. Each checkbox of input_settings_fuzzy is one bit of the fuzzy rule, in
 * the order they are listed (the first is bit 0). The rule is loaded from InputSettings in
 * onResume, and on pause it is stored and handed to the running decoder.
 */
public class SettingsFuzzyActivity extends PreferenceActivity {

	private InputDecode mInputDecode = null;

	private FuzzyServiceConnection mServiceConnection = null;

	public static InputDecode setInputDecode(SettingsFuzzyActivity activity, InputDecode inputDecode) {
		return activity.mInputDecode = inputDecode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.input_settings_fuzzy);
		mServiceConnection = new FuzzyServiceConnection(this, null);
		bindService(new Intent(this, ImDecoderService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int rule = InputSettings.getFuzzyRule();
		PreferenceScreen screen = getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			((CheckBoxPreference) screen.getPreference(i)).setChecked((rule & (1 << i)) != 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		int rule = 0;
		PreferenceScreen screen = getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (((CheckBoxPreference) screen.getPreference(i)).isChecked()) {
				rule |= 1 << i;
			}
		}
		InputSettings.setFuzzyRule(rule);
		if (mInputDecode != null && mInputDecode.getKeystokeInput() != null) {
			mInputDecode.getKeystokeInput().setFuzzyRules(rule);
		}
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		super.onDestroy();
	}
}
