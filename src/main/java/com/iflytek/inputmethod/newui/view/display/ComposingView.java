/*
 * Draws the composing string in three colours over a background sized to the text, while always
 * measuring as the full screen width. When the text is wider than the screen, it is drawn into an
 * offscreen layer and one or both edges are faded out with a gradient. setComposingInfo supplies
 * the colours, size and background, and setComposingText supplies the string and its split points.
 * refresh re-measures after the size changes.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import unnamed.LayoutInfo;
import unnamed.PaintFactory;
import unnamed.AppLogger;
import unnamed.SizedBackground;
import unnamed.AppEnvironment;

public class ComposingView extends View {
	private static final String TAG = ComposingView.class.getSimpleName();

	
	/**
	 * 绘制文字
	 */
	private Paint textPaint;
	
	/**
	 * 绘制背景图
	 */
	private Paint backgroundPaint;
	
	/**
	 * 首位边框渐变画笔
	 */
	private Paint fadePaint;
	
	/**
	 * A unit-length gradient along y running from opaque to transparent; onDraw's matrix stretches
	 * it to fadeWidth and turns it to run across one edge.
	 */
	private LinearGradient gradient;
	
	private Matrix matrix;
	
	/** 文字颜色 */
	private int textColor;
	
	/** 中间被选字颜色 */
	private int middleColor;
	
	/** 末尾字颜色 */
	private int lastColor;
	
	/** 文字大小 */
	private int textSize;
	
	/** 背景图 */
	private Drawable backgroundDrawable;
	
	/** 背景颜色 */
	private int backgroundColor;
	
	
	private int maxWidth;
	
	/**
	 * @param context Context
	 */
	public ComposingView(Context context) {
		super(context);

		this.textPaint = PaintFactory.getCachedPaint();
		this.backgroundPaint = PaintFactory.getTextPaint();
		this.fadePaint = new Paint();
		this.matrix = new Matrix();
		this.gradient = new LinearGradient(0, 0, 0, 1,
				0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
		
		this.fadePaint.setShader(this.gradient);
		// DST_OUT removes layer pixels in proportion to the gradient's alpha, so the text fades
		// out towards the outer edge.
		this.fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		
		this.maxWidth = (int) (AppEnvironment.getInstance().getScreenWidth() * 0.5f);
	}
		
	private void drawBackground(Canvas canvas, int width) {
		if (this.backgroundDrawable != null) {
			this.backgroundDrawable.setBounds(0, 0, width, getHeight());
			this.backgroundDrawable.draw(canvas);
		} else if (this.backgroundColor != 0) {
			this.backgroundPaint.setColor(backgroundColor);
			this.backgroundPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, width, getHeight(), this.backgroundPaint);
		}
	}
	
	/**
	 * Colours the ranges [0, firstLineLen), [firstLineLen, lastLineLen) and [lastLineLen, length).
	 * With length 10, getHeight 3 and getLeft minus getTop equal to 4, lastLineLen is 6 and the
	 * ranges are 0-3, 3-6 and 6-10.
	 */
	private void drawComposingText(Canvas canvas, String text, int startLeft) {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		int left = startLeft;
		int baselinePosition = -fm.top + getPaddingTop();
		
		int length = text.length();
		int firstLineLen = composingText.getHeight();
		int lastLineLen = length - (composingText.getLeft() - composingText.getTop());

		// 判断数据的合法性
		if (firstLineLen > lastLineLen || lastLineLen > length) {
			return;
		}
		
		this.textPaint.setColor(this.textColor);
		canvas.drawText(text, 0, firstLineLen, left, baselinePosition, this.textPaint);
		left += this.textPaint.measureText(text, 0, firstLineLen);
		
		this.textPaint.setColor(this.middleColor);
		canvas.drawText(text, firstLineLen, lastLineLen, left, baselinePosition, this.textPaint);
		left += this.textPaint.measureText(text, firstLineLen, lastLineLen);

		this.textPaint.setColor(this.lastColor);
		canvas.drawText(text, lastLineLen, length, left, baselinePosition, this.textPaint);
	}
	
	public void refresh() {
		requestLayout();
		// onMeasure ignores the specs it is given, so this only recomputes the height from
		// textSize.
		measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/* 设置拼音暂存串域的相关数据 */
	public void setComposingInfo(SizedBackground composingInfo) {
		if (null == composingInfo) return;

		AppLogger.d(TAG, "setComposingData");
		this.textColor = composingInfo.getRadius();
		this.lastColor = composingInfo.getWidth();
		this.middleColor = composingInfo.getHeight();
		
		this.textSize = composingInfo.getTextSize();
		this.backgroundDrawable = composingInfo.getBackground();
		this.backgroundColor = composingInfo.getMaxLines();
		
		// invalidate only redraws; a changed textSize affects the measured height only after
		// refresh or another layout pass.
		this.invalidate();
	}
	
	LayoutInfo composingText;
	
	public void setComposingText(LayoutInfo data) {
		this.composingText = data;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.composingText == null) {
			AppLogger.w(TAG, "mComposingInfo is null");
			return;
		}
		
		String text = this.composingText.getLabel();
		int padding = 5;

		if (text == null || text.length() == 0) {
			return;
		}

		textPaint.setColor(this.textColor);
		textPaint.setTextSize(this.textSize);
		// Text width plus horizontal padding plus 10 extra pixels; this is also the width the
		// background is drawn to.
		int width = getPaddingLeft() + getPaddingRight() + 10 + (int)this.textPaint.measureText(text, 0, text.length());

		drawBackground(canvas, width);
		
		int scrWidth = AppEnvironment.getInstance().getScreenWidth();
		// With maxWidth at half the screen, there are three cases. If the text before the split
		// ends within maxWidth, it starts at the left and the right edge fades. Else, if the text
		// after the split fits in the rest of the screen, it is right-aligned and the left edge
		// fades. Otherwise the split is placed at maxWidth and both edges fade.
		if (width > scrWidth) {
			int left   = getPaddingLeft();
			int right  = scrWidth - getPaddingRight();
			int top    = getPaddingTop();
			int bottom = getHeight() - getPaddingBottom();
			
			// The split used for placement is composingText.getWidth(); preWidth and postWidth are
			// the pixel widths of the text before and after it.
			int firstLineLen = composingText.getWidth();
			int preWidth  = (int)this.textPaint.measureText(text, 0, firstLineLen);
			int postWidth = (int)this.textPaint.measureText(text, firstLineLen, text.length());
			
			int count = canvas.getSaveCount();
			int fadeWidth = 25;
			
			if (getPaddingLeft() + preWidth + padding <= maxWidth) {
				// The background was drawn before the layer was saved, so the fade erases only
				// text and leaves the background.
				canvas.saveLayer(left, top, right, bottom, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
				drawComposingText(canvas, text, getPaddingLeft() + padding);
				
				// Scaling y by 25 and rotating 90 degrees maps the gradient's axis onto negative
				// x; translated to right, it is opaque at right and clear at right - 25.
				this.matrix.setScale(1, fadeWidth);
				this.matrix.postRotate(90);
				this.matrix.postTranslate(right, top);
				gradient.setLocalMatrix(this.matrix);
				canvas.drawRect(right - fadeWidth, top, right, bottom, fadePaint);
			} else if (postWidth + getPaddingRight() + padding <= scrWidth - maxWidth) {
				canvas.saveLayer(left, top, right, bottom, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
				drawComposingText(canvas, text, scrWidth - width + getPaddingLeft() + padding);
			
				this.matrix.setScale(1, fadeWidth);
				// Rotating -90 degrees maps the axis onto positive x, so the erase is strongest at
				// left and ends at left + 25.
				this.matrix.postRotate(-90);
				this.matrix.postTranslate(left, top);
				gradient.setLocalMatrix(this.matrix);
				canvas.drawRect(left, top, left + fadeWidth, bottom, fadePaint);
			} else {
				canvas.saveLayer(left, top, right, bottom, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
				// Starting at maxWidth - preWidth puts the split exactly at half the screen width.
				drawComposingText(canvas, text, maxWidth - preWidth);
			
				this.matrix.setScale(1, fadeWidth);
				this.matrix.postRotate(-90);
				this.matrix.postTranslate(left, top);
				gradient.setLocalMatrix(this.matrix);
				canvas.drawRect(left, top, left + fadeWidth, bottom, fadePaint);
				
				this.matrix.setScale(1, fadeWidth);
				this.matrix.postRotate(90);
				this.matrix.postTranslate(right, top);
				gradient.setLocalMatrix(this.matrix);
				canvas.drawRect(right - fadeWidth, top, right, bottom, fadePaint);
			}
			
			// Pops the layer saved above.
			canvas.restoreToCount(count);
		} else {
			drawComposingText(canvas, text, getPaddingLeft() + padding);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// textSize stays 0 until setComposingInfo gives a non-zero size, so until then the view
		// measures 0 by 0.
		if (textSize == 0) {
			setMeasuredDimension(0, 0);
			return;
		}
		
		textPaint.setTextSize(this.textSize);
		Paint.FontMetricsInt fm = this.textPaint.getFontMetricsInt();
		int realHeight = fm.bottom - fm.top + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(AppEnvironment.getInstance().getScreenWidth(), realHeight);
	}

}
