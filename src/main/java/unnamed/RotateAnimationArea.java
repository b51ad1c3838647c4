package unnamed;

import android.content.Context;
import android.graphics.Rect;

import com.iflytek.inputmethod.newui.view.display.impl.ManualRotateAnimationAreaView;

/**
 * Area that turns the first image of its animation (ANIMATION in area.ini) round its centre. It
 * has no keys; the image turns while the view is attached and asks for a redraw at each step.
 */
public class RotateAnimationArea extends BaseMenuArea implements TouchCallback {
	private RotatingBitmap rotation;

	public RotateAnimationArea(Context context) {
		this.context = context;
		areaView = new ManualRotateAnimationAreaView(context);
		// The view starts and stops the rotation on attach and detach, so it is set here.
		rotation = new RotatingBitmap(this);
		areaView.setPainter(rotation);
	}

	@Override
	public void bindMenuContext(LayoutGroup layoutgroup, StateListenerAware statelisteneraware) {
		super.bindMenuContext(layoutgroup, statelisteneraware);
		rotation.bind(layoutgroup);
		areaView.layoutView(layoutgroup.getEndBackground(), layoutgroup.getLayoutParams());
	}

	@Override
	public void onBoundsChanged(Rect bounds) {
		areaView.invalidate(bounds);
	}

	@Override
	public void onTouchEnd() {
		areaView.invalidate();
	}

	@Override
	public boolean onScrollBy(int dx, int dy) {
		return false;
	}

	@Override
	public void onTargetTouched(KeyController target) {
	}

	@Override
	public void onCancel() {
	}
}
