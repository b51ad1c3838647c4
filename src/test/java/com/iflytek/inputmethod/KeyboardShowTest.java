/*
 * Builds the input view through ImeHarness and checks that the 9-key layout lists its keys with
 * their codes. It renders the window into a bitmap to prove captions are really drawn. It then
 * types 9 and 6 and expects 我 among the candidates, drawn in its cell.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The input view as FlyIME shows it: the 9-key pinyin keyboard and its candidate bar, drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class KeyboardShowTest {

	/** Whether the window draws dark (text) pixels inside r. */
	private static boolean hasText(ImeHarness h, RectF r) {
		View root = h.activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the whole decor view into a bitmap the same size, so key rectangles from the
		// harness map straight to pixels.
		root.draw(new Canvas(b));
		// Starts one pixel inside each edge, so a key's border line on the rectangle's outline is
		// not taken for text.
		for (int x = (int) r.left + 1; x < r.right - 1; x++) {
			for (int y = (int) r.top + 1; y < r.bottom - 1; y++) {
				int c = b.getPixel(x, y);
				// A pixel counts as text when its red, green and blue sum below 150, so black (0)
				// counts and mid-grey (128 × 3 = 384) does not.
				if (Color.red(c) + Color.green(c) + Color.blue(c) < 150) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void keysAndCandidatesShowTheirCaptions() throws Exception {
		ImeHarness h = new ImeHarness();
		List<String> keys = h.shownKeys();
		assertTrue(keys.toString(), keys.containsAll(List.of("Menu(-1)", "9-key(-1090)", "ABC(50)", "PQRS(55)",
				"Clear(-1069)", "Space(-1071)", "中/En(-1053)")));
		assertTrue("caption of a letter key", hasText(h, h.keyRect("PQRS")));
		assertTrue("caption of a tool key", hasText(h, h.keyRect("Edit")));

		h.pressKey("9");
		h.pressKey("6");
		assertTrue(h.candidates().toString(), h.candidates().contains("我"));
		assertTrue("a candidate is drawn", hasText(h, h.keyRect(h.candidates().get(1)))); // the first is highlighted
	}
}
