package com.iflytek.inputmethod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * In landscape on a small screen the keyboard takes the whole screen (the editor's text shows in
 * the extract view), unless the editor asks for no extract UI.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenModeTest {

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void landscapeOnASmallScreenIsFullscreenUnlessTheEditorSaysNo() throws Exception {
		ImeHarness h = new ImeHarness();
		assertTrue(h.ime.isFullscreenMode());
		h.ime.getCurrentInputEditorInfo().imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		h.ime.updateFullscreenMode();
		assertFalse(h.ime.isFullscreenMode());
	}
}
