/*
 * A View that draws one page-turn animation over the content below it. startAnimationForOnce
 * stores the bitmaps and the start time. Each onDraw works out progress from elapsed time, clips
 * the old page to its remaining width, draws a shadow line at the edge, and invalidates again
 * until progress reaches 1, when both bitmaps are dropped.
 */
package com.iflytek.mmp.core.webcore.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * 翻页效果：旧页面的截图从一侧向另一侧翻走，露出下面的页面（或下一页的截图）。
 */
public class PageWidget extends View
{
	private int screenWidth;

	private int screenHeight;

	private Bitmap curPageBitmap;

	private Bitmap nextPageBitmap;

	/** true 从右向左翻（前进），false 从左向右翻（后退） */
	private boolean direction;

	private int duration;

	private long startTime;

	private boolean animating;

	private Paint shadowPaint;

	public PageWidget(Context context)
	{
		super(context);
		shadowPaint = new Paint();
		// Alpha 0x66 makes the edge line semi-transparent black.
		shadowPaint.setColor(0x66000000);
		shadowPaint.setStrokeWidth(4);
	}

	public void setScreen(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
	}

	/** 播放一次翻页；nextPage 为 null 时露出下面的视图 */
	public void startAnimationForOnce(boolean direction, Bitmap curPage, Bitmap nextPage, int duration)
	{
		this.direction = direction;
		this.curPageBitmap = curPage;
		this.nextPageBitmap = nextPage;
		// A duration of zero or less becomes 1 ms, so the division in onDraw never divides by
		// zero.
		this.duration = duration > 0 ? duration : 1;
		this.startTime = SystemClock.uptimeMillis();
		this.animating = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn when idle, so the views below show through.
		if (!animating || curPageBitmap == null)
		{
			return;
		}
		// Progress runs from 0 to 1 over the duration; for example, 250 ms into a 1000 ms turn
		// gives 0.25.
		float progress = (float) (SystemClock.uptimeMillis() - startTime) / duration;
		if (progress >= 1.0f)
		{
			// Dropping both bitmaps at the end releases the references, and no further invalidate
			// is requested.
			animating = false;
			curPageBitmap = null;
			nextPageBitmap = null;
			return;
		}
		// setScreen values win when positive; otherwise the view's own size is used.
		int width = screenWidth > 0 ? screenWidth : getWidth();
		int height = screenHeight > 0 ? screenHeight : getHeight();
		if (nextPageBitmap != null)
		{
			canvas.drawBitmap(nextPageBitmap, 0, 0, null);
		}
		// 旧页面剩下的部分
		int edge = (int) (width * (1.0f - progress));
		// save and restore keep the clip from reaching the shadow line drawn next.
		canvas.save();
		if (direction)
		{
			// Forward turn: with width 720 and progress 0.25, edge is 540, so columns 0 to 540 of
			// the old page remain and it shrinks toward the left.
			canvas.clipRect(0, 0, edge, height);
		}
		else
		{
			// Backward turn: the same numbers keep columns 180 to 720, so the old page shrinks
			// toward the right.
			canvas.clipRect(width - edge, 0, width, height);
		}
		canvas.drawBitmap(curPageBitmap, 0, 0, null);
		canvas.restore();
		// The shadow line sits on the moving boundary of the clip.
		float x = direction ? edge : width - edge;
		canvas.drawLine(x, 0, x, height, shadowPaint);
		// Requests the next frame; this loop is what drives the animation until progress reaches
		// 1.
		invalidate();
	}
}
