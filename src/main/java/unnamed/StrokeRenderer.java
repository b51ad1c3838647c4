/*
 * Records finger strokes and draws them in one of three shapes. onTouchEvent feeds beginStroke,
 * extendStroke and endStroke, which grow dirtyRect and return padded rectangles that go to the
 * BoundsListener as regions to redraw. PATH strokes become a smoothed quadratic path, drawn live
 * and burned into an offscreen bitmap on release; LINE and CONE strokes are ShadowSettings points
 * drawn as segments. After release, StrokeHandler fades the bitmap, and setBufferSize must be
 * given positive sizes before any bitmap exists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;

import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;

public class StrokeRenderer {

	private static final String TAG = StrokeRenderer.class.getSimpleName();
	
	/**
	 * Receives applyBounds with each changed region, and onReset in the CONE, clear and
	 * hand-drawing cases.
	 */
	BoundsListener callback;
	Handler handler;
	/**
	 * ShadowSettings entries for LINE and CONE; enabled marks a point that starts a drawn segment.
	 */
	public ArrayList points;
	MoveTrackingPath path;
	
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private Paint bitmapPaint;
	private Paint strokePaint, eraserPaint, guidePaint;

	/**
	 * Buffer size, zero until setBufferSize; ensureBitmap needs both above zero.
	 */
	protected int bitmapWidth, bitmapHeight;

	/**
	 * strokeRadius pads dirty rectangles; it starts at width/2+1 and grows with wide
	 * pressure-based segments.
	 */
	private int strokeRadius, strokeWidth;
	ScrollMode speed;
	private Rect dirtyRect;
	/**
	 * tempRect is the shared return value of beginStroke and extendStroke, so callers copy it
	 * before the next call.
	 */
	private Rect clipRect, tempRect, moveRect;
	/**
	 * lastX/lastY is the last accepted point; midX/midY is the midpoint that ends the previous
	 * curve segment.
	 */
	private float lastX, lastY, midX, midY;
	private Context context;
	private Drawable handDrawable;
	private Point handPosition;
	private Rect handBounds;
	
	private boolean guideEnabled;
	private int guideHeight;
	private boolean handVisible;
	private boolean touching;
	/**
	 * True once extendStroke accepted a move, letting endStroke tell a drag from a tap.
	 */
	private boolean curved;
	int pendingCount;
	private ShapeKind style;

	public StrokeRenderer(Context context, BoundsListener callback) {

		this.strokeWidth = 10;
		this.dirtyRect = new Rect();
		this.clipRect = new Rect();
		this.tempRect = new Rect();
		this.moveRect = new Rect();
		this.curved = false;
		this.points = new ArrayList();
		this.style = ShapeKind.PATH;
		this.speed = ScrollMode.SLOW;
		this.handler = new StrokeHandler(this);
		this.callback = callback;
		this.context = context;

		// init runs last because it derives strokeRadius from strokeWidth: 10/2+1 = 6.
		init();
	}


	public void setSpeed(ScrollMode speed) {
		this.speed = speed;
	}

	public void setStyle(ShapeKind style) {
		this.style = style;
	}



	public void setMaskStyle(MaskFilterType style) {
		switch (style) {
		case NONE:
			this.strokePaint.setMaskFilter(null);
			break;
		case BLUR_NORMAL:
			this.strokePaint
					.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));
			break;
		case BLUR_INNER:
			this.strokePaint
					.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.INNER));
			break;
		case BLUR_SOLID:
			this.strokePaint
					.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.SOLID));
			break;
		case BLUR_OUTER:
			this.strokePaint
					.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.OUTER));
			break;
		case EMBOSS:
			float[] direction = new float[] { 1, 1, 1 };
			float light = 0.4f;
			float specular = 6;
			float blur = 3.5f;
			// EmbossMaskFilter takes light direction, ambient level, specular strength and blur
			// radius, in that order.
			MaskFilter em = new EmbossMaskFilter(direction, light, specular,
					blur);
			this.strokePaint.setMaskFilter(em);
			break;
		}
	}

	public void setShaderStyle(GradientType style) {
		switch (style) {
		case NONE:
			this.strokePaint.setShader(null);
			break;
		case LINEAR:
			// Gradients are fixed in canvas coordinates rather than following the stroke; null
			// positions space the colors evenly.
			Shader ls = new LinearGradient(0, 0, 100, 100, new int[] {
					Color.RED, Color.GREEN, Color.BLUE, Color.WHITE }, null,
					Shader.TileMode.REPEAT);
			this.strokePaint.setShader(ls);
			break;
		case SWEEP:
			Shader ss = new SweepGradient(0, 0, new int[] { Color.GREEN,
					Color.RED, Color.BLUE, Color.WHITE }, null);
			this.strokePaint.setShader(ss);
			break;
		case RADIAL:
			Shader rs = new RadialGradient(50, 200, 50, new int[] {
					Color.GREEN, Color.RED, Color.BLUE, Color.WHITE }, null,
					Shader.TileMode.REPEAT);
			this.strokePaint.setShader(rs);
			break;
		}
	}

	public void setHandVisible(boolean value) {
		this.handVisible = value;
	}

	public void setGuide(boolean on, int guideSize) {
		this.guideEnabled = on;
		this.guideHeight = guideSize;
		if (on) {
			// The dashed paint is built once; each enable recolors it from
			// InputSettings.getBrushColor(), replacing any setColor value.
			if (this.guidePaint == null) {
				this.guidePaint = new Paint();
				PathEffect dash = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
				this.guidePaint.setPathEffect(dash);
				this.guidePaint.setStrokeWidth(1);
			}
			this.guidePaint.setColor(InputSettings.getBrushColor());
		}
	}

	public boolean onTouchEvent(MotionEvent event) {

		final float x = event.getX();
		final float y = event.getY();
		float pressure = event.getSize();
		// The touch size serves as pressure, clamped to 0.05..0.25; with strokeWidth 10 that makes
		// blurRadius 5 to 25.
		if (pressure < 0.05f) {
			pressure = 0.05f;
		} else if (pressure > 0.25f) {
			pressure = 0.25f;
		}

		this.handPosition.x = (int) x;
		this.handPosition.y = (int) y;
		this.touching = true;
		// clear() empties handBounds; its size is restored here so draw can offset it again.
		if (this.handBounds != null && this.handBounds.isEmpty()) {
			this.handBounds.set(0, 0,
					this.handDrawable.getIntrinsicWidth(),
					this.handDrawable.getIntrinsicHeight());

		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Cancelling queued fade and clear messages keeps the previous stroke's timer from
			// resetting the new one.
			this.pendingCount = 0;
			// 2: fade step, 1: clear the stroke
			this.handler.removeMessages(2);
			this.handler.removeMessages(1);

			// CONE reports onReset; the other shapes report the start square.
			if (this.style == ShapeKind.CONE) {

				beginStroke(x, y, pressure);
				this.callback.onReset();
			} else {

				this.callback.applyBounds(beginStroke(x, y, pressure));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			this.moveRect.setEmpty();
			// Historical samples are replayed only on SDK 8 and below, and never when
			// AppEnvironment.isM9Device() is true.
			if (Integer.parseInt(Build.VERSION.SDK) <= 8) {
				int historySize = event.getHistorySize();
				if (AppEnvironment.isM9Device()) {
					historySize = 0;
				}
				if (historySize > 0) {
					for (int i = 0; i < historySize; i++) {
						float historicalX = event.getHistoricalX(i);
						float historicalY = event.getHistoricalY(i);
						float historicalPressure = event
								.getHistoricalSize(i);

						// extendStroke returns an empty rectangle for short moves and in CONE
						// mode; Rect.union ignores empty input.
						if (this.moveRect.isEmpty()) {
							this.moveRect
									.set(extendStroke(historicalX,
											historicalY, historicalPressure));
						} else {
							this.moveRect
									.union(extendStroke(historicalX,
											historicalY, historicalPressure));
						}
					}
				}
			}
			if (this.moveRect.isEmpty()) {
				this.moveRect.set(extendStroke(x, y, pressure));
			} else {
				this.moveRect.union(extendStroke(x, y, pressure));
			}
			

			// In CONE mode moveRect stays empty, so onReset is sent instead of bounds.
			if (this.style == ShapeKind.CONE) {

				this.callback.onReset();
			} else {

				this.callback.applyBounds(this.moveRect);
			}
			break;
		case MotionEvent.ACTION_UP:
			endStroke((float) x, (float) y, pressure);
			// clipRect here is the area computed by the latest draw call; endStroke does not
			// update it.
			this.callback.applyBounds(this.clipRect);

			// Fading starts only in QUICK or SLOW mode, and the first step runs at once.
			if (this.speed == ScrollMode.QUICK
					|| this.speed == ScrollMode.SLOW) {
				this.handler.sendEmptyMessage(2);
			}
			break;
		}
		return true;
	}

	/**
	 * Clears the stroke, the buffered bitmap and the hand.
	 */
	public void clear() {
		AppLogger.debug(TAG, "clearStroke");
		this.handler.removeMessages(2);
		this.handler.removeMessages(1);

		this.pendingCount = 0;
		if (this.bitmap != null) {
			this.bitmap.eraseColor(0);
		}
		this.path.reset();
		this.points.clear();
		this.guideEnabled = false;
		this.dirtyRect.setEmpty();
		this.touching = false;
		if (this.handBounds != null) {
			this.handBounds.setEmpty();
		}

		this.callback.onReset();
	}

	/**
	 * Starts a stroke at (x, y) and returns tempRect, a square of side 2*strokeRadius around it.
	 */
	private Rect beginStroke(float x, float y, float pressure) {
		this.lastX = x;
		this.lastY = y;
		this.curved = false;
		switch (this.style) {
		case LINE:
		case CONE:
			// fades the older points
			if (!this.points.isEmpty()) {
				for (int i = 0; i < this.points.size(); i++) {
					ShadowSettings settings = (ShadowSettings) this.points
							.get(i);
					// Each new stroke dims earlier points by 20%: alpha 200 becomes 160, then 128.
					settings.alpha = (int) (0.8f * settings.alpha);
				}
			}
			// make the first point
			ShadowSettings settings = new ShadowSettings(this);
			settings.offsetX = x;
			settings.offsetY = y;
			settings.enabled = true;
			// blurRadius becomes the segment width in draw; with strokeWidth 10 and pressure 0.2
			// it is 20, so strokeRadius becomes 20/2+1 = 11.
			settings.blurRadius = this.strokeWidth * 10 * pressure;
			// if blurRadius > strokeWidth, radius changes
			if (settings.blurRadius > this.strokeWidth) {
				this.strokeRadius = (int) (settings.blurRadius / 2f) + 1;
			}
			this.points.add(settings);

			break;
		case PATH:
			this.path.moveTo(x, y);
			break;
		}

		int left = (int) x - this.strokeRadius;
		int top = (int) y - this.strokeRadius;
		int right = (int) x + this.strokeRadius;
		int bottom = (int) y + this.strokeRadius;
		this.tempRect.set(left, top, right, bottom);

		// Only a stroke's first point is padded; later points are added raw because draw pads
		// dirtyRect by strokeRadius.
		if (this.dirtyRect.isEmpty()) {
			this.dirtyRect.set(left, top, right, bottom);
		} else {
			this.dirtyRect.union((int) x, (int) y);
		}

		this.midX = x;
		this.midY = y;

		return this.tempRect;
	}

	/**
	 * Adds a sample and returns tempRect covering the new segment, or an empty rectangle when
	 * nothing new needs drawing.
	 */
	private Rect extendStroke(float x, float y, float pressure) {
		this.tempRect.setEmpty();

		// An empty dirtyRect, as after construction or clear(), means no stroke is under way, so
		// the stroke restarts at this point.
		if (this.dirtyRect.isEmpty()) {

			this.lastX = x;
			this.lastY = y;

			this.path.moveTo(x, y);
			int left = (int) x - this.strokeRadius;
			int top = (int) y - this.strokeRadius;
			int right = (int) x + this.strokeRadius;
			int bottom = (int) y + this.strokeRadius;
			this.dirtyRect.set(left, top, right, bottom);
		}
		if (this.style == ShapeKind.CONE) {

			// Drops the oldest point before adding once 15 are held, so a CONE trail stays near 15
			// points.
			if (this.points.size() >= 15) {
				this.points.remove(0);
			}

			ShadowSettings settings = new ShadowSettings(this);
			settings.offsetX = x;
			settings.offsetY = y;
			settings.enabled = true;
			settings.blurRadius = this.strokeWidth * 10 * pressure;
			if (settings.blurRadius > this.strokeWidth) {
				this.strokeRadius = (int) (settings.blurRadius / 2f) + 1;
			}
			this.points.add(settings);
		} else {
			final float dx = (float) Math.abs(x - this.lastX);
			final float dy = (float) Math.abs(y - this.lastY);
			// ignore moves shorter than 4 pixels
			if (dx >= 4 || dy >= 4) {
				int left = (int) this.midX - this.strokeRadius;
				int top = (int) this.midY - this.strokeRadius;
				int right = (int) this.midX + this.strokeRadius;
				int bottom = (int) this.midY + this.strokeRadius;
				this.tempRect.set(left, top, right, bottom);

				// Example: last (100,100) and x,y (110,104) give midpoint (105,102); PATH then
				// curves to it with the last point as control.
				this.midX = (this.lastX + x) / 2;
				this.midY = (this.lastY + y) / 2;
				switch (this.style) {
				case LINE:
					ShadowSettings settings = new ShadowSettings(this);
					settings.offsetX = this.midX;
					settings.offsetY = this.midY;
					settings.enabled = true;
					settings.blurRadius = this.strokeWidth * 10 * pressure;
					if (settings.blurRadius > this.strokeWidth) {
						this.strokeRadius = (int) (settings.blurRadius / 2f) + 1;
					}
					this.points.add(settings);
					break;
				case PATH:
					this.path
							.quadTo(this.lastX, this.lastY, this.midX, this.midY);
					break;
				}
				
				// A quadratic curve stays inside the triangle of its end and control points, so
				// padding the old midpoint, last point and new midpoint bounds it.
				left = (int) this.lastX - this.strokeRadius;
				top = (int) this.lastY - this.strokeRadius;
				right = (int) this.lastX + this.strokeRadius;
				bottom = (int) this.lastY + this.strokeRadius;
				this.tempRect.union(left, top, right, bottom);

				left = (int) this.midX - this.strokeRadius;
				top = (int) this.midY - this.strokeRadius;
				right = (int) this.midX + this.strokeRadius;
				bottom = (int) this.midY + this.strokeRadius;
				this.tempRect.union(left, top, right, bottom);

				// last advances only on accepted moves, so small moves add up until one reaches 4
				// px.
				this.lastX = x;
				this.lastY = y;

				this.curved = true;
			}

		}
		this.dirtyRect.union((int) x, (int) y);

		return this.tempRect;
	}

	/**
	 * Frees the bitmap only when its size differs from width x height, zeroing the stored size; a
	 * same-size bitmap keeps its contents.
	 */
	private void resetBuffer(int width, int height) {
		if (this.bitmap != null) {
			if (this.bitmap.getWidth() != width
					|| this.bitmap.getHeight() != height) {

				AppLogger.debug(TAG, "freeBitmapBuffer");

				this.bitmap.recycle();
				this.bitmap = null;

				this.bitmapCanvas = null;
				this.bitmapWidth = 0;
				this.bitmapHeight = 0;
			}
		}
	}

	private void endStroke(float x, float y, float pressure) {
		// A drag, or a release away from the last point, ends the stroke at the release point.
		if (this.curved || x != this.lastX || y != this.lastY) {
			switch (this.style) {
			case LINE:
			case CONE:
				ShadowSettings settings = new ShadowSettings(this);
				settings.offsetX = x;
				settings.offsetY = y;
				// enabled=false ends the stroke: draw joins the previous point to it but starts no
				// segment from it.
				settings.enabled = false;
				settings.blurRadius = this.strokeWidth * 10 * pressure;
				this.points.add(settings);
				break;
			case PATH:
				this.path.quadTo(this.lastX, this.lastY, x, y);
				break;
			}
		} else {
			// a tap without movement leaves a dot
			switch (this.style) {
			case LINE:
			case CONE:
				ShadowSettings settings = new ShadowSettings(this);
				// The 2 px offset gives a tap a short segment instead of a zero-length one.
				settings.offsetX = (x + 2);
				settings.offsetY = (y + 2);
				settings.enabled = false;
				settings.blurRadius = this.strokeWidth * 10 * pressure;
				this.points.add(settings);
				break;
			case PATH:
				this.path.quadTo(this.lastX - 2, this.lastY - 2, x, y);
				break;
			}
		}

		// PATH strokes are burned into the bitmap, and QUICK mode fades it once right away;
		// without a bitmap the finished path is not kept.
		if (this.bitmapCanvas != null) {
			if (this.style == ShapeKind.PATH) {
				this.bitmapCanvas.drawPath(this.path, this.strokePaint);
			}
			if (this.speed == ScrollMode.QUICK) {
				this.bitmapCanvas.drawPaint(this.eraserPaint);
			}
		}
		this.path.reset();
		this.dirtyRect.union((int) x, (int) y);
	}

	private void init() {
		this.handPosition = new Point(0, 0);
		this.handVisible = false;
		this.touching = false;

		this.eraserPaint = new Paint();
		this.eraserPaint.setDither(true);
		// DST_OUT removes destination alpha by the source alpha, 0x30 of 255, so each pass keeps
		// about 81% of the opacity; the color channels have no effect.
		this.eraserPaint.setARGB(0x30, 0x01, 0x01, 0x01);
		this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		this.path = new MoveTrackingPath(this);
		this.bitmapPaint = new Paint(Paint.DITHER_FLAG);

		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setDither(true);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
		this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
		this.strokePaint.setColor(0xFF0000FF);
		this.strokePaint.setStrokeWidth(this.strokeWidth);

		this.strokeRadius = this.strokeWidth / 2 + 1;
	}

	private void ensureBitmap() {
		if (this.bitmap == null && this.bitmapWidth > 0
				&& this.bitmapHeight > 0) {
			AppLogger.debug(TAG, "mBitmapWidth = " + this.bitmapWidth
					+ ", mBitmapHeight = " + this.bitmapHeight);
			this.bitmap = Bitmap.createBitmap(this.bitmapWidth,
					this.bitmapHeight, Bitmap.Config.ARGB_4444);
			this.bitmapCanvas = new Canvas(this.bitmap);
		}
	}

	/**
	 * One fade pass plus a redraw request for clipRect; nothing happens without a bitmap.
	 */
	final void refresh() {

		if (this.bitmapCanvas != null) {
			this.bitmapCanvas.drawPaint(this.eraserPaint);
			this.callback.applyBounds(this.clipRect);
		}
	}

	/**
	 * Sets the stroke width.
	 * 
	 * @param width
	 */
	public void setStrokeWidth(int width) {
		this.strokeWidth = width;
		this.strokePaint.setStrokeWidth(width);
		this.strokeRadius = width / 2 + 1;
	}

	/**
	 * Sets the size of the bitmap buffer.
	 */
	public void setBufferSize(int width, int height) {
		// resetBuffer runs before the new size is stored so it compares against the old bitmap;
		// ensureBitmap then creates one only if none is left.
		resetBuffer(width, height);

		this.bitmapWidth = width;
		this.bitmapHeight = height;

		ensureBitmap();
	}

	public void draw(Canvas canvas) {
		if (this.guideEnabled) {
			if (this.guidePaint != null) {
				// Three segments forming an open bracket: left edge down guideHeight, a top line
				// across the buffer width, and the right edge down.
				float[] pts = new float[] { 1, this.guideHeight, 1, 0, 1, 0,
						this.bitmapWidth - 1, 0, this.bitmapWidth - 1, 0,
						this.bitmapWidth - 1, this.guideHeight };
				canvas.drawLines(pts, this.guidePaint);
			}
		}
		// clipRect is dirtyRect padded by strokeRadius and clamped to the buffer: dirty
		// (20,30,80,90) with radius 6 gives (14,24,86,96).
		this.clipRect.left = Math.max(0, this.dirtyRect.left - this.strokeRadius);
		this.clipRect.top = Math.max(0, this.dirtyRect.top - this.strokeRadius);
		this.clipRect.right = Math.min(this.bitmapWidth, this.dirtyRect.right
				+ this.strokeRadius);
		this.clipRect.bottom = Math.min(this.bitmapHeight,
				this.dirtyRect.bottom + this.strokeRadius);

		if (this.bitmap != null) {
			canvas.drawBitmap(this.bitmap, this.clipRect, this.clipRect,
					this.bitmapPaint);
		}

		int paintAlpha = this.strokePaint.getAlpha();
		switch (this.style) {
		case LINE:
			int len = this.points.size();
			if (len > 0) {
				for (int i = 0; i < len - 1; i++) {
					this.strokePaint
							.setStrokeWidth(((ShadowSettings) this.points.get(i)).blurRadius);
					if (this.speed == ScrollMode.QUICK
							|| this.speed == ScrollMode.SLOW) {
						this.strokePaint.setAlpha(((ShadowSettings) this.points.get(i)).alpha);
					}
					if (((ShadowSettings) this.points.get(i)).enabled) {
						canvas.drawLine(((ShadowSettings) this.points.get(i)).offsetX,
								((ShadowSettings) this.points.get(i)).offsetY,
								((ShadowSettings) this.points.get(i + 1)).offsetX,
								((ShadowSettings) this.points.get(i + 1)).offsetY, this.strokePaint);
					}
				}
			}
			break;
		case CONE:
			len = this.points.size();
			if (len > 0) {
				for (int i = 0; i < len - 1; i++) {
					float width = 0f;
					int alpha = 255;
					// Trails of 8 points or fewer widen by half strokeWidth per index, with alpha
					// = point alpha * 0.8 * i, so point 0 is invisible; strokeWidth 10 and alpha
					// 50 at i = 2 give width 10, alpha 80. Longer trails use 0.2*strokeWidth*i at
					// full alpha.
					if (len <= 8) {
						width = i * (0.5f * this.strokeWidth);

						alpha = (int) (((ShadowSettings) this.points.get(i)).alpha * 0.8f * i);
					} else {
						width = 0.2f * this.strokeWidth * i;
					}
					this.strokePaint.setStrokeWidth(width);
					this.strokePaint.setAlpha(alpha);

					if (((ShadowSettings) this.points.get(i)).enabled) {
						canvas.drawLine(((ShadowSettings) this.points.get(i)).offsetX,
								((ShadowSettings) this.points.get(i)).offsetY,
								((ShadowSettings) this.points.get(i + 1)).offsetX,
								((ShadowSettings) this.points.get(i + 1)).offsetY, this.strokePaint);
					}
				}
			}
			break;
		case PATH:
			canvas.drawPath(this.path, strokePaint);
			break;
		}
		this.strokePaint.setStrokeWidth(this.strokeWidth);
		this.strokePaint.setAlpha(paintAlpha);

		// The hand is drawn from the first touch until clear(), while setHandVisible(true) is on.
		if (this.handVisible && this.touching) {

			if (this.handDrawable == null) {
				this.handDrawable = this.context.getResources().getDrawable(
						R.drawable.hand);
			}

		
			if (this.handBounds == null) {
				this.handBounds = new Rect(0, 0,
						this.handDrawable.getIntrinsicWidth(),
						this.handDrawable.getIntrinsicHeight());
			}
			
			// Moves the bounds so their top-left corner sits on the touch point.
			this.handBounds.offset(this.handPosition.x - this.handBounds.left,
					this.handPosition.y - this.handBounds.top);

			this.handDrawable.setBounds(this.handBounds);
			this.handDrawable.draw(canvas);

			this.callback.onReset();
		}

	}


	public void close() {
		AppLogger.info(TAG, "close");
		this.clear();
		this.handVisible = false;
	}

	public void setColor(int color) {
		// The guide takes this color too, until setGuide(true) reapplies the brush color.
		this.strokePaint.setColor(color);
		if (this.guidePaint != null) {
			this.guidePaint.setColor(color);
		}
	}

	public void reset() {
		// After close, resetBuffer(-1,-1) frees any bitmap, so setBufferSize is needed before
		// drawing into a buffer again.
		this.close();
		resetBuffer(-1, -1);
	}

	public void applyPreset(int p) {
		// Presets 1 to 3 each change one setting and keep the rest; any other value restores PATH
		// with no shader or mask.
		switch (p) {
		case 1:
			this.setStyle(ShapeKind.LINE);
			break;
		case 2:
			this.setShaderStyle(GradientType.SWEEP);
			break;
		case 3:
			this.setMaskStyle(MaskFilterType.EMBOSS); // MaskFilter
			break;
		default:
			this.setShaderStyle(GradientType.NONE); // Shader
			this.setStyle(ShapeKind.PATH); // Style
			this.setMaskStyle(MaskFilterType.NONE); // MaskFilter
			break;
		}
	}

}
