/*
 * Adds an enlarged mode to the mixed handwriting view. When enabled, starting handwriting switches
 * the view to a larger measured size and replays buffered touches shifted by the height
 * difference. state toggles between INIT and ENLARGE, and each change requests a layout. onMeasure
 * then picks the size and, in ENLARGE, shifts and replays pendingEvents and starts counting moves.
 * setEnlargeSize depends on viewHeight, so the base size must be set first. While intercepting is
 * true, touches are swallowed until the next measure pass clears it.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;

import unnamed.AppLogger;
import unnamed.EnlargeHandler;
import unnamed.HcrEnlargeMode;
import unnamed.InputHandler;
import unnamed.InputMode;
import unnamed.InputView;

public class HcrEnlargeView extends HcrMixView {
    private int moveCount;
    private int enlargeHeight;
    private int enlargeWidth;
    private HcrEnlargeMode state;
    private float lastY;
    private float scrollThreshold;
    private int enlargeOffset;
    private boolean intercepting;
    private boolean enlargeEnabled = false;
    private Handler enlargeHandler;

    public HcrEnlargeView(Context context, InputView inputView, InputHandler handler) {
        super(context, inputView, handler);
        // -1 means moves are not counted; onMeasure sets it to 0 in ENLARGE so dispatchTouch
        // starts counting.
        moveCount = -1;
        state = HcrEnlargeMode.INIT;
        intercepting = false;
        enlargeHandler = new EnlargeHandler(this);
    }

    public static int getEnlargeOffset(HcrEnlargeView enlargeView) {
        return enlargeView.enlargeOffset;
    }

    public static boolean setIntercepting(HcrEnlargeView enlargeView, boolean flag) {
        enlargeView.intercepting = flag;
        return flag;
    }

    public static void exitEnlargeView(HcrEnlargeView enlargeView) {
        enlargeView.exitEnlargeMode();
    }

    private void offsetBufferedEvents() {
        for (int i = 0; i < pendingEvents.size(); i++) {
            MotionEvent motionevent = (MotionEvent) pendingEvents.get(i);
            // Adds enlargeOffset to each buffered event's y before the events are replayed at the
            // enlarged size.
            motionevent.offsetLocation(0.0F, enlargeOffset);
        }
    }

    private void enterEnlargeMode() {
        if (state == HcrEnlargeMode.INIT) {
            state = HcrEnlargeMode.ENLARGE;
            requestLayout();
        }
    }

    private void exitEnlargeMode() {
        if (state == HcrEnlargeMode.ENLARGE) {
            state = HcrEnlargeMode.INIT;
            requestLayout();
        }
    }

    public void setEnlargeSize(int enlargeWidth, int enlargeHeight) {
        this.enlargeWidth = enlargeWidth;
        this.enlargeHeight = enlargeHeight;
        enlargeEnabled = true;
        // Example: enlargeHeight 600 and viewHeight 400 give enlargeOffset 200 and scrollThreshold
        // 80.
        enlargeOffset = enlargeHeight - viewHeight;
        scrollThreshold = 0.4F * (float) enlargeOffset;
        // Only the renderer buffer is resized here; the measured size changes only once state
        // becomes ENLARGE.
        setEngineSize(enlargeWidth, enlargeHeight);
    }

    public void setEnlargeEnabled(boolean flag) {
        enlargeEnabled = flag;
    }

    @Override
    protected boolean shouldIntercept(MotionEvent motionevent) {
        if (intercepting) {
            return true;
        } else {
            return super.shouldIntercept(motionevent);
        }
    }

    @Override
    protected void dispatchTouch(MotionEvent touchEvent) {
        if (enlargeEnabled) {
            float x = touchEvent.getX();
            float y = touchEvent.getY();
            switch (touchEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Before the enlarged measure, moveCount is -1, so only the last y is tracked.
                    if (moveCount < 0) {
                        lastY = y;
                    } else {
                        // shift the first few upward moves after enlarging by the enlarge offset
                        moveCount++;
                        // Only the first five moves after enlarging are checked, and only when the
                        // SDK level is above 8. Example: with threshold 80 and offset 200, a move
                        // from lastY 300 to 200 jumps up by 100, so y becomes 400.
                        if (moveCount <= 5 && Integer.parseInt(Build.VERSION.SDK) > 8) {
                            if (Math.abs(y - lastY) >= scrollThreshold && y < lastY) {
                                y += enlargeOffset;
                                touchEvent.setLocation(x, y);
                            }
                            // lastY keeps the possibly shifted y, so the next move is compared
                            // with the corrected position.
                            lastY = y;
                        }
                    }
                    break;
            }
        }
        super.dispatchTouch(touchEvent);
    }

    @Override
    public void close() {
        if (enlargeEnabled) {
            enlargeEnabled = false;
            intercepting = false;
            exitEnlargeMode();
            // exitEnlargeMode only acts from ENLARGE, so INIT is also set directly.
            state = HcrEnlargeMode.INIT;
        }
        super.close();
    }

    @Override
    public void startInput() {
        if (enlargeEnabled) {
            // The buffered events are not replayed here, unlike the parent. The layout request
            // from enterEnlargeMode leads to onMeasure, which shifts and replays them.
            inputState.setState(InputMode.HcrInput);
            postInput();
            gestureEngine.setGuide(true, enlargeOffset);
            // Touches are swallowed until onMeasure clears the flag after the resize.
            intercepting = true;
            enterEnlargeMode();
            return;
        } else {
            super.startInput();
            return;
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (enlargeEnabled) {
            // Posts message 0 to the enlarge handler, so that work runs after this call returns
            // rather than inside it.
            enlargeHandler.sendEmptyMessage(0x00);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = viewWidth;
        int height = viewHeight;
        // The enlarged size applies only when the mode is enabled and state is ENLARGE; otherwise
        // the base size from setSize is used.
        if (enlargeEnabled && state == HcrEnlargeMode.ENLARGE) {
            width = enlargeWidth;
            height = enlargeHeight;
        }
        setMeasuredDimension(width, height);
        if (enlargeEnabled) {
            if (state == HcrEnlargeMode.ENLARGE) {
                AppLogger.i("HcrEnlargeView", "onMeasure__2.1 ENLARGE");
                offsetBufferedEvents();
                replayPendingEvents();
                // The replay happens during measurement, and moveCount becomes 0 so the
                // upward-jump correction covers the next five moves.
                moveCount = 0;
            } else if (state == HcrEnlargeMode.INIT) {
                moveCount = -1;
            }
        }
        // Every measure pass ends interception, including passes that startInput did not trigger.
        intercepting = false;
    }
}
