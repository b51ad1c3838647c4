/*
 * Vertically scrolling list of labelled key items. bindMenuContext caches the viewport height and
 * the number of rows that fit, rounded up, then runs onUpdateFlags(4). That call clears state and
 * loads labels from the settings keys when there are any, marking the list external, or from the
 * context overlays otherwise. It then builds one item per row. The row count is never below
 * rowsPerPage, so short lists get blank padding items. onScrollBy clamps the offset, and
 * updateVisibleItems moves every item and recomputes the visible index range.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持滚动的列表视图
 */
public class ScrollableListArea extends MenuArea {

	/** 存放输出列表 */
	protected List labels;
	/** 候选词展示风格 */
	protected Key labelStyle;
	/** 是否使用外部候选词列表 */
	protected boolean usesExternalList;
	/** 可见区域的第一个条目索引和最后一个条目索引 */
	protected int firstVisibleIndex, lastVisibleIndex;
	/** 滚动偏移 */
	protected float scrollOffset;
	/** 缓存候选词区域尺寸和渲染范围 */
	protected RectF itemRect = new RectF();
	/** 一屏可显示的行数 */
	protected int  rowsPerPage;
	/** 显示区域的高度 */
	protected float viewportHeight;

	public ScrollableListArea(Context context, InputView parent, TouchController parentHost) {
		super(context, parent, parentHost);
	}

	/**
	 * 根据标记刷新组件
	 * 
	 * @param uFlags 标记集合
	 */
	@Override
	public void onUpdateFlags(int uFlags) {
		if (BitUtil.hasFlag(uFlags, 4)) {
			resetState();
			loadLabels();
			loadItems();
			firstVisibleIndex = 0;
			// Before any scroll, the visible range is taken as 0 through rowsPerPage.
			lastVisibleIndex = rowsPerPage;
			if (usesExternalList) {
				int candidateCount = menuSettings.getKeyCount();
				int selectedIndex = menuSettings.getColumnCount();
				if (selectedIndex >= 0 && selectedIndex < candidateCount
						&& selectedIndex < items.size()) {
					// 标记选中条目并滚动到可见区域中部
					KeyController firstItem = (KeyController) items.get(selectedIndex);
					firstItem.onSelectedChanged(true);
					RectF potential = firstItem.getRectF();
					// Scrolls the selected row toward the middle, e.g. rowsPerPage 5, row height
					// 40 and row top 300 give 2 × 40 − 300 = −220, so the offset becomes 220
					// before clamping.
					onScrollBy(0, (int) (rowsPerPage / 2 * potential.height() - potential.top));
				}
			}
			areaView.invalidate();
		}
	}
	
	/**
	 * Reuses the item at this index after resetting it, or appends a new one built from a clone of
	 * labelStyle. loadItems passes indices in ascending order, which keeps the list aligned.
	 */
	protected void addItemView(int viewIndex, RectF bounds) {
		KeyController entry;
		if (viewIndex < items.size()) {
			entry = (KeyController) items.get(viewIndex);
			entry.resetState();
		} else {
			entry = new KeyController(context, this, menuSettings, focusHost);
			entry.bindKeyData(labelStyle.clone());
			items.add(entry);
		}
		bindItemView(viewIndex, bounds, entry);
	}

