package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.HandwritingArea;

/** Switching layouts: the switch pad in the candidate bar (F90..F93) and swipes (config.ini SW_MAIN). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LayoutSwitchTest {

	@Test
	public void switchPadPicksTheLayouts() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		assertNotNull("9 keys: digit 2 = ABC", keys.find('2'));

		keys.press(-1091);
		assertNotNull("26 keys", keys.find('q'));
		assertNull(keys.find(-1021));

		keys.press(-1092);
		assertNotNull("handwriting area", keys.area(HandwritingArea.class));

		keys.press(-1093);
		assertNotNull("English keys have shift", keys.find(-1021));

		keys.press(-1090);
		assertNotNull(keys.find('2'));
		assertNull(keys.find('q'));
	}

	@Test
	public void swipesMoveAlongTheSwitchRow() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		// swipes count in the keyboard's lowest quarter
		float y = h.inputView.getHeight() * 0.92f;
		assertEquals("Pinyin9", keys.layoutName());

		keys.drag(60, y, 420, y, 8);
		assertEquals("Pinyin26", keys.layoutName());
		assertNotNull(keys.find('q'));

		keys.drag(420, y, 60, y, 8);
		assertEquals("Pinyin9", keys.layoutName());
		// from the row's first layout a left swipe wraps round to its last
		keys.drag(420, y, 60, y, 8);
		assertEquals("Stroke", keys.layoutName());

		// a drag high on the keyboard is no swipe
		keys.drag(60, h.inputView.getHeight() * 0.3f, 420, h.inputView.getHeight() * 0.3f, 8);
		assertEquals("Stroke", keys.layoutName());
	}
}
