/*
 * Implements selection mode through the editor's context-menu start and stop selecting actions. It
 * mirrors that mode in InputController's select state, so isSelecting reports it.
 */
package unnamed;

import android.view.inputmethod.InputConnection;

public class ContextMenuSelectionHandler extends EditKeyHandler {

	public ContextMenuSelectionHandler(ImeServiceHost ime) {
		super(ime);
	}

	@Override
	protected void startSelection() {
		InputConnection inputCon = ime.getInputConnection();
		if (inputCon != null) {
			inputCon.performContextMenuAction(android.R.id.startSelectingText);
		}
		inputState.setSelectState(true);
	}

	@Override
	protected void stopSelection() {
		// The stop action is sent only while selection mode is on, so repeated stops do nothing.
		if (isSelecting()) {
			InputConnection inputCon = ime.getInputConnection();
			if (inputCon != null) {
				inputCon.performContextMenuAction(android.R.id.stopSelectingText);
			}
			inputState.setSelectState(false);
		}
	}

}
