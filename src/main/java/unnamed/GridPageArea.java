/*
 * Lays candidates out as pages, each holding columnsPerRow cells in one horizontal row, with
 * circular paging. A flag update with bit 8 in number mode loads the column count and item list
 * once per binding. It then finds the first item whose type matches the settings' mode, switches
 * to that item's page and marks the item selected. bindMenuContext clears pageLoaded and runs that
 * path. layoutUntil appends page starts, and bindCell fills each cell from the matching candidate.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 按列排列的分页视图，自动定位到当前类型的条目，且支持环形分页
 */
public class GridPageArea extends NormalPageArea {

	/**
	 * Cells per page, read from the layout's vertical gravity on first load; it is the page step
	 * and the divisor for page and column.
	 */
	private int columnsPerRow;
	/**
	 * Column of the highlighted item within its page; added to the page start in getCurrentIndex.
	 */
	private int columnOffset;
	private ArrayList candidates;
	/**
	 * Set after the first load so later flag updates reuse candidates; bindMenuContext clears it.
	 */
	private boolean pageLoaded;

	public GridPageArea(Context context, InputView parent, TouchController parentHost) {
		super(context, parent, parentHost);
	}
	
	/**
	 * Clicks the first item of the current page. When the next page's start is not positive, the
	 * row count is used as the bound, and the base is clamped below that bound.
	 */
	private void updateSelectedItem() {
		int cursorPageBase = getPageStart(currentIndex);
		int cursorPageBound = getPageStart(currentIndex + 1);
		if (cursorPageBound <= 0) cursorPageBound = getRowCount();
		if (cursorPageBase >= cursorPageBound) cursorPageBase = cursorPageBound - 1;
		if (cursorPageBase < items.size()) {
			((KeyController) items.get(cursorPageBase)).performClick();
		}
	}
	
	@Override
	protected boolean usesCircularPaging() {
		return true;
	}
	
	/**
	 * 获取当前选中索引
	 */
	@Override
	protected int getCurrentIndex() {
		// For example, a page start of 8 with a column offset of 2 gives index 10.
		return columnOffset + getPageStart(currentIndex);
	}
	
	/**
	 * 根据标记刷新组件
	 * 
	 * @param uFlags 标记集合
	 */
	@Override
	public void onUpdateFlags(int uFlags) {
		if (BitUtil.hasFlag(uFlags, 8)
				&& menuSettings.isNumberMode()) {
			byte targetType = menuSettings.getMode();
			// columnsPerRow and candidates are assigned only here, so this branch must run before
			// the paging methods that read them.
			if (!pageLoaded) {
				resetLayout();
				columnsPerRow = getLayout().getVerticalGravity();
				candidates = menuSettings.getItems();
				if (usesCircularPaging()) {
					fillPages();
					pageLoaded = true;
				}
			}
			// An empty list returns early and keeps the previous page and column offset.
			if (candidates.isEmpty()) return;
			// 定位当前类型的条目所在页码，找不到时定位到首个条目
			int selectedIndex = 0;
			while (selectedIndex < candidates.size()) {
				ItemHistory activeCommand = (ItemHistory) candidates.get(selectedIndex);
				if (activeCommand.getType() == targetType) break;
				selectedIndex++;
			}
			// With no item of the wanted type, the first item is used.
			if (selectedIndex >= candidates.size()) {
				selectedIndex = 0;
			}
			// For example, with 4 columns a match at index 9 falls on page 2 at column 1.
			int activePage = selectedIndex / columnsPerRow;
			if (currentIndex != activePage) {
				((ScrollListener) areaView).onScrollCancel();
				selectIndex(activePage, true);
			}
			// 计算高亮条目所在行的列偏移
			columnOffset = selectedIndex % columnsPerRow;
			if (selectedIndex < items.size()) {
				KeyController firstItem = (KeyController) items.get(selectedIndex);
				firstItem.onSelectedChanged(true);
			}
		}
	}

	@Override
	protected void bindCell(int startIndex, RectF bounds, KeyController view) {
		Key keyData = view.getKeyData();
		String itemText = getItemText(startIndex);
		if (itemText != null) {
			keyData.setLabel(itemText);
			// Every non-null action of the key takes the candidate's label as its key name, from
			// the same index as the text.
			for (KeyAction firstAction: keyData.getActions()) {
				if (firstAction != null) {
					ItemHistory activeCommand = (ItemHistory) candidates.get(startIndex);
					firstAction.setKeyName(activeCommand.getLabel());
				}
			}
			view.setKeyIndex(startIndex);
			view.setSelected(true);
			
			keyData.setRole(KeyRole.NORMAL);
			keyData.setRepeatMode(RepeatMode.NORMAL);
		} else {
			view.setKeyIndex(-1);
			keyData.setLabel((String) null);
			keyData.setRepeatMode(RepeatMode.LABEL);
		}
		view.updateBounds(bounds);
	}
	
