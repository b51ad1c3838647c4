/*
 * Lists two enabled input methods in Robolectric's InputMethodManager shadow, a foreign one first
 * and this app's FlyIME second. It then holds the 中/En key through ImeHarness and checks the
 * picker dialog that comes up. Picking an entry must close that dialog.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** A long press on the 中/En key lists the enabled input methods, this one checked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class InputMethodPickerTest {

	@Test
	public void longPressOnTheLanguageKeyOffersTheEnabledInputMethods() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		InputMethodInfo other = new InputMethodInfo("com.example.keyboard", "com.example.keyboard.Ime", "Other keyboard", null);
		// This entry carries the app's own package and FlyIME class, so the picker can match it as
		// the running input method.
		InputMethodInfo self = new InputMethodInfo(app.getPackageName(), FlyIME.class.getName(), "Voice Input", null);
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(List.of(other, self));
		ImeHarness h = new ImeHarness();

		h.holdKey("中/En");
		// The key stays down for 800 ms of main-looper time before release, so the hold is treated
		// as a long press, not a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		h.release();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		ListView list = picker.getListView();
		assertEquals(2, list.getCount());
		assertEquals("Other keyboard", list.getItemAtPosition(0).toString());
		// Position 1 is expected because this IME was second in the enabled list passed above.
		assertEquals("this input method is checked", 1, list.getCheckedItemPosition());
		// The digit key caption WXYZ(57) still showing means the 9-key layout stayed up, not the
		// English one.
		assertTrue("the long press did not also switch to English: " + h.shownKeys(), h.shownKeys().contains("WXYZ(57)"));

		shadowOf(list).performItemClick(0);
		// Runs the work queued by the item click before the dialog's state is checked.
		ImeHarness.idle();
		assertFalse("picking one closes the list (and asks the system to switch)", picker.isShowing());
	}
}
