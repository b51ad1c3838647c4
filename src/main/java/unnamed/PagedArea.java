package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.newui.view.display.impl.PageAreaView;

/**
 * Key area shown one page at a time. A page is PAGE_SIZE rows of the area (the row count of its
 * dimens), or a single row when no page size is given; rows of an absolute layout overlap, so each
 * page fills the area. Only the keys of the current page are drawn and touched.
 */
public class PagedArea extends MenuArea implements ScrollLayout {
	protected int currentIndex;
	/** The flag of the last page move, handed to the view's flip. */
	protected boolean forward = true;

	public PagedArea(Context context, InputView inputView, TouchController touchController) {
		super(context, inputView, touchController);
	}

	protected int getRowsPerPage() {
		int rows = menuContext.getLayoutParams().getVerticalGravity();
		return rows > 0 ? rows : 1;
	}

	protected int getPageTotal() {
		int rowsPerPage = getRowsPerPage();
		return (getRowCount() + rowsPerPage - 1) / rowsPerPage;
	}

	@Override
	protected void createArea() {
		areaView = new PageAreaView(context);
	}

	@Override
	protected void createAnimator() {
		// The view makes its own painters in setLayout.
	}

	@Override
	protected void initLayout() {
		currentIndex = 0;
		// setLayout must come before the first layoutView, which hands the painters to the pages.
		((ScrollListener) areaView).setLayout(this);
		areaView.layoutView(menuContext.getEndBackground(), menuContext.getLayoutParams());
	}

	@Override
	public boolean canScrollBack() {
		// True while a next page exists.
		return currentIndex + 1 < getPageTotal();
	}

	@Override
	public boolean canScrollForward() {
		// True while a previous page exists.
		return currentIndex > 0;
	}

	@Override
	public boolean setScrollable(boolean animate) {
		if (canScrollBack()) {
			onDetach();
			currentIndex++;
			forward = animate;
			((ScrollListener) areaView).onScrollStart(animate, currentIndex);
			areaView.invalidate();
			return true;
		}
		return false;
	}

	@Override
	public boolean setLooping(boolean animate) {
		if (canScrollForward()) {
			onDetach();
			currentIndex--;
			forward = animate;
			((ScrollListener) areaView).onScrollEnd(animate, currentIndex);
			areaView.invalidate();
			return true;
		}
		return false;
	}

	@Override
	public int getPageStart(int page) {
		// Items of all rows before the page's first row. For example, rows of 4, 5 and 3 keys with
		// one row a page give 9 for page 2.
		int start = 0;
		int rowCount = getRowCount();
		for (int row = 0; row < page * getRowsPerPage() && row < rowCount; row++) {
			start += itemCounts[row];
		}
		return start;
	}

	@Override
	public int getPageEnd(int page) {
		return getPageStart(page + 1);
	}

	@Override
	public int getPageOffset(int page) {
		int rowsPerPage = getRowsPerPage();
		return Math.max(0, Math.min(rowsPerPage, getRowCount() - page * rowsPerPage));
	}

	@Override
	public int getScrollPosition(int row, int page) {
		int index = page * getRowsPerPage() + row;
		return index >= 0 && index < getRowCount() ? itemCounts[index] : 0;
	}

	@Override
	public boolean isForward() {
		return forward;
	}

	@Override
	public int getCurrentPage() {
		return currentIndex;
	}

	@Override
	public int getFirstIndex() {
		return getPageStart(currentIndex);
	}

	@Override
	public int getLastIndex() {
		return getPageEnd(currentIndex);
	}

	@Override
	public int getItemCount() {
		return getPageOffset(currentIndex);
	}

	@Override
	public int getItemOffset(int row) {
		return getScrollPosition(row, currentIndex);
	}
}
