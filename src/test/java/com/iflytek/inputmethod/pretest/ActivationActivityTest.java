/*
 * Builds the activation screen with a fixed device id and checks that it shows the key computed
 * from that id in upper case. A code that does not match is rejected with a dialog, and cancelling
 * that dialog clears the field without finishing the screen or marking it validated. Only the
 * cancel button closes the screen. Settings are reloaded first, so no earlier validation carries
 * over.
 */
package com.iflytek.inputmethod.pretest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.inputmethod.FreshSettings;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PreTestManager;

/**
 * Pre-test activation (switched off in this build): the screen shows the key of the device's IMEI
 * and refuses a code that does not match it, keeping the screen open and clearing the field.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

	@Test
	public void refusesAWrongCode() {
		FreshSettings.reload();
		// The build is not a pre-test version, yet the screen is still built and checked on its
		// own.
		assertFalse(PreTestManager.isPreTestVersion());
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Sets the id that the screen reads through TelephonyManager; the same string feeds
		// computeActivationKey below, so the expected and shown keys come from one input.
		shadowOf(phone).setDeviceId("861234567890123");
		ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.validate_serial).getVisibility());
		assertEquals(PreTestManager.computeActivationKey("861234567890123").toUpperCase(),
				((TextView) screen.findViewById(R.id.text_imei)).getText().toString());

		EditText code = (EditText) screen.findViewById(R.id.pretest_validation_code);
		code.setText("000000");
		screen.findViewById(R.id.activation).performClick();
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.pretest_activation_faile_message), shadowOf(result).getMessage().toString());
		// Cancelling the dialog and then idling the main looper lets the dialog's cancel handling
		// run before the field is checked.
		result.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", code.getText().toString());
		assertFalse(screen.isFinishing());
		assertFalse(PreTestManager.isValidated());

		screen.findViewById(R.id.activation_cancel).performClick();
		assertTrue(screen.isFinishing());
	}
}
