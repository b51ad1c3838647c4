/*
 * Bounds listener that redraws a GestureView: a reset invalidates the whole view, and applyBounds
 * invalidates only the given rectangle.
 */
package unnamed;

import android.graphics.Rect;

import com.iflytek.inputmethod.newui.view.display.GestureView;

public class GestureViewInvalidator implements BoundsListener {
	final GestureView view;
	public GestureViewInvalidator(GestureView view) {
		this.view = view;
	}
	@Override
	public void onReset() {
		view.invalidate();
	}

	@Override
	public void applyBounds(Rect bounds) {
		view.invalidate(bounds);
	}
}
