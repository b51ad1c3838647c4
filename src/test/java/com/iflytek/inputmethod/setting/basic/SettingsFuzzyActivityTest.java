/*
 * Robolectric test that the fuzzy-pinyin screen reaches the running decoder. Pinyin candidates for
 * "zi" are checked before and after ticking the first box. The stored rule is checked after pause,
 * and unticking then destroying the screen stores 0 again.
 */
package com.iflytek.inputmethod.setting.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.iflytek.inputmethod.setting.ScreenHost.candidates;

import android.preference.CheckBoxPreference;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.setting.ScreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.InputSettings;

/** Fuzzy pinyin: ticking "z = zh" stores bit 0 and hands the rule to the running decoder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFuzzyActivityTest {

	@Before
	public void freshSettings() {
		FreshSettings.reload();
	}

	@Test
	public void tickedPairReachesTheDecoder() {
		// pinyinKeys binds the decoder service and switches its keys to input mode 1; the screen
		// reaches this same engine.
		KeystokeInput keys = ScreenHost.pinyinKeys();
		// Baseline without fuzzy rules: "zi" gives 自 but not 知, whose pinyin starts with zh.
		assertTrue(candidates(keys, "zi").contains("自"));
		assertTrue(!candidates(keys, "zi").contains("知"));

		ActivityController<SettingsFuzzyActivity> controller = Robolectric.buildActivity(SettingsFuzzyActivity.class).setup();
		SettingsFuzzyActivity screen = controller.get();
		// The pair is found by position, so its title is checked next to confirm it is the z/zh
		// box.
		CheckBoxPreference zZh = (CheckBoxPreference) screen.getPreferenceScreen().getPreference(0);
		assertEquals("z = zh", zZh.getTitle());
		zZh.performClick(screen.getPreferenceScreen());
		controller.pause();
		// Only the first box is ticked, so the stored rule is bit 0 alone, which is 1.
		assertEquals(1, InputSettings.getFuzzyRule());
		assertTrue(candidates(keys, "zi").contains("知"));

		// After resume, the box still shows the stored rule as ticked.
		controller.resume();
		assertTrue(zZh.isChecked());
		zZh.performClick(screen.getPreferenceScreen());
		controller.pause().stop().destroy();
		assertEquals(0, InputSettings.getFuzzyRule());
	}
}