	/**
	 * 初始化候选词气泡段落集合
	 */
	@Override
	public void bindMenuContext(LayoutGroup gp, StateListenerAware parentListener) {
		super.bindMenuContext(gp, parentListener);
		pageLoaded = false;
        Appearance hint = template.getCurrentSkin();
        textPaint.setTextSize(hint.getTextSize());
        // 重新配置当前条目的渲染风格
        onUpdateFlags(8);
	}

	/**
	 * LEFT sends -1013 and RIGHT sends -1012, both with 13 as the argument; any other direction
	 * returns false.
	 */
	@Override
	public boolean onSwipe(Direction direction) {
        boolean dealed = true;
        switch(direction) {
	    	case LEFT:
	    		{
	    			onDetach();
	    			menuSettings.handleCommand(-1013, 13);
				}break;
	        case RIGHT:
	        	{
	        		onDetach();
	        		menuSettings.handleCommand(-1012, 13);
	        	}
        		break;
        	default:
        		dealed = false;
        }
        return dealed;
	}

	/**
	 * 启用滚动后需要激活首页征集选中状态
	 */
	@Override
	public boolean setScrollable(boolean enabled) {
		boolean updated = false;
		// The first item of the current page is clicked only when the parent reports a change.
		if (super.setScrollable(enabled)) {
			updateSelectedItem();
			updated = true;
		}
		return updated;
	}
	
	@Override
	public int getItemOffset(int row) {
		// Every row advances by the same column count, whatever row is asked for.
		return columnsPerRow;
	}
	
	/**
	 * 启用滚动后需要激活首页征集选中状态
	 */
	@Override
	public boolean setLooping(boolean enabled) {
		boolean updated = false;
		if (super.setLooping(enabled)) {
			updateSelectedItem();
			updated = true;
		}
		return updated;
	}
	
	/** 按列排列布局，直到指定页已完成布局 */
	@Override
	protected boolean layoutUntil(int pageCount) {
		if (pageCount >= pageStarts.size()) {
			LayoutParams layout = getLayout();
			LayoutParams style = template.getLayoutParams();
			LayoutParams first = getItemRect(0);
			// The first item's width serves as the gap between cells, or 0 when there is no first
			// item.
			float childRatio = first == null ? 0 : first.getWidth();
			float spaceRatio = style.getPadding().left;
			float extraWidth = style.getPadding().right;
			float blockWidth = (layout.getWidth()
					- layout.getMargin().left
					- layout.getMargin().right
					- (columnsPerRow + 1) * childRatio) / columnsPerRow;
			float itemSize = (layout.getHeight()
					- layout.getMargin().top
					- layout.getMargin().bottom) / layout.getHorizontalGravity();
			int currentPage = pageStarts.size();
			int pageOffset = 0;
			RectF bounds = new RectF();
			while (currentPage <= pageCount) {
				if (currentPage > 0) {
					// A page begins where the previous page ended; the first page begins at 0.
					pageOffset = (Integer) pageStarts.get(currentPage - 1);
				} else {
					pageOffset = 0;
				}
				for (int index = 0; index < columnsPerRow; index++) {
					// 计算出下一个元素的偏移和尺寸
					bounds.top = style.getPadding().top;
					bounds.bottom = bounds.top + itemSize;
					bounds.left = spaceRatio + childRatio
							+ index * (blockWidth + spaceRatio + childRatio + extraWidth);
					bounds.right = bounds.left + blockWidth;
					layoutCell(pageOffset + index, bounds);
				}
				// Each page ends columnsPerRow items after its start, e.g. 0, 4, 8 for 4 columns.
				pageStarts.add(pageOffset + columnsPerRow);
				currentPage++;
			}
		}
		return true;
	}


	@Override
	public float getWidth(int row) {
		String itemText = getItemText(row);
		return itemText != null ? textPaint.measureText(itemText) : 0.0F;
	}
	
	@Override
	public int getRowCount() {
		return candidates.size();
	}

	@Override
	protected String getItemText(int row) {
		return row >= 0 && row < candidates.size() ?
				((ItemHistory) candidates.get(row)).getName() : null;
	}
	
}
