package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.InputSettings;
import unnamed.SoundEffectPlayer;
import unnamed.VibrationHelper;

/**
 * While typing, a balloon (AmplifyBallonView, balloon.ini BL_POP) shows the held key over the
 * keyboard, and the composing window (ComposingView, composing.ini COMP_MAIN) shows what the keys
 * typed so far spell. Each key sounds as it is pressed; space and enter have sounds of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ComposingBalloonTest {

	@Test
	public void heldKeyShowsABalloonAndTypedKeysShowInTheComposingWindow() throws Exception {
		InputSettings.setBalloonEnable(true); // Settings > display: key preview balloon (off by default)
		ImeHarness h = new ImeHarness();
		assertNull(h.composing());
		assertNull(h.balloon());

		h.holdKey("MNO");
		assertEquals("MNO", h.balloon());
		h.release();
		h.holdKey("GHI");
		assertEquals("GHI", h.balloon());
		h.release();
		assertEquals("ni", h.composing());
		// the balloon goes 100 ms after the finger lifts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(h.balloon());
		assertEquals("ni", h.composing());
	}

	@Test
	public void spaceAndEnterHaveTheirOwnKeySounds() throws Exception {
		final List<Integer> played = new ArrayList<Integer>();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setSystemService(Context.AUDIO_SERVICE, new AudioManager(app) {
			@Override
			public void playSoundEffect(int effect, float volume) {
				played.add(effect);
			}
		});
		Field instance = SoundEffectPlayer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a new process, with this audio service
		InputSettings.setKeyPressSound(50);
		ImeHarness h = new ImeHarness();
		h.pressKey("MNO");
		h.pressKey("Space");
		h.pressKey("↵");
		assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_SPACEBAR,
				AudioManager.FX_KEYPRESS_RETURN), played);
	}

	@Test
	public void aPressedKeyVibratesForTheChosenLength() throws Exception {
		Field instance = VibrationHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a new process, with this Application's vibrator
		InputSettings.setVibrateDuration(60); // Settings > display: key vibration "Long"
		ImeHarness h = new ImeHarness();
		h.pressKey("MNO");
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(60, shadowOf(vibrator).getMilliseconds());
	}
}
