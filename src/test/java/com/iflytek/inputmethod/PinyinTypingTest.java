/*
 * Types through ImeHarness by pressing keys by their labels, then reads the composing text, the
 * candidate list and the editor text. The candidates come from the decoding engine, so the
 * expected words depend on its dictionaries and on what it has learnt. The tests cover nine-key
 * and 26-key pinyin, backspace, commit by candidate key and by Space, a learnt phrase, a custom
 * phrase code, and paging by key and by swipe.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pinyin typing on the shown keyboard: keys, candidates from the engine, commit of a candidate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PinyinTypingTest {

	@Test
	public void nineKeyPinyinShowsCandidatesAndCommitsThePickedOne() throws Exception {
		ImeHarness h = new ImeHarness();
		// Each entry is a key's label followed by its code in brackets; on failure the whole list
		// is printed.
		assertTrue(h.shownKeys().toString(), h.shownKeys().containsAll(List.of("ABC(50)", "WXYZ(57)", "⌫(-1007)")));
		// split("") gives five one-digit strings, each pressed as a key label.
		for (String k : "64426".split("")) {
			h.pressKey(k); // MNO GHI GHI ABC MNO
		}
		// The engine splits the five digits into the syllables ni and hao, joined by an
		// apostrophe.
		assertEquals("ni'hao", h.composing());
		assertEquals("你好", h.candidates().get(0));
		h.pressKey("你好");
		assertEquals("你好", h.editorText());
		assertNull(h.composing());
	}

	@Test
	public void twentySixKeyPinyinSpaceCommitsTheFirstCandidate() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("26-key");
		for (String k : "nihaoo".split("")) {
			h.pressKey(k);
		}
		// Six letters were typed; backspace removes the extra o, leaving nihao.
		h.pressKey("⌫");
		assertEquals("ni'hao", h.composing());
		// The whole first page is compared, including its order.
		assertEquals(List.of("你好", "你", "尼", "泥"), h.candidates());
		h.pressKey("Space");
		assertEquals("你好", h.editorText());
		assertNull(h.composing());
		assertTrue(h.candidates().toString(), h.candidates().contains("吗")); // words that follow 你好
	}

	@Test
	public void aPickedPhraseIsLearntAndACustomPhraseComesByItsCode() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("26-key");
		for (String k : "tahao".split("")) {
			h.pressKey(k);
		}
		assertEquals(List.of("他好", "他", "她", "它"), h.candidates());
		// Picking 她 consumes only "ta"; the remaining "hao" still composes, and 号 commits it,
		// which gives 她号.
		h.pressKey("她");
		h.pressKey("号");
		assertEquals("她号", h.editorText());
		for (String k : "tahao".split("")) {
			h.pressKey(k);
		}
		assertEquals("她号", h.candidates().get(0)); // the user word comes first now
		// Space commits the learnt phrase, so d and h then start a new composition.
		h.pressKey("Space");
		h.pressKey("d");
		h.pressKey("h");
		assertEquals("电话", h.candidates().get(0)); // raw/cphrase_default: dh
	}

	@Test
	public void theNextPageKeyTurnsThePage() throws Exception {
		ImeHarness h = new ImeHarness();
		// Two digits give a page of candidates, which is kept to compare with the next page.
		h.pressKey("6");
		h.pressKey("4");
		List<String> first = h.candidates();
		h.pressKey("›"); // F13 with TARGET 11: the candidate list
		List<String> next = h.candidates();
		assertFalse(next.isEmpty());
		// The next page's first word must not be on the first page, which shows the page turned
		// rather than reshowing the same list.
		assertFalse(next.toString(), first.contains(next.get(0)));
	}

	@Test
	public void aSwipeOnTheCandidateBarTurnsThePage() throws Exception {
		ImeHarness h = new ImeHarness();
		h.pressKey("26-key");
		h.pressKey("s");
		List<String> first = h.candidates();
		// The stroke starts on the last candidate of the page so that it runs leftwards across the
		// candidates.
		RectF r = h.keyRect(first.get(first.size() - 1));
		View window = h.activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// i = 0 is the down at the centre; i = 1 to 4 move 50 px left each 20 ms; i = 5 lifts 250
		// px left of the start, 100 ms after the down.
		for (int i = 0; i <= 5; i++) { // a quick stroke to the left over the candidates
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, r.centerX() - i * 50, r.centerY(), 0);
			window.dispatchTouchEvent(e);
			e.recycle();
		}
		// Lets posted work run before the list is read.
		ImeHarness.idle();
		List<String> next = h.candidates();
		assertFalse(next.isEmpty());
		assertFalse(next.toString(), first.contains(next.get(0)));
		// The swipe turns the page only: the composing text keeps its single letter.
		assertEquals("s", h.composing());
	}
}
