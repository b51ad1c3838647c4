/*
 * Plain View that draws only through a CanvasDrawable painter and sizes itself from layout params.
 * layoutView stores the appearance and fills bounds, whose right and bottom hold the width and
 * height; onMeasure uses them when both are positive. onDraw calls the painter directly, so
 * setPainter must run before the first draw. Subclasses reach the painter and bounds through
 * protected fields.
 */
package com.iflytek.inputmethod.newui.view.display.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import unnamed.Appearance;
import unnamed.CanvasDrawable;
import unnamed.InvalidatableView;

public class NormalAreaView extends View implements InvalidatableView {
	
	protected CanvasDrawable painter;
	protected Rect bounds = new Rect();
	protected Appearance areaInfo;
	
	public NormalAreaView(Context context) {
		super(context);
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void layoutView(Appearance area, unnamed.LayoutParams params) {
		areaInfo = area;
		// Null params keep the earlier bounds while the appearance is still replaced.
		if(params!= null) {
			bounds.set((int)params.getOffsetX(), (int)params.getOffsetY(), (int)params.getWidth(), (int)params.getHeight());
		}
	}

	@Override
	public void setPainter(CanvasDrawable drawing) {
		painter = drawing;
	}

	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	@Override
	public void invalidate(Rect dirty) {
		super.invalidate(dirty);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// No null check: a view drawn before setPainter throws NullPointerException.
		painter.draw(canvas);
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Offset (10,20), size 100x50 measures 100x50. A width or height of zero or less
		// means the default measure applies.
		if (bounds.right > 0 && bounds.bottom > 0) {
			setMeasuredDimension(bounds.right, bounds.bottom);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
    }

}
