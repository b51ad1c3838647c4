package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TabHost;

import com.iflytek.inputmethod.process.ImDecoderService;
import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The settings tabs: the settings list first, the user center second. Robolectric's TabHost keeps
 * the tab specs and starts no activity itself, so the test starts each tab's intent as the real
 * TabHost would.
 */
@RunWith(RobolectricTestRunner.class)
public class TabSettingsActivityTest {

	@Test
	public void holdsSettingsAndUserCenterTabs() {
		FreshSettings.reload();
		// the user center binds the decoder service, which the host starts
		Application app = RuntimeEnvironment.getApplication();
		ImDecoderService decoder = Robolectric.buildService(ImDecoderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImDecoderService.class),
				decoder.onBind(new Intent(app, ImDecoderService.class)));
		TabSettingsActivity tabs = Robolectric.buildActivity(TabSettingsActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		ShadowTabHost shadow = shadowOf(host);
		assertEquals("settings", host.getCurrentTabTag());

		ShadowTabHost.ShadowTabSpec settings = shadowOf(shadow.getSpecByTag("settings"));
		assertEquals(tabs.getString(R.string.tab_settings), settings.getIndicatorLabel());
		assertNotNull(settings.getIndicatorIcon());
		Intent settingsIntent = settings.getContentAsIntent();
		assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

		host.setCurrentTab(1);
		assertEquals("toLogin", host.getCurrentTabTag());
		ShadowTabHost.ShadowTabSpec user = shadowOf(shadow.getSpecByTag("toLogin"));
		assertEquals(tabs.getString(R.string.tab_user_center), user.getIndicatorLabel());
		Intent userIntent = user.getContentAsIntent();
		assertEquals(UserCenterActivity.class.getName(), userIntent.getComponent().getClassName());

		Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
		Robolectric.buildActivity(UserCenterActivity.class, userIntent).setup();
	}
}
