/*
 * Opens the symbols panel with the Sym key, switches groups with the group keys, reads cell labels
 * from the GroupedCandidateView area, and taps cells at their drawn centres. It then checks what
 * the editor received and whether the panel has closed. Both helpers reach the area's items list
 * by reflection through PanelKeys.field.
 */
package com.iflytek.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GroupedCandidateView;
import unnamed.KeyController;

/** The symbols panel: the Sym key (F200), group keys F2nn, cells from SymbolDataManager (assets/symbol). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SymbolPanelTest {

	/** Labels of the symbol cells shown now. */
	static List<String> cells(PanelKeys keys) {
		List<String> out = new ArrayList<String>();
		// When the panel is closed, area returns null and field fails on it, so call this only
		// while the panel is shown.
		for (Object c : (List) PanelKeys.field(keys.area(GroupedCandidateView.class), "items")) {
			// Only items with a non-negative key index count as cells; the rest of the list is
			// skipped.
			if (((KeyController) c).getKeyIndex() >= 0) {
				out.add(((KeyController) c).getKey().getLabel());
			}
		}
		return out;
	}

	static void tapCell(ImeHarness h, PanelKeys keys, String label) {
		// Unlike cells, this matches any item whose label is equal, whatever its key index, and
		// stops at the first match.
		for (Object c : (List) PanelKeys.field(keys.area(GroupedCandidateView.class), "items")) {
			KeyController k = (KeyController) c;
			if (label.equals(k.getKey().getLabel())) {
				// center gives the point in the input view's coordinates, which is where the touch
				// is sent.
				float[] p = keys.center(k);
				h.touch(h.inputView, p[0], p[1]);
				return;
			}
		}
		throw new AssertionError("no cell " + label);
	}

	@Test
	public void symbolKeyShowsGroupsAndCommitsSymbol() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		h.pressKey("Sym"); // F200: the Chinese group at once
		assertNotNull("group keys shown", keys.find(-1202));
		// The first four cells are compared in the order they are shown.
		assertEquals("，。？！", String.join("", cells(keys).subList(0, 4)));
		tapCell(h, keys, "。");
		assertEquals("。", h.editorText());
		// Committing a cell also closes the panel, so its area is gone.
		assertNull("back on the keyboard", keys.area(GroupedCandidateView.class));

		h.pressKey("Sym");
		keys.press(-1203);
		assertEquals(",.?!", String.join("", cells(keys).subList(0, 4)));
		tapCell(h, keys, "?");
		// The second symbol is appended after the first, giving two characters.
		assertEquals("。?", h.editorText());
	}

	@Test
	public void recentGroupPutsLastUsedSymbolFirst() throws Exception {
		ImeHarness h = new ImeHarness();
		PanelKeys keys = new PanelKeys(h);
		h.pressKey("Sym");
		keys.press(-1204);
		tapCell(h, keys, "÷");
		h.pressKey("Sym");
		keys.press(-1220);
		// The recent group lists the last symbol used first.
		assertEquals("÷", cells(keys).get(0));
		// Opening the recent group commits nothing; the editor still holds only the one symbol.
		assertEquals("÷", h.editorText());
		keys.press(-1010); // one Back closes
		assertNull(keys.area(GroupedCandidateView.class));
	}
}
