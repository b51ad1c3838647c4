package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.iflytek.inputmethod.setting.ScreenHost;
import com.iflytek.inputmethod.setting.SpeechSettingsActivity;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings tabs: the settings list first, the user center second; each tab shows its
 * activity's screen (Android's TabHost runs here, see RealTabHost).
 */
@RunWith(RobolectricTestRunner.class)
public class TabSettingsActivityTest {

	@Test
	public void holdsSettingsAndUserCenterTabs() {
		FreshSettings.reload();
		// the user center binds the decoder service, which the host starts
		ScreenHost.bindDecoder();
		TabSettingsActivity tabs = Robolectric.buildActivity(TabSettingsActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(2, host.getTabWidget().getTabCount());
		assertEquals("settings", host.getCurrentTabTag());
		assertEquals(tabs.getString(R.string.tab_settings), label(host, 0));
		assertEquals(SpeechSettingsActivity.class.getName(), firstEntry(host).getIntent().getComponent().getClassName());

		host.getTabWidget().getChildTabViewAt(1).performClick();
		ImeHarness.idle();
		assertEquals("toLogin", host.getCurrentTabTag());
		assertEquals(tabs.getString(R.string.tab_user_center), label(host, 1));
		assertEquals(tabs.getString(R.string.setting_login), firstEntry(host).getTitle().toString());
	}

	private static String label(TabHost host, int tab) {
		return ((TextView) host.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	/** The first entry on the current tab's screen. */
	private static Preference firstEntry(TabHost host) {
		ListView list = (ListView) host.getCurrentView().findViewById(android.R.id.list);
		return (Preference) list.getAdapter().getItem(0);
	}
}
