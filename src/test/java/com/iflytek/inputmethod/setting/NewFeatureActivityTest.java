package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.inputmethod.FreshSettings;
import com.iflytek.inputmethod.setting.about.GuideActivity;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InputSettings;

/**
 * What's new: the user-experience box shows and stores the opt-in (also across a restart), the
 * privacy link opens the statement and the guide button opens the guide and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFeatureActivityTest {

	@Before
	public void freshSettings() {
		FreshSettings.reload();
	}

	@Test
	public void optsOutAndOpensPrivacyAndGuide() {
		NewFeatureActivity page = Robolectric.buildActivity(NewFeatureActivity.class).setup().get();
		CheckBox box = (CheckBox) page.findViewById(R.id.checkbox);
		assertTrue(box.isChecked()); // in the program unless the user leaves it
		box.performClick();
		assertFalse(InputSettings.isUserExperience());
		FreshSettings.reload(); // the app started again
		assertFalse(InputSettings.isUserExperience());

		((TextView) page.findViewById(R.id.privacy)).performClick();
		assertEquals(PrivacyActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertFalse(page.isFinishing());
		PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		assertEquals(page.getString(R.string.user_experience), privacy.getTitle().toString());

		page.findViewById(R.id.btn_guide).performClick();
		assertEquals(GuideActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
