package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** English on the 26-key layout: word candidates, shift for one letter, caps lock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EnglishTypingTest {

	@Test
	public void wordsCompleteAndShiftAndCapsChangeTheCase() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("F93"); // the English item of the switch pad
		h.pressKey("h");
		h.pressKey("e");
		assertEquals("he", h.editorText());
		assertTrue(h.candidates().toString(), h.candidates().contains("hello"));
		h.pressKey("hello");
		assertEquals("hello", h.editorText());

		h.pressKey("Space");
		h.pressKey("⇧"); // shift: the next letter only
		assertTrue(h.shownKeys().toString(), h.shownKeys().contains("Q(113)"));
		h.pressKey("O");
		h.pressKey("k");
		h.pressKey("Space"); // takes the word candidate "Ok"
		h.pressKey("Space");
		h.pressKey("⇧");
		h.pressKey("⇧"); // caps lock
		h.pressKey("O");
		h.pressKey("K");
		assertTrue(h.shownKeys().toString(), h.shownKeys().contains("⇪(-1021)"));
		assertEquals("hello Ok OK", h.editorText());
	}
}
