/*
 * Preference screen loaded from an XML resource, where three optional entries open sharing, a
 * recommendation activity or the market page. When both InputSettings checks return false, a
 * two-button user-experience dialog is shown on creation.
 */
package com.iflytek.inputmethod;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.renlerix.voiceinput42shandian.R;

import unnamed.ConfirmClickListener;
import unnamed.DialogUtils;
import unnamed.InputSettings;
import unnamed.LaunchHelper;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	private Preference recommendPreference;
	private Preference particularRecommendPreference;
	private Preference marketGradePreference;

	private void showUserExperienceDialog() {
		if (!InputSettings.checkShowUserExperience() && !InputSettings.isUserExperience()) {
			// The positive choice is handled by ConfirmClickListener; the negative has no
			// listener.
			DialogUtils.createTwoButtonDialog(
					this,
					null,
					getString(R.string.support_user_experience),
					getString(R.string.privacy_statement_content),
					new ConfirmClickListener(this),
					getString(R.string.button_text_yes),
					getString(R.string.button_text_no)
			).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.input_settings);
		// Each entry may be missing from the XML; a missing key leaves the field null and simply
		// gets no click listener.
		particularRecommendPreference = (Preference) findPreference(getString(R.string.setting_particular_recommend_key));
		if (particularRecommendPreference != null) {
			particularRecommendPreference.setOnPreferenceClickListener(this);
		}
		recommendPreference = (Preference) findPreference(getString(R.string.setting_recommend_key));
		if (recommendPreference != null) {
			recommendPreference.setOnPreferenceClickListener(this);
		}
		marketGradePreference = (Preference) findPreference(getString(R.string.setting_market_grade_key));
		if (marketGradePreference != null) {
			marketGradePreference.setOnPreferenceClickListener(this);
		}
		showUserExperienceDialog();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == recommendPreference) {
			LaunchHelper.shareToFriend(SettingsActivity.this);
		} else if (preference == particularRecommendPreference) {
			LaunchHelper.startMmpActivity(SettingsActivity.this);
		} else if (preference == marketGradePreference) {
			boolean result = LaunchHelper.openMarketDetail(
					SettingsActivity.this,
					getPackageName()
			);
			if (!result) {
				Toast.makeText(
						SettingsActivity.this,
						getString(R.string.setting_market_grade_none),
						Toast.LENGTH_LONG
				).show();
			}
			return false;
		} else {
			return false;
		}
		return true;
	}
}
