/*
 * Forwards touches on the keyboard container to the controller's onTouch with the touched flag
 * set; while touchBlocked is set, it consumes them without forwarding.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ContainerTouchListener implements View.OnTouchListener {
    final KeyboardViewController controller;

    ContainerTouchListener(KeyboardViewController keyboardController) {
        super();
        controller = keyboardController;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return !controller.touchBlocked ? controller.onTouch(event, true) : true;
    }
}
