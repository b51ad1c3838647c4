package com.iflytek.inputmethod.setting.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.KeystokeInput;
import com.iflytek.inputmethod.process.ImDecoderService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		Application app = RuntimeEnvironment.getApplication();
		ImDecoderService decoder = Robolectric.buildService(ImDecoderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImDecoderService.class),
				decoder.onBind(new Intent(app, ImDecoderService.class)));
		KeystokeInput keys = ImDecoderService.getInputDecode(decoder).getKeystokeInput();
		keys.setInputMode(1);
		assertTrue(candidates(keys, "zi").contains("自"));
		assertTrue(!candidates(keys, "zi").contains("知"));

		ActivityController<SettingsFuzzyActivity> controller = Robolectric.buildActivity(SettingsFuzzyActivity.class).setup();
		SettingsFuzzyActivity screen = controller.get();
		CheckBoxPreference zZh = (CheckBoxPreference) screen.getPreferenceScreen().getPreference(0);
		assertEquals("z = zh", zZh.getTitle());
		zZh.performClick(screen.getPreferenceScreen());
		controller.pause();
		assertEquals(1, InputSettings.getFuzzyRule());
		assertTrue(candidates(keys, "zi").contains("知"));

		controller.resume();
		assertTrue(zZh.isChecked());
		zZh.performClick(screen.getPreferenceScreen());
		controller.pause().stop().destroy();
		assertEquals(0, InputSettings.getFuzzyRule());
	}

	private static List<String> candidates(KeystokeInput keys, String typed) {
		keys.resetKeyProcessing(0);
		for (char c : typed.toCharArray()) {
			keys.processInputKey(c, null);
		}
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < keys.getCandidateWordsCount(false); i++) {
			words.add(keys.getCandidateWordByIndex(i).getWord());
		}
		return words;
	}
}
