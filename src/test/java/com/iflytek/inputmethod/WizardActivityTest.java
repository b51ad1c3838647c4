package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.iflytek.inputmethod.setting.NewFeatureActivity;
import com.renlerix.voiceinput42shandian.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher wizard through its three states: not enabled (only "enable" works and opens the
 * system's input method settings), enabled but not the default (only "choose" works and opens the
 * picker), and, once chosen as the default, it leaves for the new-feature page (first start of this
 * version) and then, on later starts, for the settings tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

	@Test
	public void leadsFromEnablingToChoosingToTheSettings() {
		FreshSettings.reload(); // first start of this version
		Context app = RuntimeEnvironment.getApplication();
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), FlyIME.class.getName(), "Voice Input", null);

		ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
		WizardActivity wizard = controller.get();
		controller.windowFocusChanged(true);
		Button activate = (Button) wizard.findViewById(R.id.wizard_activate_btn);
		Button choose = (Button) wizard.findViewById(R.id.wizard_choose_btn);
		assertTrue(activate.isEnabled());
		assertFalse(choose.isEnabled());
		activate.performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(app.getString(R.string.wizard_toast_activate), ShadowToast.getTextOfLatestToast());

		// back from the system settings with the IME enabled
		shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ours));
		controller.pause().resume().windowFocusChanged(true);
		assertFalse(activate.isEnabled());
		assertEquals(app.getString(R.string.wizard_activate_done), activate.getText().toString());
		assertTrue(choose.isEnabled());
		choose.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(app.getString(R.string.wizard_toast_update), ShadowToast.getTextOfLatestToast());

		// chosen in the picker: focus comes back to the wizard
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
		controller.windowFocusChanged(false).windowFocusChanged(true);
		Intent next = shadowOf(wizard).getNextStartedActivity();
		assertEquals(NewFeatureActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(wizard.isFinishing());

		// a later start goes straight to the settings tabs
		WizardActivity again = Robolectric.buildActivity(WizardActivity.class).create().get();
		assertEquals(TabSettingsActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
