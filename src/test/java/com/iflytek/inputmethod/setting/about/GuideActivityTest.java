package com.iflytek.inputmethod.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.inputmethod.FreshSettings;
import com.renlerix.voiceinput42shandian.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.InputSettings;

/**
 * The animated guide: it opens on the voice-input step with the hand moving over a keyboard of its
 * own, under its own settings (half-screen handwriting, Mandarin, standard keyboard height); on
 * leaving it puts the user's settings back and tells the input method that it has quit. Left to
 * itself it runs through speech, handwriting and the menu to its closing dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GuideActivityTest {

	@Test
	public void runsThroughOnItsOwnSettingsAndRestoresTheUsers() {
		FreshSettings.reload();
		// The recorded sample that the speech step plays lasts three seconds here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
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
		// The hand moves a frame each time it is drawn, as on a screen.
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int t = 0; t < 600 && ShadowDialog.getLatestDialog() == null; t++) {
			for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
				window.draw(screen);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(guide.getString(R.string.guide_finish_title),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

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
