/*
 * Serves as the base for editing keys. performAction maps the negative codes -1040 to -1028 to
 * clipboard, selection, deletion and line-cursor operations carried out over the host's
 * InputConnection, and handleDirection turns directions into D-pad key codes. The select state
 * lives in the InputController given by setInputState, which must be set before isSelecting or any
 * start or stop call. Subclasses decide how selection starts and stops. The clipboard and
 * selection checks read the editor's text through getExtractedText and decline to act in
 * password-variation fields.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

public abstract class EditKeyHandler {
	protected ClipboardManager clipboard = null;
	protected ImeServiceHost ime = null;
	protected InputController inputState;

	public EditKeyHandler(ImeServiceHost ime) {
		this.ime = ime;
		// The clipboard service is fetched once here, and hasClipboardText relies on it.
		clipboard = (ClipboardManager) this.ime.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void setInputState(InputController inputState) {
		this.inputState = inputState;
	}

	public void handleDirection(Direction direction) {
		switch (direction) {
		case LEFT:
			ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
			break;
		case RIGHT:
			ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
			break;
		case UP:
			ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
			break;
		case DOWN:
			ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
			break;
		// Any other direction, such as CENTER, sends the D-pad center key.
		default:
			ime.sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
			break;
		}
	}

	/**
	 * Returns false only for codes outside the mapped set, so callers can tell whether the key was
	 * consumed. The booleans returned by the helpers are dropped.
	 */
	public boolean performAction(int keyCode) {
		boolean pressed = true;
		switch (keyCode) {
		case -1040:
			sendTab();
			break;
		case -1039:
			deleteForward();
			break;
		case -1038:
			extendSelectionToLineEnd();
			break;
		case -1037:
			extendSelectionToLineStart();
			break;
		case -1036:
			selectAllMenu();
			break;
		case -1035:
			stopSelection();
			break;
		case -1034:
			startSelection();
			break;
		case -1033:
			cutText();
			break;
		case -1032:
			cutMenu();
			break;
		case -1031:
			pasteText();
			break;
		case -1030:
			selectAllAndCopy();
			break;
		case -1029:
			copyText();
			break;
		case -1028:
			selectAllText();
			break;
		default:
			pressed = false;
			break;
		}

		return pressed;
	}

	protected abstract void startSelection();
	
	protected abstract void stopSelection();

	protected void sendTab() {
		ime.sendKeyCode(KeyEvent.KEYCODE_TAB);
		stopSelection();
	}

	// Selects the whole text and deletes it
	protected void selectAllText() {
		ExtractedText text = getExtractedText();
		if (text != null) {
			// Selecting 0 to length and then sending DEL empties the field. stopSelection runs
			// even when no text could be extracted.
			int length = text.text.length();
			ime.getInputConnection().setSelection(0, length);
			ime.sendKeyCode(KeyEvent.KEYCODE_DEL);
		}
		stopSelection();
	}

	protected void selectAllMenu() {
		InputConnection con = ime.getInputConnection();
		if (con != null) {
			con.performContextMenuAction(android.R.id.selectAll);
		}
	}

	protected boolean cutMenu() {
		boolean result = false;
		if (hasSelection()) {
			InputConnection inputCon = ime.getInputConnection();
			if (inputCon != null) {
				inputCon.performContextMenuAction(android.R.id.cut);
				stopSelection();
			}
			// Reports true whenever a selection existed, even if no connection was available to
			// cut it.
			result = true;
		}
		return result;
	}

	protected boolean cutText() {
		boolean result = false;
		if (hasSelection()) {
			InputConnection inputCon = ime.getInputConnection();
			if (inputCon != null) {
				inputCon.performContextMenuAction(android.R.id.cut);
				stopSelection();
			}
			result = true;
		}
		return result;
	}

	protected boolean copyText() {
		boolean result = false;
		if (hasSelection()) {
			InputConnection inputCon = ime.getInputConnection();
			if (inputCon != null) {
				inputCon.performContextMenuAction(android.R.id.copy);
				stopSelection();
				// Unlike the cut helpers, copy reports true only when a connection was present.
				result = true;
			}
		}
		return result;
	}

	protected boolean selectAllAndCopy() {
		// Select-all is issued before copyText, so the copy is meant to act on the whole text.
		selectAllMenu();
		return copyText();
	}

	protected boolean pasteText() {
		boolean result = false;
		if (hasClipboardText()) {
			InputConnection inputCon = ime.getInputConnection();
			if (inputCon != null) {
				inputCon.performContextMenuAction(android.R.id.paste);
				stopSelection();
				result = true;
			}
		}
		return result;
	}

	protected void extendSelectionToLineStart() {
		boolean selecting = isSelecting();
		ExtractedText text = getExtractedText();
		if (text != null) {
			String textString = text.text.toString();
			// Searches for the line start before the lower selection edge. lastIndexOf gives -1 on
			// the first line, so newPos + 1 becomes 0. For example, with text "ab\ncd" and the
			// cursor at 4, the substring is "ab\nc", newPos is 2 and the cursor moves to 3.
			int start = Math.min(text.selectionStart, text.selectionEnd);
			String substring = textString.substring(0, start);
			InputConnection inputCon = ime.getInputConnection();
			int newPos = substring.lastIndexOf('\n');
			// While selecting, selectionStart stays fixed and only the other end moves to the line
			// start.
			if (selecting) {
				inputCon.setSelection(text.selectionStart, newPos + 1);
			} else {
				inputCon.setSelection(newPos + 1, newPos + 1);
			}
		}
	}

	protected void deleteForward() {
		ExtractedText text = getExtractedText();
		if (text != null) {
			int start = text.selectionStart;
			int end = text.selectionEnd;
			InputConnection inputCon = ime.getInputConnection();
			// With a bare cursor, one character after it is removed unless the cursor is already
			// at the end. With a selection, DEL removes the selected text.
			if (end == start) {
				if (end < text.text.length()) {
					inputCon.deleteSurroundingText(0, 1);
				}
			} else {
				ime.sendKeyCode(KeyEvent.KEYCODE_DEL);
			}
		}
		stopSelection();
	}

	protected void extendSelectionToLineEnd() {
		boolean selecting = isSelecting();
		ExtractedText text = getExtractedText();
		if (text != null) {
			String textString = text.text.toString();
			int length = textString.length();
			int end = Math.max(text.selectionStart, text.selectionEnd);
			InputConnection inputCon = ime.getInputConnection();
			// Searches from the upper selection edge. The cursor lands on the newline itself, or
			// at the text end when no newline follows; for example, "ab\ncd" with the cursor at 0
			// moves to 2.
			int newPos = textString.indexOf('\n', end);
			if (selecting) {
				if (newPos >= 0) {
					inputCon.setSelection(text.selectionStart, newPos);
				} else {
					inputCon.setSelection(text.selectionStart, length);
				}
			} else if (newPos >= 0) {
				inputCon.setSelection(newPos, newPos);
			} else {
				inputCon.setSelection(length, length);
			}
		}
	}

	protected ExtractedText getExtractedText() {
		InputConnection inputCon = ime.getInputConnection();
		if (inputCon != null) {
			// Flags 0 asks for a single snapshot rather than ongoing updates. With no connection,
			// the method returns null.
			return inputCon.getExtractedText(new ExtractedTextRequest(), 0);
		}

		return null;
	}

	protected int getInputType() {
		int type = 0;
		EditorInfo editorInfo = ime.getEditorInfo();
		if (editorInfo != null) {
			// Yields the class bits, or the variation bits for text-class fields, so the password
			// comparison can only match text fields. Without EditorInfo it returns 0.
			type = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
			if (type == InputType.TYPE_CLASS_TEXT)
				type = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
		}
		return type;
	}

	protected boolean hasSelection() {
		boolean result = false;
		if (getInputType() != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
			ExtractedText text = getExtractedText();
			// A selection needs non-empty text and two distinct ends; equal ends mean a plain
			// cursor.
			result = (text != null) && (text.text.length() > 0)
					&& (text.selectionEnd != text.selectionStart);
		}
		return result;
	}

	protected boolean hasClipboardText() {
		boolean result = false;
		if (getInputType() != InputType.TYPE_TEXT_VARIATION_PASSWORD) {
			ExtractedText text = getExtractedText();
			// Pasting needs non-negative selection ends and text on the clipboard.
			result = (text != null) && (text.selectionEnd >= 0)
					&& (text.selectionStart >= 0) && (clipboard.hasText());
		}
		return result;
	}

	protected boolean isSelecting() {
		// Selection mode is whatever isValid reports on InputController's current state.
		return inputState.getCurrentState().isValid();
	}
}