	/**
	 * A missing label produces a blank item with index -1. External lists use the combination role
	 * and set the selected state; overlay lists use the normal role with the selected state
	 * cleared.
	 */
	protected void bindItemView(int startIndex, RectF bounds, KeyController view) {
		Key keyData = view.getKeyData();
		String itemText = getLabel(startIndex);
		if (itemText != null) {
			keyData.setLabel(itemText);
			view.setKeyIndex(startIndex);
			
			keyData.setRepeatMode(RepeatMode.NORMAL);
			if (usesExternalList) {
				keyData.setRole(KeyRole.COMBINATION);
			} else {
				keyData.setRole(KeyRole.NORMAL);
			}
		} else {
			view.setKeyIndex(-1);
			keyData.setLabel((String) null);
			keyData.setRepeatMode(RepeatMode.LABEL);
			keyData.setRole(KeyRole.NORMAL);
		}
		view.updateBounds(bounds);
		if (usesExternalList) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}
	}
	
	/**
	 * 初始化候选词列表容器
	 */
	@Override
	public void bindMenuContext(LayoutGroup gp, StateListenerAware parentListener) {
		super.bindMenuContext(gp, parentListener);
		// The anchor key is the template for every item and supplies the row height.
		labelStyle = gp.getAnchor();
		// 缓存容器坐标系尺寸，避免激活时重复测量
		LayoutParams layout = getLayout();
		viewportHeight = layout.getHeight()
				- layout.getMargin().top
				- layout.getMargin().bottom;
		// For example, a viewport of 210 with rows of 40 gives ceil(5.25) = 6 rows.
		rowsPerPage = (int)Math.ceil(
				viewportHeight / labelStyle.getLayoutParams().getHeight());
		// labels must exist before onUpdateFlags, because resetState clears it.
		labels = new ArrayList();
		// 触发容器的初始化操作，构建或者更新子元素
		onUpdateFlags(4);
	}

	/** 执行滚动操作 */
	@Override
	public boolean onScrollBy(int deltaX, int deltaY) {
		// A positive deltaY moves the content toward its top, lowering the offset.
		float nextPos = scrollOffset - deltaY;
		boolean handled = true;
		int rowCount = getRowCount();
		if (rowCount > 0) {
			float contentHeight = rowCount * labelStyle.getLayoutParams().getHeight();
			// Content that fits the viewport, within 0.5, pins the offset at 0. Otherwise the
			// offset is kept in [0, content − viewport], e.g. 6 rows of 40 in a viewport of 210
			// allow at most 30.
			if (0.5 + viewportHeight >= contentHeight) {
				nextPos = 0;
			} else if (nextPos + viewportHeight > contentHeight) {
				nextPos = contentHeight - viewportHeight;
			} else if (nextPos < 0) {
				// 上下边界处理
				nextPos = 0;
			}
			// Items move only when the offset actually changes.
			if (nextPos != scrollOffset) {
				scrollOffset = nextPos;
				// 动态维护容器视野内元素的状态
				updateVisibleItems();
			}
		} else {
			// Reports unhandled only when there are no rows at all.
			handled = false;
		}
		return handled;
	}

	@Override
	public int getItemOffset(int itemIndex) {
		// The single group returned by getItemCount holds every row.
		return getRowCount();
	}

	/** 获取候选区的风格描述信息 */
	public Appearance getNormalStyle() {
		return ((Panel) menuContext).getTopAppearance();
	}

	protected String getLabel(int startIndex) {
		return startIndex >= 0 && startIndex < labels.size() ?
				(String) labels.get(startIndex) : null;
	}
	
	/**
	 * 清除交互过程中产生的缓存对象
	 */
	public void resetState() {
		// Any active interaction is detached before the labels and offsets are cleared.
		onDetach();
		labels.clear();
		scrollOffset = 0;
		// The range stays -1 until onUpdateFlags or a scroll sets it.
		firstVisibleIndex = lastVisibleIndex = -1;
	}

	@Override
	protected void initTouchHandler() {
		super.initTouchHandler();
		touchHandler.setDragEnabled(true);
	}
	
	@Override
	protected void loadItems() {
		// Does nothing until bindMenuContext has set labelStyle.
		if (labelStyle == null) return;
		// 重新加载子项
		focusedItem = null;
		int count = getItemCount();
		int index = 0;
		for (int i = 0; i < count; i++) {
			int quota = getItemOffset(i);
			for (int j = 0; j < quota; j++) {
				int viewIndex = index + j;
				LayoutParams rect = labelStyle.getLayoutParams();
				itemRect.left = rect.getOffsetX();
				// Rows stack below the top margin, e.g. a margin of 10 and rows of 40 put row 3 at
				// 130.
				itemRect.top = rect.getMargin().top + viewIndex * rect.getHeight();
				itemRect.right = itemRect.left + rect.getWidth();
				itemRect.bottom = itemRect.top + rect.getHeight();
				addItemView(viewIndex, itemRect);
			}
			index += quota;
		}
	}

	@Override
	protected void createAnimator() {
		decorator = new FadePainter();
		decorator.setLayout(this);
	}

	public Appearance getCandidateStyle() {
		return ((Panel) menuContext).getBottomAppearance();
	}
	
	@Override
	public int getItemCount() {
		return 1;
	}

	public LayoutParams getItemRect() {
		return ((Panel) menuContext).getTopMeasure();
	}

	public LayoutParams getContentRect() {
		return ((Panel) menuContext).getBottomMeasure();
	}

	/**
	 * 根据滚动偏移更新可见区域
	 */
	protected void updateVisibleItems() {
		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			KeyController item = (KeyController) items.get(i);
			// Each row is shifted up by the scroll offset from its unscrolled position; the items
			// come from loadItems, one per row.
			item.moveTo(item.getLayoutParams().getOffsetX(),
					getLayout().getMargin().top
					+ i * item.getLayoutParams().getHeight()
					- scrollOffset);
		}
		// 采用基于行高的计算修正可见范围
		firstVisibleIndex = (int)(scrollOffset / labelStyle.getLayoutParams().getHeight());
		lastVisibleIndex = (int)((scrollOffset + viewportHeight)
				/ labelStyle.getLayoutParams().getHeight()) + 1;
		if (lastVisibleIndex > rowCount) {
			lastVisibleIndex = rowCount;
		}
		onTouchEnd();
	}
	
	@Override
	public int getFirstIndex() {
		return firstVisibleIndex;
	}
	
	@Override
	public int getLastIndex() {
		return lastVisibleIndex;
	}

	/**
	 * 加载列表标签，优先使用外部候选词
	 */
	protected void loadLabels() {
		// Settings keys take precedence; overlays are used only when there are none.
		int count = menuSettings.getKeyCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				labels.add(menuSettings.getKeyText(i));
			}
			usesExternalList = true;
		} else {
			if (menuContext != null && menuContext.getOverlays() != null) {
				labels.addAll(menuContext.getOverlays());
			}
			usesExternalList = false;
		}
	}
	
	/**
	 * 行数至少为一屏可显示的行数
	 */
	@Override
	public int getRowCount() {
		int labelCount = labels == null ? 0 : labels.size();
		// For example, 6 rows per page with 2 labels gives 6 rows, the last 4 of them blank.
		return rowsPerPage > labelCount ? rowsPerPage : labelCount;
	}
	
}
