/*
 * Types hardware-keyboard keys into the IME through ImeHarness and checks what the IME takes. type
 * sends a down event and its matching up event, then reports whether both were taken. One test
 * composes "ni" from letter keys, commits the first candidate with space, and checks that
 * volume-up is passed on. The other runs with a qwerty keyboard exposed. There the IME creates no
 * input view, and the candidates view alone shows the candidates, where one can still be touched.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keys of a hardware keyboard: FlyIME.onKeyDown/onKeyUp to ImeController.onKeyEvent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HardKeysTest {

	private static boolean type(ImeHarness h, int code) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		boolean taken = h.ime.onKeyDown(code, down);
		// Using &= keeps taken true only if the up event is taken as well. changeAction builds the
		// up event from the down one, so both share the key code and down time.
		taken &= h.ime.onKeyUp(code, KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
		// Runs what the key events posted on the main looper before the caller reads the composing
		// text or the candidates.
		ImeHarness.idle();
		return taken;
	}

	@Test
	public void lettersComposePinyinAndSpaceCommits() throws Exception {
		ImeHarness h = new ImeHarness();
		assertTrue(type(h, KeyEvent.KEYCODE_N));
		assertTrue(type(h, KeyEvent.KEYCODE_I));
		assertEquals("ni", h.composing());
		assertEquals("你", h.candidates().get(0));
		assertTrue(type(h, KeyEvent.KEYCODE_SPACE));
		assertEquals("你", h.editorText());
		assertNull(h.composing());
		// a key the IME does not take goes on to the editor
		assertTrue(!h.ime.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi-keysexposed-qwerty")
	public void withAKeyboardAttachedTheCandidatesViewTakesTheCandidates() throws Exception {
		ImeHarness h = new ImeHarness();
		assertNull(h.inputView); // hard-keyboard mode: no input view, the bar is the candidates view
		assertTrue(h.candidatesView.isShown());
		type(h, KeyEvent.KEYCODE_N);
		type(h, KeyEvent.KEYCODE_I);
		assertEquals("你", h.candidates().get(0));
		h.pressKey("尼");
		assertEquals("尼", h.editorText());
	}
}
