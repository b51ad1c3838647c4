/*
 * Adds a force mode to the enlarge view. While forceMode is set, touches skip the tap-detection
 * path of HcrMixView: each one either goes to the keyboard or starts handwriting at once, and
 * postInput sends message 4 through a separate handler. With forceMode off, onTouchEvent and
 * postInput fall back to the parent. clearState leaves force mode and drops this handler's
 * messages 4 and 32 before the parent's reset runs. On a pad, a touch the controller accepts is
 * copied to the keyboard first, whatever the mode.
 */
package com.iflytek.inputmethod.newui.view.display;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import unnamed.AppLogger;
import unnamed.ForceViewHandler;
import unnamed.InputHandler;
import unnamed.InputMode;
import unnamed.InputView;
import unnamed.ThemeManager;

public class HcrForceView extends HcrEnlargeView {

    private static final String forceLogTag = HcrForceView.class.getSimpleName();
    private boolean forceMode;
    private Handler forceHandler;

    public HcrForceView(Context context, InputView inputView, InputHandler handler) {
        super(context, inputView, handler);
        forceHandler = new ForceViewHandler(this);
    }

    public static String getLogTag() {
        return forceLogTag;
    }

    public void setForceMode(boolean flag) {
        forceMode = flag;
    }

    @Override
    public void clearState() {
        if (forceMode) {
            forceMode = false;
            // The swipe timer is cancelled here when leaving force mode; the parent cancels it
            // only when hcrPending is set.
            swipeDetector.cancelTimer();
        }
        forceHandler.removeMessages(0x04);
        forceHandler.removeMessages(0x20);
        super.clearState();
    }

    @Override
    public void postInput() {
        if (forceMode) {
            forceHandler.sendEmptyMessage(0x04);
        } else {
            super.postInput();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = true;
        // On a pad, a touch the controller takes is copied to the keyboard without enabling it,
        // and it still counts as handled.
        if (ThemeManager.getInstance().isAndroidPad() && controller.onTouch(motionevent)) {
            sendToKeyboard(motionevent, false);
        } else if (forceMode) {
            // Consumes the event without acting while the keyboard listener is active.
            if (keyboardListener.isActive()) {
                AppLogger.d(forceLogTag, "isInvalidShowing");
                return flag;
            }
            if (shouldIntercept(motionevent)) {
                AppLogger.d(forceLogTag, "judgeViewShouldNoResponse");
                return flag;
            }
            // Recomputed for every event. Example: height 800 and keyboard height 500 give 300,
            // and 0 means the keyboard fills the whole height.
            keyboardTop = getHeight() - screenInfo.getKeyboardHeight();
            int action = motionevent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // On a down, Pinyin during recognition drops to Idle and Idle without recognition
                // moves to Pinyin. Only a down during recognition therefore stays Idle and can
                // start handwriting.
                if (inputState.getState() == InputMode.PinyinInput && controller.isRecognizing()) {
                    inputState.setState(InputMode.Idle);
                } else if (inputState.getState() == InputMode.Idle && !controller.isRecognizing()) {
                    inputState.setState(InputMode.PinyinInput);
                }
                // The area test matches a touch below keyboardTop and right of hitLeft or below
                // hitTop. When keyboardTop is 0, it matches a touch above hitBottom or left of
                // hitRight. Example: keyboardTop 300, hitTop 320 and a touch at y 350 match the
                // second clause.
                if (inputState.getState() == InputMode.Idle) {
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
            // touchInKeyboard keeps its value from the last Idle down, so every later event of
            // that sequence also goes to the keyboard.
            if (touchInKeyboard) {
                sendToKeyboard(motionevent, flag);
                keyboardListener.setEnabled(flag);
                forceHandler.removeMessages(0x20);
                return flag;
            }
            // Starts handwriting on the first Idle down with no tap delay. The down is buffered
            // only when a keyboard area exists.
            if (inputState.getState() == InputMode.Idle) {
                controller.startWriting();
                keyboardListener.setEnabled(false);
                dispatchTouch(motionevent);
                keyboardListener.setMode(getHeight());
                inputState.setState(InputMode.HcrInput);
                if (keyboardTop != 0) {
                    pendingEvents.clear();
                    pendingEvents.add(MotionEvent.obtain(motionevent));
                }
            } else if (inputState.getState() == InputMode.PinyinInput) {
                sendToKeyboard(motionevent, flag);
            } else {
                // With keyboardTop 0, events are only dispatched as strokes. Otherwise a new down
                // cancels message 32 and posts input, and an up may start the swipe timer.
                if (keyboardTop != 0) {
                    pendingEvents.add(MotionEvent.obtain(motionevent));
                    switch (action) {
                        case 0:
                            forceHandler.removeMessages(0x20);
                            postInput();
                            break;

                        case 1:
                            // The swipe timer starts only when countDownEvents returns at most 1
                            // and the timer is not already running.
                            if (swipeDetector.countDownEvents() <= 1 && !swipeDetector.isRunning()) {
                                swipeDetector.startTimer();
                            }
                            break;
                    }
                }
                dispatchTouch(motionevent);
            }
        } else {
            flag = super.onTouchEvent(motionevent);
        }
        return flag;
    }
}
