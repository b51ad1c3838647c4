package unnamed;

import android.content.Context;

/**
 * Key area whose first key shows the text the input displays (the composing text). The text is
 * put on the key when the area is bound and whenever flag 1 (candidates changed) arrives.
 */
public class TextArea extends MenuArea {

	public TextArea(Context context, InputView inputView, TouchController touchController) {
		super(context, inputView, touchController);
	}

	/**
	 * Does nothing without a non-null first item.
	 */
	protected void updateText() {
		if ((items == null) || (items.size() <= 0) || (items.get(0) == null)) {
			return;
		}
		KeyController ctrl = (KeyController) items.get(0);
		ctrl.getKeyData().setText(menuSettings.getLabel());
		ctrl.refreshKey(true);
	}

	@Override
	public void onUpdateFlags(int updateFlags) {
		super.onUpdateFlags(updateFlags);
		if (BitUtil.hasFlag(updateFlags, 1)) {
			updateText();
			onTouchEnd();
		}
	}

	@Override
	public void bindMenuContext(LayoutGroup layoutgroup, StateListenerAware statelisteneraware) {
		super.bindMenuContext(layoutgroup, statelisteneraware);
		updateText();
	}
}
