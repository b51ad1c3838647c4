/*
 * Drives the 9-key keyboard through ImeHarness. Digit keys compose pinyin, and Clear throws the
 * composition away. Once nothing is composing, space, backspace and enter edit the editor's text
 * directly.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The editing keys of the 9-key keyboard: clear, space, backspace and enter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EditingKeysTest {

	@Test
	public void clearDropsTheCompositionAndTheOtherKeysEditTheText() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("6");
		h.pressKey("4");
		assertEquals("ni", h.composing());
		// Clear drops "ni" without committing it, so the candidate bar empties and the editor
		// stays empty.
		h.pressKey("Clear");
		assertNull(h.composing());
		assertTrue(h.candidates().isEmpty());
		assertEquals("", h.editorText());

		h.pressKey("Space");
		h.pressKey("Space");
		// Two spaces and then one backspace leave a single space, because each key acts on the
		// editor's text at once.
		h.pressKey("⌫");
		assertEquals(" ", h.editorText());
		h.pressKey("↵");
		assertEquals(" \n", h.editorText());
	}
}
