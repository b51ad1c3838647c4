package com.iflytek.inputmethod.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.FreshSettings;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.InputSettings;

/**
 * The animated guide: it opens on the voice-input step with the hand moving over a keyboard of its
 * own, under its own settings (half-screen handwriting, Mandarin, standard keyboard height); on
 * leaving it puts the user's settings back and tells the input method that it has quit.
 * (The later steps do not run yet: see the report.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GuideActivityTest {

	@Test
	public void startsOnItsOwnSettingsAndRestoresTheUsers() {
		FreshSettings.reload();
		InputSettings.setHandwriteSetting(3);
		InputSettings.setSpeechLanguage(1);
		InputSettings.setKeyboardHeightRatio(10);
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity guide = controller.get();
		assertEquals(guide.getString(R.string.guide_speech_title),
				((TextView) guide.findViewById(R.id.title)).getText().toString());
		assertEquals(1, ((LinearLayout) guide.findViewById(R.id.ime_layout)).getChildCount());
		assertEquals(1, ((LinearLayout) guide.findViewById(R.id.animation_layout)).getChildCount());
		assertEquals(1, InputSettings.getHandwriteSetting());
		assertEquals(0, InputSettings.getSpeechLanguage());
		assertEquals(0, InputSettings.getKeyboardHeightRatio());

		controller.pause();
		assertTrue(guide.isFinishing());
		assertEquals(3, InputSettings.getHandwriteSetting());
		assertEquals(1, InputSettings.getSpeechLanguage());
		assertEquals(10, InputSettings.getKeyboardHeightRatio());
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("action_quit_guide", sent.get(sent.size() - 1).getAction());
	}
}
