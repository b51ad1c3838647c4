/*
 * Checks two reactions of a running IME built by ImeHarness. A ringing call, set on Robolectric's
 * telephony shadow, takes the voice panel back to the 9-key keyboard. A new keyboard-height ratio,
 * followed by the "keyboard_height_has_changed" broadcast, lays out the input view again at the
 * new height. Shown keys are compared as label(code) strings from shownKeys.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.InputSettings;

/** What the running IME does when the system or the app's settings tell it something. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ImeBroadcastTest {

	@Test
	public void anIncomingCallCancelsVoiceInput() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("Voice");
		assertTrue(h.shownKeys().toString(), h.shownKeys().contains("Mandarin(-1065)"));
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		ImeHarness.idle();
		assertTrue("back to the keyboard: " + h.shownKeys(), h.shownKeys().contains("WXYZ(57)"));
	}

	@Test
	public void aNewKeyboardHeightResizesTheShownKeyboard() throws Exception {
		ImeHarness h = new ImeHarness();
		// This is the height before the change. With ratio 10 the assertion expects it times 1.3,
		// so 300 px must become 390 px, within 1 px.
		int before = h.inputView.getHeight();
		// Settings > display > keyboard height "Highest" (10): as DisplaySettingsActivity does
		InputSettings.setKeyboardHeightRatio(10);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("keyboard_height_has_changed"));
		// Runs the broadcast's receiver and the new layout on the main looper before the height is
		// read.
		ImeHarness.idle();
		// the layout grows by 3 x 10 percent
		assertEquals(before * 1.3f, h.inputView.getHeight(), 1f);
		assertTrue(h.shownKeys().toString(), h.shownKeys().contains("WXYZ(57)"));
	}
}
