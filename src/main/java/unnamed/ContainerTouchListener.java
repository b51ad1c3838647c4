package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ContainerTouchListener implements View.OnTouchListener {
    final KeyboardViewController controller;

    ContainerTouchListener(KeyboardViewController paramKeyboardViewController) {
        super();
        controller = paramKeyboardViewController;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // While touchBlocked, every event is consumed without reaching the keyboard.
        return !controller.touchBlocked ? controller.onTouch(paramMotionEvent, true) : true;
    }
}
