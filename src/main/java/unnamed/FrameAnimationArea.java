package unnamed;

import android.content.Context;
import android.graphics.Rect;

import com.iflytek.inputmethod.newui.view.display.impl.ManualFrameAnimationAreaView;

/**
 * Area that plays the frames of its animation (ANIMATION in area.ini) as a loading indicator. It
 * has no keys; the indicator ticks while the view is attached and asks for a redraw each time.
 */
public class FrameAnimationArea extends BaseMenuArea implements TouchCallback {
	private LoadingIndicator indicator;

	public FrameAnimationArea(Context context) {
		this.context = context;
		areaView = new ManualFrameAnimationAreaView(context);
		// The view starts and stops the indicator on attach and detach, so it is set here.
		indicator = new LoadingIndicator(this);
		areaView.setPainter(indicator);
	}

	@Override
	public void bindMenuContext(LayoutGroup layoutgroup, StateListenerAware statelisteneraware) {
		super.bindMenuContext(layoutgroup, statelisteneraware);
		indicator.bind(layoutgroup);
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
