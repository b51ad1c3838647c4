/*
 * A handwriting surface that sends each touch to the InputView controller for recognition and to a
 * StrokeRenderer for drawing, over an optional background sized to the layout. A private handler
 * holds message 1 after each up, which tells a next stroke apart from a new character. setSize
 * fixes the size that onMeasure reports, sizes the renderer, applies brush settings and requests a
 * layout. keyboardTop and the hit fields are kept for subclasses that split touches between
 * handwriting and a keyboard.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;

import com.iflytek.inputmethod.newui.view.display.impl.NormalAreaView;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.Appearance;
import unnamed.BoundsListener;
import unnamed.DrawUtils;
import unnamed.HcrViewHandler;
import unnamed.HcrViewInvalidator;
import unnamed.InputSettings;
import unnamed.InputView;
import unnamed.LayoutParams;
import unnamed.PaintFactory;
import unnamed.StrokeRenderer;

public class HcrView extends NormalAreaView {

    public static final String logTag = HcrView.class.getSimpleName();
    public StrokeRenderer gestureEngine;
    public InputView controller;
    protected Context context;
    protected BoundsListener touchCallback = new HcrViewInvalidator(this);
    private Handler handler;
    private Rect clipRect;
    private RectF clipRectF;
    private Paint paint;
    protected long lastEventTime;
    protected boolean touchActive;
    protected int viewWidth;
    protected int viewHeight;
    protected int keyboardTop;
    protected int hitLeft;
    protected int hitTop;
    protected int hitRight;
    protected int hitBottom;

    public HcrView(Context context, InputView inputView) {
        super(context);
        handler = new HcrViewHandler(this);
        this.context = context;
        controller = inputView;
        gestureEngine = new StrokeRenderer(context, touchCallback);
    }

    private void drawClip(Canvas canvas) {
        if (clipRect != null) {
            // layoutView decides which rectangle exists, and a drawable rectangle takes priority
            // over the filled shape.
            DrawUtils.drawDrawable(canvas, areaInfo.getBackground(), clipRect);
        } else if (clipRectF != null) {
            // The value from getMaxLines supplies the fill colour, matching the check in
            // layoutView.
            DrawUtils.drawFilledShape(canvas, paint, areaInfo.getMaxLines(), clipRectF, 0.0F, 0.0F);
        }
    }

    /**
     * Parameters arrive in right, bottom, left, top order.
     */
    public void setHitArea(int right, int bottom, int left, int top) {
        hitLeft = left;
        hitTop = top;
        hitRight = right;
        hitBottom = bottom;
    }

    @Override
    public void layoutView(Appearance appearance, LayoutParams layoutParams) {
        super.layoutView(appearance, layoutParams);
        // Both rectangles start at the origin with the laid-out size, e.g. 480 by 320 gives
        // (0,0,480,320). Neither is cleared here, so a rectangle from an earlier layout stays in
        // place when a later one sets neither.
        if (appearance != null && layoutParams != null) {
            Drawable drawable = appearance.getBackground();
            int borderColor = appearance.getMaxLines();
            float width = layoutParams.getWidth();
            float height = layoutParams.getHeight();
            if (drawable != null) {
                clipRect = new Rect((int) 0.0F, (int) 0.0F, (int) (0.0F + width),
                        (int) (0.0F + height));
            } else if (borderColor != 0) {
                if (paint == null) {
                    paint = PaintFactory.createFillPaint();
                }
                clipRectF = new RectF(0.0F, 0.0F, 0.0F + width, 0.0F + height);
            }
        }
    }

    protected boolean shouldIntercept(MotionEvent motionevent) {
        return touchActive;
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        gestureEngine.setBufferSize(width, height);
        gestureEngine.setStrokeWidth(InputSettings.getBrushSize());
        gestureEngine.setColor(InputSettings.getBrushColor());
        gestureEngine.applyPreset(InputSettings.getBrushEffect());
        // The window that shows this view measures it again only when asked to.
        requestLayout();
    }

    /**
     * Every event cancels the pending message 1. A down enters handwriting unless message 1 was
     * pending (a next stroke of the same character), and an up schedules message 1 after the
     * write delay.
     */
    protected void dispatchTouch(MotionEvent event) {
        // hasMessages must be read before removeMessages; after the removal it would always be
        // false.
        boolean writing = handler.hasMessages(1);
        handler.removeMessages(1);
        switch (event.getAction()) {
            case 0:
                if (!writing) {
                    controller.startWriting();
                }
                break;
            case 1:
                handler.sendEmptyMessageDelayed(1, InputSettings.getWriteDelay());
                break;
            default:
                break;
        }
        controller.onHandwriting(event);
        gestureEngine.onTouchEvent(event);
    }

    public void close() {
        AppLogger.i(logTag, "close");
        controller.stopWriting();
        gestureEngine.close();
        // Drops every pending message and callback of this handler, including message 1.
        handler.removeCallbacksAndMessages(null);
        touchActive = false;
        lastEventTime = 0L;
        keyboardTop = 0;
    }

    public void setEngineSize(int width, int height) {
        gestureEngine.setBufferSize(width, height);
    }

    public void setHitAreaForSize(int width, int height) {
        AppEnvironment screeninfo = AppEnvironment.getInstance();
        // Landscape uses the exact size. In portrait, width 600 gives a margin of 100 and an area
        // from -100 to 700.
        if (screeninfo.isScreenLandscape()) {
            controller.setWritingArea(0, 0, width, height);
        } else {
            // in portrait the area extends by a sixth of the width on the left
            int margin = width / 6;
            controller.setWritingArea(-margin, 0, width + margin, height);
        }
    }

    public void reset() {
        gestureEngine.clear();
        touchActive = false;
    }

    /**
     * Unlike setHitArea, this sets right and bottom to 0.
     */
    public void setOffset(int left, int top) {
        hitLeft = left;
        hitTop = top;
        hitRight = 0;
        hitBottom = 0;
    }

    /**
     * Dispatches a copy of the event and reports it handled whether or not it was intercepted.
     */
    public boolean handleTouch(MotionEvent motionevent) {
        if (!shouldIntercept(motionevent)) {
            dispatchTouch(MotionEvent.obtain(motionevent));
        }
        return true;
    }

    public void pauseInput() {
        gestureEngine.clear();
    }

    public void markTouchActive() {
        touchActive = true;
    }

    public void restartTimer() {
        lastEventTime = 0L;
        // Clears lastEventTime before posting message 2 to the handler.
        handler.sendEmptyMessage(2);
        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawClip(canvas);
        gestureEngine.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
