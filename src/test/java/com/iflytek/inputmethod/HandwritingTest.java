package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.inputmethod.setting.HandwriteSettingsActivity;
import com.renlerix.voiceinput42shandian.R;

import java.time.Duration;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AppEnvironment;
import unnamed.HandwritingArea;
import unnamed.InputSettings;

/**
 * Handwriting: the switch pad's handwriting key (F92) shows the writing area (AREA_TYPE 21);
 * strokes written there go to HcrInputManager and the native engine stand-in (with cloud
 * handwriting on, also to the speech SDK stand-in's QHCR session, whose best answer is merged in),
 * whose candidates show in the candidate bar and are committed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HandwritingTest {

	/**
	 * The candidates once the written character has ended: after the recognizer thread (which
	 * polls every 200 ms) has taken and processed the strokes (so the timeout can't overtake it, as
	 * on a phone, where the write delay is long), the write delay passes on the looper's clock, and
	 * the thread gives the final result and waits for the next stroke (at most 2 s each).
	 */
	static List<String> awaitCandidates(ImeHarness h) throws InterruptedException {
		Object hcr = PanelKeys.field(PanelKeys.field(FlyIME.getImeController(h.ime), "controller"), "hcrInput");
		for (int i = 0; i < 250 && (!((Collection) PanelKeys.field(hcr, "localStrokes")).isEmpty()
				|| ((Thread) PanelKeys.field(hcr, "localThread")).getState() != Thread.State.TIMED_WAITING); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InputSettings.getWriteDelay()));
		for (int i = 0; i < 250 && ((Thread) PanelKeys.field(hcr, "localThread")).getState() != Thread.State.WAITING; i++) {
			Thread.sleep(20);
		}
		ImeHarness.idle();
		return h.candidates();
	}

	/** Shows the handwriting layout (switch pad key F92); the centre of its writing area in the input view. */
	static float[] showWritingArea(ImeHarness h, PanelKeys keys) {
		keys.press(-1092);
		HandwritingArea area = keys.area(HandwritingArea.class);
		assertNotNull("writing area shown", area);
		View v = area.getView();
		int[] al = new int[2];
		int[] il = new int[2];
		v.getLocationInWindow(al);
		h.inputView.getLocationInWindow(il);
		return new float[] { al[0] - il[0] + v.getWidth() / 2f, al[1] - il[1] + v.getHeight() / 2f };
	}

	@Before
	public void freshDecoders() {
		FreshSettings.reload();
		PanelKeys.releaseDecoders();
	}

	@Test
	public void strokesGiveCandidatesAndOneIsCommitted() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		float[] c = showWritingArea(h, keys);
		float cx = c[0];
		float cy = c[1];

		// a horizontal stroke crossed by a vertical one, the second within the write delay
		keys.drag(cx - 90, cy, cx + 90, cy, 10);
		keys.drag(cx, cy - 80, cx, cy + 80, 10);
		List<String> cands = awaitCandidates(h);
		assertEquals("十", cands.get(0));
		assertEquals("the best one is composed at once", "十", h.editorText());

		// picking another candidate puts it in place of the first
		String other = cands.get(1);
		h.pressKey(other);
		assertEquals(other, h.editorText());

		// one vertical stroke: the next character
		keys.drag(cx, cy - 80, cx, cy + 80, 10);
		assertEquals("丨", awaitCandidates(h).get(0));
		assertEquals(other + "丨", h.editorText());
	}

	@Test
	public void cloudHandwritingMergesTheCloudAnswerIntoTheCandidates() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		// "Cloud handwriting: any network" chosen on the settings screen
		ActivityController<HandwriteSettingsActivity> settings = Robolectric.buildActivity(HandwriteSettingsActivity.class).setup();
		HandwriteSettingsActivity screen = settings.get();
		((ListPreference) screen.findPreference(screen.getString(R.string.handwrite_cloud_setting_key))).setValue("2");
		settings.pause().stop().destroy();
		float[] c = showWritingArea(h, keys);
		Object hcr = PanelKeys.field(PanelKeys.field(FlyIME.getImeController(h.ime), "controller"), "hcrInput");

		// 八: a left-falling stroke and, apart from it, a right-falling one
		keys.drag(c[0] - 10, c[1] - 70, c[0] - 90, c[1] + 50, 10);
		keys.drag(c[0] + 10, c[1] - 70, c[0] + 90, c[1] + 50, 10);
		// the cloud thread (polling every 200 ms) has opened its session before the write delay ends
		for (int i = 0; i < 250 && (Integer) PanelKeys.field(hcr, "mspState") == 1; i++) {
			Thread.sleep(20);
		}
		awaitCandidates(h);
		Thread cloud = (Thread) PanelKeys.field(hcr, "mspThread");
		assertNotNull("cloud recognition runs beside the local engine", cloud);
		cloud.join(3000); // the cloud answer has been handed on
		ImeHarness.idle();
		// the local engine alone gives 八 入 人; the cloud's best, 人, comes second
		assertEquals(List.of("八", "人", "入"), h.candidates().subList(0, 3));
	}

	@Test
	public void aGestureStrokeDeletesOnceGesturesAreTickedInTheSettings() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		float[] c = showWritingArea(h, keys);
		// the settings screen binds the decoder service that the IME is bound to, and applies the switch when left
		ActivityController<HandwriteSettingsActivity> settings = Robolectric.buildActivity(HandwriteSettingsActivity.class).setup();
		HandwriteSettingsActivity screen = settings.get();
		screen.findPreference(screen.getString(R.string.setting_gesture_switch_key)).performClick(screen.getPreferenceScreen());
		settings.pause().stop().destroy();

		keys.drag(c[0] - 90, c[1], c[0] + 90, c[1], 10); // 一, left to right
		assertEquals("一", awaitCandidates(h).get(0));
		assertEquals("一", h.editorText());
		keys.drag(c[0] + 90, c[1], c[0] - 90, c[1], 10); // right to left: the backspace gesture
		awaitCandidates(h);
		assertEquals("", h.editorText());
	}

	@Test
	public void theHandwritingAreaSettingSizesTheWritingOverlayOnThePinyinKeys() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("Menu"); // closes the logo menu that opens by itself on the first start
		Object hcr = PanelKeys.field(PanelKeys.field(FlyIME.getImeController(h.ime), "candidateBar"), "inputView");
		PopupWindow overlay = (PopupWindow) PanelKeys.field(hcr, "popupWindow");
		View writing = (View) PanelKeys.field(hcr, "forceView");
		assertTrue("half screen (the default): over the keys", overlay.isShowing());
		assertEquals(AppEnvironment.getInstance().getKeyboardHeight(), writing.getMeasuredHeight());
		// a tap on the overlay (over the keys, as it sits on a device) reaches the key under it
		RectF key = h.keyRect("MNO");
		int[] il = new int[2];
		h.inputView.getLocationInWindow(il);
		h.touch(writing, key.centerX() - il[0], key.centerY() - il[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("o", h.composing());
		h.pressKey("Clear");

		InputSettings.setHandwriteSetting(3); // full screen
		h.pressKey("F93"); // English (HCR 0): no overlay
		assertFalse(overlay.isShowing());
		h.pressKey("9-key");
		assertTrue(overlay.isShowing());
		assertEquals("the window laid out anew", AppEnvironment.getInstance().getScreenHeight(), writing.getHeight());
		// 十 over the editor, above the keys
		PanelKeys.drag(writing, 150, 200, 330, 200, 10);
		PanelKeys.drag(writing, 240, 120, 240, 280, 10);
		assertEquals("十", awaitCandidates(h).get(0));
	}

	@Test
	public void strokesOnThePinyinKeysOverlayGiveCandidates() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("Menu"); // closes the logo menu that opens by itself on the first start
		View writing = (View) PanelKeys.field(PanelKeys.field(PanelKeys.field(FlyIME.getImeController(h.ime), "candidateBar"), "inputView"), "forceView");
		RectF jkl = h.keyRect("JKL");
		int[] il = new int[2];
		h.inputView.getLocationInWindow(il);
		float cx = jkl.right - il[0];
		float cy = jkl.centerY() - il[1];
		// 十 over the keys: the first stroke is long enough to be writing, the second follows within the write delay
		PanelKeys.drag(writing, cx - 90, cy, cx + 90, cy, 10);
		PanelKeys.drag(writing, cx, cy - 80, cx, cy + 80, 10);
		assertEquals("十", awaitCandidates(h).get(0));
		assertEquals("十", h.editorText());
	}
}
