package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Candidate strip showing one group of entries at a time, chosen by the model's selected type.
 */
public class GroupedCandidateView extends NormalPageArea {
	private ArrayList groups;
	private int selectedGroup;
	// cells per row of a page, one entry per row
	private int[] gravities;
	private static final int FLAG_CREATE = 8;

	public GroupedCandidateView(Context paramContext, InputView paramInputView,
			TouchController paramHostDelegate) {
		super(paramContext, paramInputView, paramHostDelegate);
	}

	/**
	 * Returns null for a negative or too large index, or before groups is set; indices count
	 * within the selected group only.
	 */
	private NumberedName getCandidate(int paramInt) {
		if ((this.groups != null) && (paramInt >= 0)
				&& (paramInt < ((ItemHistory) this.groups
						.get(this.selectedGroup)).getEntries().size()))
			return (NumberedName) ((ItemHistory) this.groups
					.get(this.selectedGroup)).getEntries().get(paramInt);
		return null;
	}

	@Override
	protected int getCurrentIndex() {
		// -1 matches no cell, so bindCell never marks a cell as current.
		return -1;
	}

	@Override
	public void onUpdateFlags(int paramInt) {
		if (BitUtil.hasFlag(paramInt, FLAG_CREATE)) {
			AppEnvironment localCharRect = AppEnvironment
					.getInstance();
			if ((localCharRect.isInputShown()) && (this.textStyle != null)) {
				this.indexEnabled = true;
				this.indexLayout = this.template.getIconSize();
				if (this.indexPaint == null)
					this.indexPaint = PaintFactory.createDitheredPaint();
				this.indexPaint.setTextSize(this.textStyle.getTextSize());
			} else
				this.indexEnabled = false;
			// Index labels are set up even when grouped mode is off; only the group state is left
			// untouched.
			if (!this.menuSettings.isNumberMode())
				return;
			LayoutParams localLayoutNode = this.menuContext
					.getLayoutParams();
			byte type = this.menuSettings.getMode();
			this.groups = this.menuSettings.getItems();
			// Falls back to the first group when no group has the selected type.
			this.selectedGroup = 0;
			for (int i = 0; i < this.groups.size(); i++)
				if (((ItemHistory) this.groups.get(i)).getType() == type) {
					this.selectedGroup = i;
					break;
				}
			resetLayout();
			this.gravities = new int[localLayoutNode.getHorizontalGravity()];
			for (int j = 0; j < this.gravities.length; j++)
				this.gravities[j] = localLayoutNode.getVerticalGravity();
			selectIndex(0, true);
		}
	}

	@Override
	protected void bindCell(int paramInt, RectF paramRectF,
			KeyController paramCellView) {
		Key localKeyInfo = paramCellView.getKeyData();
		NumberedName localCandidate = getCandidate(paramInt);
		if (this.indexEnabled) {
			// Labels run 1 to 9 and the tenth cell shows 0, e.g. first index 20 and cell 29 give
			// "0".
			int i = paramInt - getFirstIndex() + 1;
			localKeyInfo.setText(String.valueOf(i == 10 ? 0 : i));
			localKeyInfo.setHasText(true);
		}
		if (localCandidate != null) {
			localKeyInfo.setLabel(localCandidate.getBaseName());
			localKeyInfo.setOrder(localCandidate.getIndex());
			paramCellView.setKeyIndex(paramInt);
			localKeyInfo.setRole(getDefaultType());
			localKeyInfo.setRepeatMode(RepeatMode.NORMAL);
			paramCellView.setLoopEnabled(shouldShowText());
			paramCellView.setSelected(isSuperscriptEnabled());
			if ((paramInt == getCurrentIndex()) && (isSuperscriptEnabled()))
				paramCellView.onSelectedChanged(true);
		} else {
			// Cells past the last entry get key index -1 and no label.
			paramCellView.setKeyIndex(-1);
			localKeyInfo.setLabel((String) null);
			localKeyInfo.setRole(KeyRole.NORMAL);
			localKeyInfo.setRepeatMode(RepeatMode.LABEL);
		}
		paramCellView.updateBounds(paramRectF);
	}

	@Override
	public void bindMenuContext(LayoutGroup layoutParams, StateListenerAware stateListenerAware) {
		super.bindMenuContext(layoutParams, stateListenerAware);
		// 8 is FLAG_CREATE, so setup builds group and index state at once.
		onUpdateFlags(8);
	}

	@Override
	public float getWidth(int paramInt) {
		String str = getItemText(paramInt);
		float f = 0.0F;
		if (str != null) {
			f += this.textPaint.measureText(str);
			if (this.indexEnabled) {
				// Adds the index text width plus the index layout's horizontal padding and margin.
				int first = pageStarts.isEmpty() ? 0 : ((Integer) pageStarts.get(pageStarts.size() - 1)).intValue();
				int i = paramInt - first + 1;
				f += this.indexPaint.measureText(String.valueOf(i == 10 ? 0 : i))
						+ this.indexLayout.getPadding().left
						+ this.indexLayout.getPadding().right
						+ this.indexLayout.getMargin().left
						+ this.indexLayout.getMargin().right;
			}
		}
		return f;
	}

	@Override
	public int getRowCount() {
		return ((ItemHistory) this.groups.get(this.selectedGroup)).getEntries()
				.size();
	}

	@Override
	protected String getItemText(int paramInt) {
		String localObject = null;
		if ((paramInt >= 0) && (paramInt < getRowCount()))
			localObject = getCandidate(paramInt).getBaseName();
		return localObject;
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
