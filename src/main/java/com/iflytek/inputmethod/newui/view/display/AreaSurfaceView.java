/*
 * A SurfaceView whose content comes from the renderer set through setPainter. The renderer is cast
 * to SurfaceDrawer and handed the surface holder both when the surface is created and in onDraw.
 * The view's size comes from the bounds passed to layoutView.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import unnamed.Appearance;
import unnamed.CanvasDrawable;
import unnamed.InvalidatableView;
import unnamed.LayoutParams;
import unnamed.AppLogger;
import unnamed.SurfaceDrawer;

public class AreaSurfaceView extends SurfaceView implements SurfaceHolder.Callback, InvalidatableView {
	private static final String TAG = AreaSurfaceView.class.getSimpleName();

	protected Appearance style;
	protected SurfaceHolder surfaceHolder;

	/**
	 * These are not edges: left and top hold the layout offset, and right and bottom hold the
	 * width and height.
	 */
	protected Rect bounds = new Rect();
	/**
	 * Must be set before the surface is created and must be a SurfaceDrawer, since surfaceCreated
	 * casts and calls it.
	 */
	protected CanvasDrawable renderer;
	
	public AreaSurfaceView(Context context) {
		super(context);
		
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}
	
	@Override
	public Rect getBounds() {
		return bounds;
	}
	
	@Override
	public void layoutView(Appearance dataModel, LayoutParams layout) {
		style = dataModel;
		// A null layout keeps the previous bounds, while the style is still replaced.
		if (layout != null) bounds.set((int) layout.getOffsetX(), (int) layout.getOffsetY(),
				 (int) layout.getWidth(), (int) layout.getHeight());
	}
	
	@Override
	public void setPainter(CanvasDrawable renderer) {
		this.renderer = renderer;
	}
	
	@Override
	public View getView() {
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		((SurfaceDrawer)renderer).onSurface(surfaceHolder);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// right and bottom hold the size; a zero or negative size leaves the default measurement.
		if (bounds.right > 0 && bounds.bottom > 0) setMeasuredDimension(bounds.right, bounds.bottom);
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		AppLogger.d(TAG, "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AppLogger.d(TAG, "surfaceCreated");
		((SurfaceDrawer)renderer).onSurface(surfaceHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		AppLogger.d(TAG, "surfaceDestroyed");
	}
}
