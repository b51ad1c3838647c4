/*
 * Shows the bundled help page by filling the activity with a WebView that loads help.html from the
 * app's assets.
 */
package com.iflytek.inputmethod.setting.about;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.renlerix.voiceinput42shandian.R;

/**
 * 帮助activity
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_help);
		WebView web = new WebView(this);
		web.loadUrl("file:///android_asset/help/help.html");
		setContentView(web);
	}
}
