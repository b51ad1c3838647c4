package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The balloon popup over the keyboard. It is placed in the anchor view's window by an x offset
 * from the left and a y offset from the bottom (as PopupTouchHandler.computePosition gives them),
 * and showing, moving and hiding can each be delayed by some milliseconds.
 */
public class AnchoredPopup extends PopupWindow {

    private View anchor;
    private final Handler handler = new Handler();
    private final int[] location = new int[2];
    private int pendingWidth;
    private int pendingHeight;

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (anchor != null && anchor.getWindowToken() != null) {
                showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, location[0], location[1]);
            }
        }
    };

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                update(location[0], location[1], pendingWidth, pendingHeight);
            }
        }
    };

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public AnchoredPopup(Context context) {
        super(context);
        setBackgroundDrawable(null);
        setClippingEnabled(false);
        setTouchable(false);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
    }

    public View getAnchor() {
        return anchor;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    /**
     * Shows the popup at the given offsets after delay milliseconds (0 shows it now).
     */
    public void showAt(long delay, int[] position) {
        handler.removeCallbacks(dismissTask);
        handler.removeCallbacks(updateTask);
        location[0] = position[0];
        location[1] = position[1];
        handler.removeCallbacks(showTask);
        if (delay > 0) {
            handler.postDelayed(showTask, delay);
        } else {
            showTask.run();
        }
    }

    /**
     * Moves and resizes the showing popup after delay milliseconds.
     */
    public void updateAfter(long delay, int[] position, int width, int height) {
        handler.removeCallbacks(dismissTask);
        location[0] = position[0];
        location[1] = position[1];
        pendingWidth = width;
        pendingHeight = height;
        handler.removeCallbacks(updateTask);
        if (delay > 0) {
            handler.postDelayed(updateTask, delay);
        } else {
            updateTask.run();
        }
    }

    /**
     * Hides the popup after delay milliseconds; a show or update in between cancels the hiding.
     */
    public void dismissAfter(long delay) {
        handler.removeCallbacks(showTask);
        handler.removeCallbacks(updateTask);
        handler.removeCallbacks(dismissTask);
        if (delay > 0) {
            handler.postDelayed(dismissTask, delay);
        } else {
            dismiss();
        }
    }
}
