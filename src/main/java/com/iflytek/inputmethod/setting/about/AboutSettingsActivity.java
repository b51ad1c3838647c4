/*
 * Builds the About settings screen with a version summary, a recommend-to-friend entry and a
 * user-experience checkbox. The checkbox is loaded from InputSettings in onResume and saved back
 * in onPause. Clicks on the recommend entry go to an AboutClickListener that receives this
 * activity. launchShare exposes the private shareApp method to that listener.
 */
package com.iflytek.inputmethod.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.renlerix.voiceinput42shandian.R;

import unnamed.AboutClickListener;
import unnamed.AppEnvironment;
import unnamed.InputSettings;

/**
 * <p>
 * Title:关于设置界面
 * </p>
 * 
 */
public class AboutSettingsActivity extends PreferenceActivity {
	/** 版本信息 */
	private Preference versionPref;
	/** 推荐给朋友 */
	private Preference recommendPref;
	/** 用户体验计划 */
	private CheckBoxPreference userExperiencePref;

	/**
	 * 推荐给朋友
	 */
	private void shareApp() {
		// Builds a plain-text send intent with subject and body from resources, wraps it in a
		// chooser, and starts the chooser with FLAG_ACTIVITY_NEW_TASK.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.content_recommend_to_friend));
		Intent chooser = Intent.createChooser(sendIntent, getString(R.string.shareto));
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(chooser);
	}

	/**
	 * Static entry point that lets code outside this class run the private shareApp on the given
	 * activity.
	 */
	public static void launchShare(AboutSettingsActivity aboutSettingsActivity) {
		aboutSettingsActivity.shareApp();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about_settings);
		
		versionPref = (Preference) findPreference(getString(R.string.setting_version_key));
		// The summary is the label string followed directly by the version from AppEnvironment's
		// app config.
		versionPref.setSummary(getString(R.string.setting_version_info_summary) 
                + AppEnvironment.getInstance().getAppConfigOrInit(getApplicationContext()).getVersion());
		
		recommendPref = (Preference) findPreference(getString(R.string.setting_recommend_key));
		// The recommend entry and the checkbox may be missing from the XML, so each use of them is
		// null-checked.
		if (recommendPref != null) {
			recommendPref.setOnPreferenceClickListener(new AboutClickListener(this));
		}
		
		userExperiencePref = (CheckBoxPreference) findPreference(getString(R.string.setting_user_experience_key));
	}

	@Override
	public void onPause() {
		super.onPause();
		// 保存用户体验计划配置
		if (userExperiencePref != null) {
		    // Saving on pause stores the checkbox state whenever the user leaves the screen.
		    InputSettings.setUserExperience(userExperiencePref.isChecked());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (userExperiencePref != null) {
		    // Reloading on resume keeps the checkbox in line with the stored setting after changes
		    // made elsewhere.
		    userExperiencePref.setChecked(InputSettings.isUserExperience());
		}
	}
}
