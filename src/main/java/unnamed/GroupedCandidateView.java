/*
 * Lays out the entries of one history group as page cells when the menu settings are in number
 * mode. On FLAG_CREATE, onUpdateFlags turns index labels on or off, picks the group whose type
 * matches the menu mode, resets the layout and selects index 0. bindMenuContext triggers that
 * update at setup. bindCell, getItemText and getWidth all read the selected group through
 * getCandidate. The fixed overrides at the end make filled cells normal keys that show text, with
 * no current item.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

public class GroupedCandidateView extends NormalPageArea {
	private ArrayList groups;
	private int selectedGroup;
	// cells per row of a page, one entry per row
	private int[] gravities;
	private static final int FLAG_CREATE = 8;

	public GroupedCandidateView(Context context, InputView inputView,
			TouchController touchController) {
		super(context, inputView, touchController);
	}

	/**
	 * Returns null while groups is unset or when the index is outside the selected group's
	 * entries, so bindCell can fall back to an empty cell.
	 */
	private NumberedName getCandidate(int index) {
		if ((this.groups != null) && (index >= 0)
				&& (index < ((ItemHistory) this.groups
						.get(this.selectedGroup)).getEntries().size()))
			return (NumberedName) ((ItemHistory) this.groups
					.get(this.selectedGroup)).getEntries().get(index);
		return null;
	}

	@Override
	protected int getCurrentIndex() {
		return -1;
	}

	@Override
	public void onUpdateFlags(int flags) {
		if (BitUtil.hasFlag(flags, FLAG_CREATE)) {
			AppEnvironment environment = AppEnvironment
					.getInstance();
			// Index labels need both a shown input view and a text style. The paint is made once
			// and resized to the style's text size on every update.
			if ((environment.isInputShown()) && (this.textStyle != null)) {
				this.indexEnabled = true;
				this.indexLayout = this.template.getIconSize();
				if (this.indexPaint == null)
					this.indexPaint = PaintFactory.createDitheredPaint();
				this.indexPaint.setTextSize(this.textStyle.getTextSize());
			} else
				this.indexEnabled = false;
			// Outside number mode it returns here, so groups and selectedGroup keep whatever the
			// last number-mode update set.
			if (!this.menuSettings.isNumberMode())
				return;
			LayoutParams menuLayout = this.menuContext
					.getLayoutParams();
			byte type = this.menuSettings.getMode();
			this.groups = this.menuSettings.getItems();
			this.selectedGroup = 0;
			// The first group whose type equals the mode wins; if none matches, the selection
			// stays at 0.
			for (int i = 0; i < this.groups.size(); i++)
				if (((ItemHistory) this.groups.get(i)).getType() == type) {
					this.selectedGroup = i;
					break;
				}
			resetLayout();
			this.gravities = new int[menuLayout.getHorizontalGravity()];
			for (int j = 0; j < this.gravities.length; j++)
				this.gravities[j] = menuLayout.getVerticalGravity();
			selectIndex(0, true);
		}
	}

	@Override
	protected void bindCell(int index, RectF bounds,
			KeyController cell) {
		Key key = cell.getKeyData();
		NumberedName candidate = getCandidate(index);
		if (this.indexEnabled) {
			// Labels count from 1 within the page, and 10 is shown as 0, like a number row: with
			// first index 20, index 29 gets label 10 and shows "0".
			int label = index - getFirstIndex() + 1;
			key.setText(String.valueOf(label == 10 ? 0 : label));
			key.setHasText(true);
		}
		if (candidate != null) {
			key.setLabel(candidate.getBaseName());
			key.setOrder(candidate.getIndex());
			cell.setKeyIndex(index);
			key.setRole(getDefaultType());
			key.setRepeatMode(RepeatMode.NORMAL);
			cell.setLoopEnabled(shouldShowText());
			cell.setSelected(isSuperscriptEnabled());
			// With getCurrentIndex at -1 and superscript off in this class, this selection call
			// only runs if a subclass changes them.
			if ((index == getCurrentIndex()) && (isSuperscriptEnabled()))
				cell.onSelectedChanged(true);
		} else {
			// An empty slot gets key index -1 and no label, so it is not bound to any entry.
			cell.setKeyIndex(-1);
			key.setLabel((String) null);
			key.setRole(KeyRole.NORMAL);
			key.setRepeatMode(RepeatMode.LABEL);
		}
		cell.updateBounds(bounds);
	}

	@Override
	public void bindMenuContext(LayoutGroup layoutGroup, StateListenerAware stateListenerAware) {
		super.bindMenuContext(layoutGroup, stateListenerAware);
		// FLAG_CREATE makes setup build group and index state at once.
		onUpdateFlags(FLAG_CREATE);
	}

	@Override
	public float getWidth(int index) {
		String text = getItemText(index);
		float width = 0.0F;
		if (text != null) {
			width += this.textPaint.measureText(text);
			if (this.indexEnabled) {
				// Adds the index label's width plus the index layout's left and right padding and
				// margins. This count starts from getLayoutPageStart, not from getFirstIndex as in
				// bindCell.
				int label = index - getLayoutPageStart() + 1;
				width += this.indexPaint.measureText(String.valueOf(label == 10 ? 0 : label))
						+ this.indexLayout.getPadding().left
						+ this.indexLayout.getPadding().right
						+ this.indexLayout.getMargin().left
						+ this.indexLayout.getMargin().right;
			}
		}
		return width;
	}

	@Override
	public int getRowCount() {
		return ((ItemHistory) this.groups.get(this.selectedGroup)).getEntries()
				.size();
	}

	@Override
	protected String getItemText(int index) {
		String text = null;
		if ((index >= 0) && (index < getRowCount()))
			text = getCandidate(index).getBaseName();
		return text;
	}

	@Override
	protected boolean shouldShowText() {
		return true;
	}

	@Override
	protected boolean isSuperscriptEnabled() {
		return false;
	}

	@Override
	protected KeyRole getDefaultType() {
		return KeyRole.NORMAL;
	}

	@Override
	protected boolean isAutoAdvance() {
		return true;
	}
}
