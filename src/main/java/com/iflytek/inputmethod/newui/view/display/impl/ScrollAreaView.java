/*
 * Same two-child flipping as PageAreaView, but the children paint AreaDrawing scrollers instead of
 * ListDrawing pagers. Each overridden method mirrors the parent's with the scroller fields, while
 * the parent's animation cache and scroll callbacks are reused. This class never creates the
 * parent's pagers, so every parent method that touches them must stay overridden.
 */
package com.iflytek.inputmethod.newui.view.display.impl;

import android.content.Context;

import unnamed.AreaDrawing;
import unnamed.Appearance;
import unnamed.ScrollLayout;

public class ScrollAreaView extends PageAreaView {

	protected AreaDrawing firstScroller;
	protected AreaDrawing secondScroller;

	public ScrollAreaView(Context context) {
		super(context);
	}

	@Override
	public void onPageChanged(int page) {
		if (getDisplayedChild() == 0) {
			firstScroller.setSelectedIndex(page);
		} else {
			secondScroller.setSelectedIndex(page);
		}
	}

	@Override
	public void layoutView(Appearance area, unnamed.LayoutParams params) {
		if (null != area && null != params) {
			bounds.set((int) params.getOffsetX(), (int) params.getOffsetY(),
					(int) params.getWidth(), (int) params.getHeight());
			if (getChildCount() <= 0) {
				NormalAreaView firstPager = new NormalAreaView(getContext());
				firstPager.layoutView(area, params);
				addView(firstPager);

				NormalAreaView secondPager = new NormalAreaView(getContext());
				secondPager.layoutView(area, params);
				addView(secondPager);

				// Scrollers are read at this point; if setLayout has not run yet they are null.
				firstPager.setPainter(this.firstScroller);
				secondPager.setPainter(this.secondScroller);
				setDisplayedChild(0);
			}
		}
	}

	@Override
	public void setLayout(ScrollLayout layout) {
		if (null == firstScroller) {
			firstScroller = new AreaDrawing();
		}
		firstScroller.setLayout(layout);
		firstScroller.setSelectedIndex(0);
		if (null == secondScroller) {
			secondScroller = new AreaDrawing();
		}
		secondScroller.setLayout(layout);
		secondScroller.setSelectedIndex(0);
		// Starts the first flip at once, as the parent does.
		onScrollStart(layout.isForward(), layout.getCurrentPage());
	}
		
	@Override
	protected void flip(boolean forward, int page, boolean direction) {
		// The hidden child gets the page before the flip, as in the parent.
		if (getDisplayedChild() == 0) {
			secondScroller.setSelectedIndex(page);
		} else {
			firstScroller.setSelectedIndex(page);
		}
		updateAnimations(forward, direction);
		if (direction) {
			showNext();
		} else {
			showPrevious();
		}
	}

	@Override
	public void onScrollFinished() {
		// -1 clears the selection on both scrollers.
		firstScroller.setSelectedIndex(-1);
		secondScroller.setSelectedIndex(-1);
	}
}
