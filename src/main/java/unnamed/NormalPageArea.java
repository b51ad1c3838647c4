/*
 * Paged candidate bar whose rows and labels come from menuSettings. On bind it sets the text size,
 * passes itself to the page view as its layout, and runs onUpdateFlags(4). That call rebuilds the
 * pages, finds the page holding the settings' current index, marks that item selected and moves to
 * its page. bindCell fills cells as combination keys, and getWidth measures either the label text
 * or, in index mode, only the index number plus spacing.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import com.iflytek.inputmethod.newui.view.display.impl.PageAreaView;

/**
 * 标准分页式候选选择器
 */
public class NormalPageArea extends PagedCandidateView {

	public NormalPageArea(Context context, InputView parent, TouchController parentHost) {
		super(context, parent, parentHost);
	}

	/**
	 * 获取当前选中候选词索引
	 */
	protected int getCurrentIndex() {
		// The selected candidate index comes from the settings' column count; a negative value
		// means there is no selection.
		return menuSettings.getColumnCount();
	}

	/**
	 * 根据标记刷新组件
	 * 
	 * @param uFlags 标记集合
	 */
	@Override
	public void onUpdateFlags(int uFlags) {
		if (BitUtil.hasFlag(uFlags, 4)) {
			resetLayout();
			// The page is reset to 0 before fillPages and moved to the found page afterwards.
			selectIndex(0, true);
			fillPages();
			int currentSelect = getCurrentIndex();
			int pgIndex;
			if (currentSelect >= 0) {
				// 查找当前选中候选词所在的页
				for (pgIndex = 0; pgIndex < pageStarts.size(); pgIndex++) {
					int pageBase = getPageStart(pgIndex);
					int pageBound = getPageEnd(pgIndex);
					if (pageBase <= currentSelect && currentSelect < pageBound) {
						break;
					}
				}
				// 标记到当前选中的候选词
				if (currentSelect < getRowCount() && currentSelect < items.size()) {
					KeyController firstItem = (KeyController) items.get(currentSelect);
					firstItem.onSelectedChanged(true);
				}
			} else {
				pgIndex = 0;
			}
			selectIndex(pgIndex, true);
		}
	}
	
	@Override
	protected boolean hasCandidateAt(int row) {
		return false;
	}
	
	/**
	 * 初始化候选词气泡段落集合
	 */
	@Override
	public void bindMenuContext(LayoutGroup gp, StateListenerAware parentListener) {
		super.bindMenuContext(gp, parentListener);
        Appearance hint = template.getCurrentSkin();
        textPaint.setTextSize(hint.getTextSize());
        ((PageAreaView) areaView).setLayout(this);
        // 重新配置当前条目的渲染风格
        onUpdateFlags(4);
	}

	@Override
	protected void bindCell(int startIndex, RectF bounds, KeyController view) {
		Key keyData = view.getKeyData();
		String itemText = getItemText(startIndex);
		if (itemText != null) {
			keyData.setLabel(itemText);
			view.setKeyIndex(startIndex);
			keyData.setRole(getDefaultType());
			keyData.setRepeatMode(RepeatMode.NORMAL);
			// In this class looping stays off and the selected state stays on, because the two
			// overrides below return false and true.
			view.setLoopEnabled(shouldShowText());
			view.setSelected(isSuperscriptEnabled());
		} else {
			view.setKeyIndex(-1);
			keyData.setLabel((String) null);
			keyData.setRole(KeyRole.NORMAL);
			keyData.setRepeatMode(RepeatMode.LABEL);
		}
		view.updateBounds(bounds);
	}

	@Override
	protected boolean shouldShowText() {
		return false;
	}
	
	@Override
	protected boolean isSuperscriptEnabled() {
		return true;
	}
	
	@Override
	protected boolean isPagingDisabled() {
		return false;
	}
	
	@Override
	protected KeyRole getDefaultType() {
		return KeyRole.COMBINATION;
	}
	
	protected String getItemText(int row) {
		return row >= 0 && row < getRowCount() ? menuSettings.getKeyText(row) : null;
	}

	@Override
	public float getWidth(int row) {
		float width = 0.0F;
		String itemText = getItemText(row);
		if (itemText != null) {
			width = 0.0F + textPaint.measureText(itemText);
			// 编号模式下按序号文本加边距计算宽度
			if (indexEnabled) {
				// In index mode the width is the index label's width alone, not added to the text
				// width, e.g. row 12 with first index 10 measures "3".
				width = indexPaint.measureText(String.valueOf(row - getFirstIndex() + 1))
						+ indexLayout.getPadding().left + indexLayout.getPadding().right
						+ indexLayout.getMargin().left + indexLayout.getMargin().right;
			}
		}
		return width;
	}

	@Override
	public int getRowCount() {
		return menuSettings.getKeyCount();
	}

	@Override
	public boolean onSwipe(Direction direction) {
        boolean dealed = true;
        switch(direction) {
        	case LEFT:
        		{
	        		layoutChildren();
        			// -1013 for LEFT and -1012 for RIGHT, each sent with the current page count
        			// after laying out children.
        			menuSettings.handleCommand(-1013, getPageCount());
        			AppLogger.d("NormalArea", "mGestureDetector ok KEYCODE_PAGE_LEFT");
				}break;
	        case RIGHT:
	        	{
	        		layoutChildren();
	        		menuSettings.handleCommand(-1012, getPageCount());
	        		AppLogger.d("NormalArea", "mGestureDetector ok KEYCODE_PAGE_RIGHT");
	        	}
        		break;
        	default:
        		dealed = false;
        }
        return dealed;
	}

	@Override
	protected boolean isAutoAdvance() {
		return false;
	}

}
