/*
 * GridView that first offers each dispatched touch event to an optional OnTouchListener; when that
 * listener returns true, the event ends there and neither the grid nor its items handle it.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MenuGridView extends GridView {
  
    private View.OnTouchListener touchListener;

	public MenuGridView(Context context) {
		super(context);
	}

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchListener(View.OnTouchListener l) {
		this.touchListener = l;
	}

	/**
	 * The listener sees events before the grid's children and before the grid's own handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.touchListener != null) {
			boolean toFlip = this.touchListener.onTouch(this, event);
			if (toFlip) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
