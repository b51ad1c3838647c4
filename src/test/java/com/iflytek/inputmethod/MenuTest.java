/*
 * Each test opens a candidate-bar menu by pressing its key code through PanelKeys and checks the
 * menu type on the popup the IME holds. It then taps an item by its visible text and checks the
 * effect on the editor's text and selection, on the shown layout, or on the activity started.
 * Every test builds its own ImeHarness, and the popup is looked up afresh on each call.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.MenuPopupWindow;
import unnamed.MenuType;

/** The candidate bar's menus (menu.ini): edit menu M18, layout menu M2, logo menu M1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MenuTest {

	@Test
	public void editMenuSelectsCopiesAndPastes() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		// Five characters with the cursor at offset 5, so Select all must give the range 0 to 5.
		h.editor.setText("hello");
		h.editor.setSelection(5);

		keys.press(-18);
		assertTrue(keys.popup().isShowing());
		// popup() returns a plain PopupWindow, so the cast is needed to read the menu type.
		assertEquals(MenuType.EDIT_MENU, ((MenuPopupWindow) keys.popup()).getMenuType());
		keys.tapMenuItem("Select all");
		assertFalse("an item closes the menu", keys.popup().isShowing());
		assertEquals(0, h.editor.getSelectionStart());
		assertEquals(5, h.editor.getSelectionEnd());

		// An item closes the menu, so the key is pressed again before each further item.
		keys.press(-18);
		keys.tapMenuItem("Copy");
		keys.press(-18);
		keys.tapMenuItem("Right");
		assertEquals("the cursor leaves the selection at its end", 5, h.editor.getSelectionStart());
		keys.press(-18);
		// The cursor sits at 5 with nothing selected, so the five copied characters go in after
		// the text: 5 + 5 gives ten characters.
		keys.tapMenuItem("Paste");
		assertEquals("hellohello", h.editorText());
	}

	@Test
	public void layoutMenuSwitchesTo26Keys() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		// No 'q' key means the 26-key layout is not the one shown.
		assertNull("9-key pinyin at start", keys.find('q'));

		keys.press(-2);
		assertEquals(MenuType.SWITCH_MENU, ((MenuPopupWindow) keys.popup()).getMenuType());
		keys.tapMenuItem("Pinyin26");
		assertFalse(keys.popup().isShowing());
		assertNotNull("26 letter keys", keys.find('q'));

		// the same key closes the menu it opened
		keys.press(-2);
		assertTrue(keys.popup().isShowing());
		keys.press(-2);
		assertFalse(keys.popup().isShowing());
	}

	@Test
	public void logoMenuOpensSettings() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		keys.press(-1);
		assertEquals(MenuType.MENU_PANEL, ((MenuPopupWindow) keys.popup()).getMenuType());
		keys.tapMenuItem("Settings");
		// getNextStartedActivity also removes the intent from the application's queue, so a second
		// read would return null.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TabSettingsActivity.class.getName(), started.getComponent().getClassName());
		assertFalse(keys.popup().isShowing());
	}
}
