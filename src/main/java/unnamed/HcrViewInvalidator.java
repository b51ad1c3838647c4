/*
 * Bounds listener for an HcrView: a reset redraws the whole view, and applyBounds redraws only the
 * given rectangle.
 */
package unnamed;

import android.graphics.Rect;

import com.iflytek.inputmethod.newui.view.display.HcrView;

public class HcrViewInvalidator implements BoundsListener {
	final HcrView view;
	public HcrViewInvalidator(HcrView view) {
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
