package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.newui.view.display.impl.NormalAreaView;

/**
 * Area without keys: it only paints its own background (the area's end background, or its colour)
 * at its layout size, and takes no touches.
 */
public class NormalAreaController extends BaseMenuArea {
	private ListPainter painter;

	public NormalAreaController(Context context, InputView inputView) {
		this.context = context;
		areaView = new NormalAreaView(context);
		painter = new ListPainter();
	}

	@Override
	public void bindMenuContext(LayoutGroup layoutgroup, StateListenerAware statelisteneraware) {
		super.bindMenuContext(layoutgroup, statelisteneraware);
		painter.setLayout(this);
		areaView.layoutView(layoutgroup.getEndBackground(), layoutgroup.getLayoutParams());
		areaView.setPainter(painter);
	}
}
