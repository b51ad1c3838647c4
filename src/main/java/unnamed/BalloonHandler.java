/*
 * Shows a popup balloon of candidate texts over a touched key, follows the finger while it moves,
 * and returns the chosen text when the touch ends. showBalloon builds or reuses one
 * BalloonAreaPad, sizes the popup to its measured view, writes the position into the shared
 * location array and shows the popup. onTouchMove and finishTouch act only while the popup is
 * showing and the pad is set. finishTouch clears the pad, so later moves return false until the
 * next showBalloon.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class BalloonHandler {
    private static final String TAG = BalloonHandler.class.getSimpleName();
    private BalloonAreaPad balloonView;
    private AnchoredPopup popupWindow;
    private ImeServiceHost inputEnv;
    private Context context;
    /**
     * Two-element x/y buffer that PopupTouchHandler.computePosition fills; every showBalloon call
     * reuses it.
     */
    private int[] location;

    public BalloonHandler(AnchoredPopup popupWindow, ImeServiceHost inputEnv) {
        this.popupWindow = popupWindow;
        this.inputEnv = inputEnv;
        this.context = inputEnv.getContext();
        this.location = new int[2];
    }

    public String finishTouch(MotionEvent event, long time) {
        String keyData = null;
        // With no active balloon this returns null without dismissing anything, so a second call
        // for the same touch also returns null.
        if (!this.popupWindow.isShowing() || this.balloonView == null) {
            return null;
        }
        // A null candidate still dismisses the popup and clears the pad; the caller then gets
        // null.
        KeyController touchKey = this.balloonView.getCurrentCandidate();
        if (touchKey != null) {
            keyData = touchKey.getKeyData().getText();
        } else {
            AppLogger.d(TAG, "touch key is null");
        }
        // The dismissal is scheduled for the given time, but the pad reference is dropped at once,
        // so the next showBalloon builds a fresh pad.
        this.popupWindow.dismissAfter(time);
        this.balloonView = null;
        return keyData;
    }

    public boolean onTouchMove(MotionEvent event) {
        if (!this.popupWindow.isShowing() || this.balloonView == null) {
            return false;
        }
        // Each move goes to the pad, then the popup is updated so its content follows the new
        // state.
        this.balloonView.handleMotion(event);
        this.popupWindow.update();
        return true;
    }

    public boolean showBalloon(TextLayout textLayout, LayoutParams renderer, MotionEvent event, long keyId) {
        String[] texts = textLayout.getTexts();
        // A null or empty text array shows nothing and returns false before any pad is created.
        if (texts == null || texts.length == 0) {
            AppLogger.d(TAG, "balloon texts' is empty");
            return false;
        }
        textLayout.buildTexts();
        // The pad is created only when none exists; finishTouch resets it to null.
        if (this.balloonView == null) {
            this.balloonView = new BalloonAreaPad(this.context, this.inputEnv.getInputController(), null);
        }
        this.balloonView.bindMenuContext(textLayout.getContainer(), null);
        View balloonView = this.balloonView.getView();
        if (balloonView == null) {
            AppLogger.d(TAG, "balloon view is null");
            return false;
        }
        LayoutParams layoutParams = this.balloonView.getLayout();
        int width = (int) layoutParams.getWidth();
        int height = (int) layoutParams.getHeight();
        // UNSPECIFIED lets the view choose its own size, with the layout width and height only as
        // hints. The popup then takes the measured width and height.
        balloonView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        this.popupWindow.setWidth(balloonView.getMeasuredWidth());
        this.popupWindow.setHeight(balloonView.getMeasuredHeight());
        // A popup that is still showing is dismissed before its content view is replaced and it is
        // shown again.
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        this.popupWindow.setContentView(balloonView);
        PopupTouchHandler.computePosition(this.popupWindow, renderer, textLayout, 0, this.location);
        // The starting touch and the text count reach the pad after positioning and before showAt.
        this.balloonView.dispatchTouchEvent(event, textLayout.getTextCount());
        this.popupWindow.showAt(keyId, this.location);
        return true;
    }
}
