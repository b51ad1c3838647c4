package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.newui.view.display.impl.ScrollAreaView;

/**
 * PagedArea drawn by a ScrollAreaView, whose painters read a page's first and last item through
 * getPageWidth and getPageHeight.
 */
public class ScrollArea extends PagedArea implements PagedScrollLayout {

	public ScrollArea(Context context, InputView inputView, TouchController touchController) {
		super(context, inputView, touchController);
	}

	@Override
	protected void createArea() {
		areaView = new ScrollAreaView(context);
	}

	@Override
	public int getPageWidth(int page) {
		return getPageStart(page);
	}

	@Override
	public int getPageHeight(int page) {
		return getPageEnd(page);
	}
}
