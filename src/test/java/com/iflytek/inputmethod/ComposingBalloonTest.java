package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.InputSettings;

/**
 * While typing, a balloon (AmplifyBallonView, balloon.ini BL_POP) shows the held key over the
 * keyboard, and the composing window (ComposingView, composing.ini COMP_MAIN) shows what the keys
 * typed so far spell.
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
}
