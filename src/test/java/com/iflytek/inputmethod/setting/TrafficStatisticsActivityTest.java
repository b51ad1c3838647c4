/*
 * Robolectric test of the traffic statistics screen. It stores upload and download byte counts and
 * one use time, and checks the formatted summaries. It then clicks clear, checks the zeroed
 * summaries, and reloads the settings to prove the zeros were stored.
 */
package com.iflytek.inputmethod.setting;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;

import com.iflytek.inputmethod.FreshSettings;
import com.renlerix.voiceinput42shandian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InputSettings;

/** Traffic statistics: the counts that speech input recorded are shown, and clearing zeroes them. */
@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsActivityTest {

	@Before
	public void freshSettings() {
		FreshSettings.reload();
	}

	@Test
	public void showsAndClearsTheCounts() {
		// what AsrCallbackImpl records after a recognition
		InputSettings.saveTrafficFlow(2500, 4000);
		// 3725 s = 3600 (1 h) + 120 (2 min) + 5 s, shown as "1 h 2 min 5 s"; one recording makes
		// the total and the last use equal.
		InputSettings.recordLastUseTime(3725);
		TrafficStatisticsActivity screen = Robolectric.buildActivity(TrafficStatisticsActivity.class).setup().get();
		// The asserted values imply kilobytes of 1000 bytes with one decimal: 2500 shows as 2.5KB
		// and 4000 as 4.0KB.
		assertEquals("2.5KB", summary(screen, R.string.setting_traffic_use_up_total_key));
		assertEquals("4.0KB", summary(screen, R.string.setting_traffic_use_down_total_key));
		assertEquals("1 h 2 min 5 s", summary(screen, R.string.setting_traffic_use_time_total_key));
		assertEquals("1 h 2 min 5 s", summary(screen, R.string.setting_traffic_last_use_time_key));

		Preference clear = screen.findPreference(screen.getString(R.string.setting_traffic_statistics_clear_key));
		clear.performClick(screen.getPreferenceScreen());
		assertEquals("0.0KB", summary(screen, R.string.setting_traffic_use_up_total_key));
		assertEquals("0 h 0 min 0 s", summary(screen, R.string.setting_traffic_use_time_total_key));
		// Reloading re-reads the stored settings, so the checks below prove the clear was
		// persisted and not just displayed.
		FreshSettings.reload();
		assertEquals(0f, InputSettings.getDownTrafficTotal(), 0f);
		assertEquals(0L, InputSettings.getUsedTimeTotal());
	}

	private static String summary(TrafficStatisticsActivity screen, int key) {
		return String.valueOf(screen.findPreference(screen.getString(key)).getSummary());
	}
}
