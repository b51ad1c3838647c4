/*
 * Tracks one focused and one pressed touch target, and each getter is gated on the other field.
 * getActiveView returns the focused target only while a pressed one is set, and getTouchTarget
 * returns the pressed target only while a focused one is set. dispatchTapAt turns an x position
 * into a synthetic tap on the item under it.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchManager implements TouchController {
    private TouchTarget focusedView;
    private TouchTarget pressedView;

    @Override
    public void clearFocus() {
        // Unlike setFocus, this does not call reset on the old target.
        if (focusedView != null) {
            focusedView = null;
        }
    }


    @Override
    public void setFocus(TouchTarget view) {
        if (focusedView == view) return;

        if (focusedView != null) {
            focusedView.reset();
        }
        focusedView = view;
    }

    public boolean dispatchTapAt(int x) {
        // The touch target must be a LayoutHost, or the cast throws.
        LayoutHost lm = (LayoutHost) getTouchTarget();
        if (lm == null) return false;

        TouchTarget view = lm.getItemView(x);
        if (view != null) {
            LayoutParams layout = view.getLayout();
            // The tap lands on the item's centre: offset 10 and width 40 give x 30.
            float offsetX = layout.getOffsetX() + layout.getWidth() / 2.0F;
            float offsetY = layout.getOffsetY() + layout.getHeight() / 2.0F;
            view.handleMotion(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, offsetX, offsetY, 0));
            return true;
        }
        return false;
    }

    @Override
    public TouchTarget getActiveView() {
        return pressedView != null ? focusedView : null;
    }

    @Override
    public void setPressedView(TouchTarget view) {
        if (pressedView != view) {
            pressedView = view;
        }
    }

    public boolean hasActiveView() {
        return getActiveView() != null;
    }

    public TouchTarget getTouchTarget() {
        return focusedView != null ? pressedView : null;
    }

    public boolean dispatchScrollToFocus() {
        if (focusedView == null || !(focusedView instanceof KeyController)) return false;

        ((KeyController) focusedView).performClick();
        return true;
    }

    @Override
    public TouchMode getTouchMode() {
        return TouchMode.Only_Touch;
    }
}
