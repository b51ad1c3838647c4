/*
 * Implements selection mode with key events. Starting only raises the select flag in
 * InputController, direction moves then extend the selection through handleDirection, and stopping
 * collapses the selection to a caret before lowering the flag.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;

public class KeyEventSelectionHandler extends EditKeyHandler {

	public KeyEventSelectionHandler(ImeServiceHost ime) {
		super(ime);
	}

	@Override
	protected void startSelection() {
		inputState.setSelectState(true);

	}

	@Override
	protected void stopSelection() {
		if (isSelecting()) {
			InputConnection inputCon = ime.getInputConnection();
			if (inputCon != null) {
				ExtractedText et = getExtractedText();
				if (et != null) {
					// Collapses the range to a caret at selectionEnd, so the text stays in place
					// while the highlight is dropped.
					inputCon.setSelection(et.selectionEnd, et.selectionEnd);
				}
			}
			inputState.setSelectState(false);
		}
	}

	// While selecting, the direction key is sent with shift held down
	@Override
	public void handleDirection(Direction direction) {
		if (isSelecting()) {
			ime.getInputConnection().sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
			super.handleDirection(direction);
			ime.getInputConnection().sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
		} else {
			super.handleDirection(direction);
		}

	}
}
