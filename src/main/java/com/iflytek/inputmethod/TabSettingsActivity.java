/*
 * Hosts two tabs, settings and user center, each running its own activity inside a TabActivity;
 * the other lifecycle overrides only write debug logs.
 */
package com.iflytek.inputmethod;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;
import com.renlerix.voiceinput42shandian.R;

import unnamed.AppLogger;

public class TabSettingsActivity extends TabActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.d("TabTest", "NewSettings Activity onCreate");

		TabHost tabHost = getTabHost();

		// Tab for Settings
		TabHost.TabSpec settingspec = tabHost.newTabSpec("settings");
		// The "settings" tag identifies this tab within the host, and its content is a full
		// SettingsActivity.
		settingspec.setIndicator(getText(R.string.tab_settings), getResources().getDrawable(R.drawable.tab_setting));
		Intent settingsintent = new Intent(this, SettingsActivity.class);
		settingspec.setContent(settingsintent);
		tabHost.addTab(settingspec);

		// Tab for the user center
		TabHost.TabSpec usrspec = tabHost.newTabSpec("toLogin");
		// The user-center tab uses the tag "toLogin"; tags must differ so the host can tell the
		// tabs apart.
		usrspec.setIndicator(getText(R.string.tab_user_center), getResources().getDrawable(R.drawable.tab_user_center));
		Intent usrintent = new Intent(this, UserCenterActivity.class);
		usrspec.setContent(usrintent);
		tabHost.addTab(usrspec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.d("TabTest", "onDestroy");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLogger.d("TabTest", "onNewIntent");
	}
}
