/*
 * Mixes handwriting and keyboard input on one surface. Each down in Idle either belongs to the
 * keyboard area, is held as a possible tap, or starts handwriting at once. inputState (Idle,
 * PinyinInput, HcrInput) and touchInKeyboard decide where each event goes, and pendingEvents
 * buffers events whose destination is still open. startInput replays that buffer as handwriting,
 * while switchToPinyin forwards it to the keyboard. Keyboard events are shifted up by keyboardTop,
 * the height above the keyboard. clearState cancels the timers and every message this view uses
 * and returns to Idle.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.ArrayList;

import unnamed.AppEnvironment;
import unnamed.GestureTimer;
import unnamed.InputHandler;
import unnamed.InputMode;
import unnamed.InputSettings;
import unnamed.InputStateHolder;
import unnamed.InputView;
import unnamed.MixViewHandler;
import unnamed.MixViewSlipTimer;

public class HcrMixView extends HcrView {
    protected static final String mixLogTag = HcrMixView.class.getSimpleName();
    public ArrayList pendingEvents;
    public MixViewSlipTimer swipeDetector;
    public int cursor;
    public InputStateHolder inputState;
    public InputHandler keyboardListener;
    protected boolean touchInKeyboard;
    protected AppEnvironment screenInfo;
    private GestureTimer pressDetector;
    private boolean hcrPending;
    private boolean tapPending;
    private boolean touchBlocked;
    private ArrayList deferredEvents;
    private boolean deferring = false;
    private Handler mixHandler = new MixViewHandler(this);

    public HcrMixView(Context context, InputView inputView, InputHandler handler) {
        super(context, inputView);
        keyboardListener = handler;
        screenInfo = AppEnvironment.getInstance();
        pendingEvents = new ArrayList();
        deferredEvents = new ArrayList();
        inputState = new InputStateHolder();
        // pressDetector runs for possible taps near the keyboard, and swipeDetector runs after an
        // up during direct handwriting.
        pressDetector = new GestureTimer(this, 300L, 50L);
        swipeDetector = new MixViewSlipTimer(this, 300L, 50L);
    }

    public static ArrayList getDeferredEvents(HcrMixView view) {
        return view.deferredEvents;
    }

    public static boolean setDeferring(HcrMixView view, boolean flag) {
        view.deferring = flag;
        return flag;
    }

    public static GestureTimer getPressDetector(HcrMixView view) {
        return view.pressDetector;
    }

    public static boolean isHcrPending(HcrMixView view) {
        return view.hcrPending;
    }

    public static Handler getHandler(HcrMixView view) {
        return view.mixHandler;
    }

    /**
     * Works on a copy, so the original event keeps its coordinates for drawing. Example: y 450
     * with keyboardTop 300 reaches the keyboard as 150.
     */
    protected void sendToKeyboard(MotionEvent event, boolean flag) {
        MotionEvent obtain = MotionEvent.obtain(event);
        obtain.setLocation(event.getX(), event.getY() - keyboardTop);
        keyboardListener.handleTouch(obtain, flag);
    }

    @Override
    protected boolean shouldIntercept(MotionEvent motionevent) {
        // touchActive is set by markTouchActive, and touchBlocked by setTouchBlocked.
        return touchBlocked || touchActive;
    }

    @Override
    protected void dispatchTouch(MotionEvent event) {
        // Unlike HcrView, a down does not start writing here; the callers in this class call
        // startWriting themselves. Any event cancels message 1, and an up schedules it again after
        // the write delay.
        mixHandler.removeMessages(1);
        switch (event.getAction()) {
            case 0:
            default:
                break;

            case 1: {
                mixHandler.sendEmptyMessageDelayed(1, InputSettings.getWriteDelay());
                break;
            }
        }

        controller.onHandwriting(event);
        gestureEngine.onTouchEvent(event);
    }

    public void forwardTouch(MotionEvent event, boolean flag) {
        // When a keyboard area exists, events above it are dropped; other events are shifted
        // exactly as in sendToKeyboard.
        if (keyboardTop != 0 && event.getY() < keyboardTop) {
            return;
        } else {
            MotionEvent obtain = MotionEvent.obtain(event);
            obtain.setLocation(event.getX(), event.getY() - keyboardTop);
            keyboardListener.handleTouch(obtain, flag);
            return;
        }
    }

    @Override
    public void close() {
        // Resets through clearState and then closes the renderer; HcrView.close is not called.
        clearState();
        gestureEngine.close();
    }

    public void forwardToView(MotionEvent event) {
        gestureEngine.onTouchEvent(event);
    }

    public void setTouchBlocked(boolean flag) {
        touchBlocked = flag;
        gestureEngine.setHandVisible(flag);
    }

    public void startInput() {
        controller.startWriting();
        inputState.setState(InputMode.HcrInput);
        postInput();
        // Strokes buffered during tap detection are drawn and recognised once the state has
        // switched to handwriting.
        replayPendingEvents();
    }

    public void sendTouchToKeyboard(MotionEvent event) {
        sendToKeyboard(event, false);
    }

    @Override
    public void reset() {
        gestureEngine.clear();
        pendingEvents.clear();
        inputState.setState(InputMode.Idle);
        touchActive = false;
    }

    public void clearState() {
        controller.stopWriting();
        tapPending = false;
        pressDetector.cancelTimer();
        // The swipe timer is cancelled only when handwriting started from a direct down.
        if (hcrPending) {
            swipeDetector.cancelTimer();
            hcrPending = false;
        }
        // Removes every message id this view posts or cancels, so no delayed tap, flush, write or
        // deferred-up message runs after the reset.
        mixHandler.removeMessages(4);
        mixHandler.removeMessages(8);
        mixHandler.removeMessages(2);
        mixHandler.removeMessages(16);
        mixHandler.removeMessages(32);
        mixHandler.removeMessages(64);
        mixHandler.removeMessages(1);
        deferredEvents.clear();
        deferring = false;
        inputState.setState(InputMode.Idle);
        touchActive = false;
        touchInKeyboard = false;
        touchBlocked = false;
        lastEventTime = 0L;
        pendingEvents.clear();
        cursor = 0;
        // With keyboardTop 0, forwardTouch passes every event until the next touch recomputes it.
        keyboardTop = 0;
    }

    public void postInput() {
        mixHandler.sendEmptyMessage(4);
    }

    @Override
    public void pauseInput() {
        gestureEngine.clear();
    }

    public void resumeInput() {
        gestureEngine.reset();
    }

    protected void replayPendingEvents() {
        if (!pendingEvents.isEmpty()) {
            // Replays the buffer in order, then empties it and resets cursor.
            for (MotionEvent motionevent : (ArrayList<MotionEvent>) pendingEvents) {
                dispatchTouch(motionevent);
            }
            pendingEvents.clear();
            cursor = 0;
        }
    }

    public void switchToPinyin() {
        inputState.setState(InputMode.PinyinInput);
        postInput();
        flushPendingEvents();
    }

    protected void flushPendingEvents() {
        if (!pendingEvents.isEmpty()) {
            // Starts at cursor and forwards each event to the keyboard, except a final up, which
            // is posted as message 64 thirty milliseconds later. Example: down, move, up with
            // cursor 0 forwards the down and move at once and delays the up.
            for (int i = cursor; i < pendingEvents.size(); ) {
                if (i != pendingEvents.size() - 1
                        || ((MotionEvent) pendingEvents.get(i)).getAction() != 1) {
                    forwardTouch((MotionEvent) pendingEvents.get(i), true);
                    i++;
                    continue;
                }
                // a trailing ACTION_UP is delivered later; events arriving meanwhile are deferred
                Message message = mixHandler.obtainMessage(64);
                message.obj = pendingEvents.get(i);
                mixHandler.sendMessageDelayed(message, 30L);
                deferring = true;
                deferredEvents.clear();
                break;
            }
            // The buffer is emptied even when the up is delayed, because the message still holds
            // that event.
            pendingEvents.clear();
            cursor = 0;
        }
    }

    @Override
    public void markTouchActive() {
        touchActive = true;
    }

    @Override
    public void restartTimer() {
        lastEventTime = 0L;
        mixHandler.sendEmptyMessage(2);
        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        gestureEngine.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // While the keyboard listener is active, every event is consumed and ignored.
        if (keyboardListener.isActive()) {
            return true;
        }
        int action = motionevent.getAction();
        if (shouldIntercept(motionevent)) {
            // An up (1) or cancel (3) is still appended while intercepted, as long as events are
            // buffered, so the buffered sequence keeps its end.
            if ((action == 1 || action == 3)
                    && !pendingEvents.isEmpty()) {
                pendingEvents.add(MotionEvent.obtain(motionevent));
            }
            return true;
        }
        keyboardTop = getHeight() - screenInfo.getKeyboardHeight();
        // While a delayed up is outstanding, new events are only stored in deferredEvents.
        if (deferring) {
            deferredEvents.add(MotionEvent.obtain(motionevent));
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Pinyin during recognition becomes Idle and Idle without recognition becomes Pinyin,
            // so an Idle down means recognition is running.
            if (inputState.getState() == InputMode.PinyinInput && controller.isRecognizing()) {
                inputState.setState(InputMode.Idle);
            } else if (inputState.getState() == InputMode.Idle && !controller.isRecognizing()) {
                inputState.setState(InputMode.PinyinInput);
            }
            if (inputState.getState() == InputMode.Idle) {
                tapPending = false;
                // decide whether this touch sequence belongs to the keyboard area
                touchInKeyboard = ((motionevent
                        .getX() > (float) hitLeft) && (motionevent
                        .getY() > (float) keyboardTop))
                        || ((motionevent
                        .getY() > (float) hitTop) && (motionevent
                        .getY() > (float) keyboardTop))
                        || ((keyboardTop == 0) && (motionevent
                        .getY() < (float) hitBottom))
                        || ((keyboardTop == 0) && (motionevent
                        .getX() < (float) hitRight));
            }
        }
        if (touchInKeyboard) {
            // A keyboard touch discards the buffered events and resets the keyboard input before
            // it is sent.
            if (!pendingEvents.isEmpty()) {
                pendingEvents.clear();
                keyboardListener.resetInput();
            }
            sendToKeyboard(motionevent, true);
            keyboardListener.setEnabled(true);
            mixHandler.removeMessages(32);
            mixHandler.removeMessages(8);
        } else if (inputState.getState() == InputMode.Idle) {
            // A possible tap is a down at or below keyboardTop, any down when no keyboard area
            // exists, or any event after a tap. The press timer starts a new buffer, and message 8
            // carries the copy after 125 ms. Example: keyboardTop 300 and y 320 take this path,
            // while y 200 starts handwriting.
            if (tapPending || keyboardTop == 0 || motionevent.getY() >= (float) keyboardTop) {
                if (!pressDetector.isRunning()) {
                    pendingEvents.clear();
                    cursor = 0;
                    pressDetector.startTimer();
                    mixHandler.removeMessages(32);
                }
                MotionEvent obtain = MotionEvent.obtain(motionevent);
                pendingEvents.add(obtain);
                Message message = mixHandler.obtainMessage();
                message.what = 8;
                message.obj = obtain;
                mixHandler.sendMessageDelayed(message, 125L);
                hcrPending = false;
                tapPending = true;
            } else {
                // A touch above the keyboard starts handwriting at once. Only this down is
                // buffered, so the sequence can still be redirected later.
                controller.startWriting();
                keyboardListener.setEnabled(false);
                dispatchTouch(motionevent);
                inputState.setState(InputMode.HcrInput);
                pendingEvents.clear();
                pendingEvents.add(MotionEvent.obtain(motionevent));
                hcrPending = true;
            }
        } else if (inputState.getState() == InputMode.PinyinInput) {
            sendToKeyboard(motionevent, true);
        } else {
            // Only sequences started directly as handwriting are buffered. An up starts the swipe
            // timer when at most one down is counted and the timer is idle.
            if (hcrPending) {
                pendingEvents.add(MotionEvent.obtain(motionevent));
                switch (action) {
                    case 0:
                        mixHandler.removeMessages(32);
                        postInput();
                        break;

                    case 1:
                        if (swipeDetector.countDownEvents() <= 1 && !swipeDetector.isRunning()) {
                            swipeDetector.startTimer();
                        }
                        break;
                }
            }
            dispatchTouch(motionevent);
        }
        return true;
    }
}
