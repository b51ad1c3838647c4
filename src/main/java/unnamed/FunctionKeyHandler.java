/*
 * Dispatches function key codes from the keyboard. onFunctionKey first tests the KeyCodeRanges
 * groups: shortcut codes go to SpeechKeyHandler, navigation codes to the EditKeyHandler, reserved
 * codes to panel-type selection, media codes to method switching and extended codes to the
 * layout's balloon items. It then falls through to a switch of single codes. onKeyCode and
 * onComposingText commit phrases and candidate words from the CandidateManager, adding a trailing
 * space to English words when that setting allows. The InputController given to setInputState is
 * shared with the speech and edit handlers, and setSelector and setListener supply the
 * TouchManager and CandidateFilter; state and selector must be set before keys arrive.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.iflytek.inputmethod.FlyIME;
import com.iflytek.inputmethod.TabSettingsActivity;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;

public class FunctionKeyHandler {
	/**
	 * The CandidateManager passed in as model, which supplies composition, candidates and cursor
	 * position.
	 */
	private CandidateManager settings;
	private InputController state;
	private CandidateFilter listener;
	private ImeServiceHost ime;
	private TouchManager selector;
	private Context context;
	private EditKeyHandler editHandler;
	private SpeechKeyHandler asrHandler;

	public FunctionKeyHandler(ImeServiceHost ime, CandidateManager model) {
		this.ime = ime;
		context = this.ime.getContext();
		settings = model;
		asrHandler = new SpeechKeyHandler(ime);
		// The factory picks the edit handler by SDK level, and that handler receives the state
		// later in setInputState.
		editHandler = EditKeyHandlerFactory.create(ime);
	}

	/**
	 * A space is added only in the special method with its panel open, with auto-space on, and for
	 * words of two or more ASCII letters. For example, "ok" becomes "ok ", while "a" and "ok2"
	 * stay unchanged.
	 */
	private String appendSpaceIfWord(String element) {
		if (state.isSpecialMethod() && state.isPanelOpen()) {
			if (InputSettings.isAutoAddSpace() && element.length() > 1) {
				if (element.matches("[a-zA-Z]+")) {
					return element.concat(" ");
				}
			}
		}
		return element;
	}

	private void setInputTypeByte(byte type) {
		state.setTypeState(type);
	}

	/**
	 * After the target is forwarded to the listener, a dialog is shown once if the current state
	 * is sticky. The flag is stored before the dialog is built, so any later call skips it.
	 */
	private void notifyListenerTarget(Direction direction, String target) {
		if (listener != null) {
			AppLogger.d("FunctionKeyHandler", "target: " + target);
			listener.onCandidateCommit(direction, target);
			// The handwrite area tip is shown only once
			boolean show = InputSettings.isHandwriteScreenKeyDialog();
			if (!show && state != null && state.getCurrentState() != null
					&& state.getCurrentState().isSticky()) {
				InputSettings.setHandwriteScreenKeyDialog(true);
				AlertDialog dialog = (AlertDialog) DialogUtils
						.createSingleButtonDialog(
								context,
								null,
								context.getString(R.string.handwrite_area_setting_ref_title),
								context.getString(R.string.handwrite_area_setting_title_toast),
								null,
								context.getString(R.string.button_text_iknown));
				ime.showDialogOrSticky(dialog, false);
			}
		}
	}

	/**
	 * CENTER asks the selector to act on its focus, and other directions ask the listener. If
	 * neither consumes the key, it goes to the edit handler as a D-pad key. The result is true in
	 * every case.
	 */
	private boolean handleDirectionKey(Direction direction, int mode) {
		boolean result = false;

		if (direction == Direction.CENTER) {
			result = selector.dispatchScrollToFocus();
		} else if (listener != null) {
			result = listener.isCandidateAccepted(direction);
		}

		if (!result) {
			dispatchDirection(direction, mode);
		}

		return true;
	}

	/**
	 * Mode 1 commits the given text as the listener's target and reports true. Other modes only
	 * query isCandidateAllowed. The result is false when no listener is set.
	 */
	private boolean handleDirectionKeyWithText(Direction direction, int mode,
			String text) {
		boolean result = true;

		if (listener != null) {
			if (mode == 1) {
				notifyListenerTarget(direction, text);
			} else {
				result = listener.isCandidateAllowed(direction, mode);
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Hands the whole composition to ContactWordManager with index -1, then clears it.
	 */
	private void commitCandidate() {
		ContactWordManager action = new ContactWordManager(context, settings, ime);
		action.handleContactWord(-1, settings.getCompositionText());
		settings.clearComposition();
	}

	/**
	 * Replaces text at the saved cursor position with the code of the active key view. This is
	 * skipped in English mode, and when a non-text method uses layout 2. In every case it then
	 * clears the composition and returns to the default panel.
	 */
	private boolean onCandidateKey(int symCode) {
		ime.hideKeyboard();
		if (!settings.isEnglishMode()) {
			String output = null;
			KeyController view = (KeyController) selector.getActiveView();
			if (view != null) {
				output = settings.getCodeAt(view.getKeyIndex());
			}
			if (output != null) {
				int initialPosition = settings.getCursorPosition();
				if (state.isTextInputMethod()
						|| state.getState(SettingKey.Input_Layout) != 2) {
					ime.replaceTextWithFlags(output, initialPosition);
				}
			}
		}
		settings.clearComposition();
		state.showDefaultPanel();
		return true;
	}

	private boolean dispatchDirection(Direction direction, int mode) {
		editHandler.handleDirection(direction);
		return true;
	}

	private void toggleMode() {
		ime.hideKeyboard();
		settings.clearComposition();
		state.applyPanelLayout();
	}

	private boolean onSymbolKey(int sym) {
		boolean shown = false;

		ime.hideKeyboard();
		AppLogger.d("FunctionKeyHandler", "keycode: " + sym);

		// The first group switches method only outside the text method, passing true. The second
		// group switches only inside it, passing false. -1053 switches in both cases, passing true
		// only outside the text method. Unlisted codes return false after the keyboard has already
		// been hidden.
		switch (sym) {
		case -1083:
		case -1082:
		case -1061:
		case -1060:
		case -1057:
		case -1056:
			if (!state.isTextInputMethod()) {
				shown = true;
				break;
			}
			return true;
		case -1081:
		case -1080:
		case -1059:
		case -1058:
		case -1055:
		case -1054:
			if (state.isTextInputMethod()) {
				break;
			}
			return true;
		case -1053:
			if (!state.isTextInputMethod()) {
				shown = true;
			}
			break;
		default:
			return shown;
		}
		settings.clearComposition();
		// When the switch succeeds, input mode 193 is set on the host and the same value is
		// cleared from MetaState. The result is true either way.
		if (state.switchToOtherMethod(shown)) {
			ime.setInputMode2(193);
			MetaState.clearModifiers(193);
			return true;
		}
		return true;
	}

	private void resetState() {
		ime.hideKeyboard();
		settings.clearComposition();
		state.setPanelState((byte) 6);
		state.setSelectState(false);
	}

	private boolean onHsimKey(int sym) {
		ime.hideKeyboard();

		AppLogger.d("FunctionKeyHandler", "hsimk keycode: " + sym);

		BalloonLayout layout = ResourceManager.getInstance().getLayoutInfo();

		// Finds the left balloon row whose mode matches the current state, and falls back to row 0
		// when none matches.
		InputType type = state.getCurrentState();

		List leftItems = layout.getLeftItems();
		int currentPosition = 0;
		for (int position = 0; position < leftItems.size(); position++) {
			if (((BalloonRow) leftItems.get(position)).getMode().matches(type) == true) {
				currentPosition = position;
				break;
			}
		}

		List items = ((BalloonRow) leftItems.get(currentPosition)).getItems();
		String key = ime.getEditorText();
		// keyPos counts down from -1090, so -1090 gives index 0 and -1093 gives 3. The item at
		// keyPos is committed unless keyPos equals the index of the editor text. When that text is
		// not in the row (pos -1), any non-negative keyPos commits.
		int pos = items.indexOf(key);
		int keyPos = -1090 - sym;

		AppLogger.d("FunctionKeyHandler", pos + " | " + keyPos);

		if (keyPos > pos) {
			notifyListenerTarget(Direction.NONE, (String) items.get(keyPos));
		} else if (keyPos < pos) {
			notifyListenerTarget(Direction.NONE, (String) items.get(keyPos));
		}

		return true;
	}

	/**
	 * Toggles the app mode, then passes the service's current configuration to its
	 * configuration-change handler with argument 2.
	 */
	private void restartIme() {
		AppEnvironment.getInstance().toggleMode();
		FlyIME service = (FlyIME) ime.getIme();
		service.handleConfigurationChange(service.getApplicationContext()
				.getResources().getConfiguration(), 2);
	}

	private boolean onPunctuationKey(int sym) {
		ime.hideKeyboard();
		if (!settings.isEnglishMode()) {
			String output = null;
			KeyController view = (KeyController) selector.getActiveView();
			if (view != null) {
				output = settings.getCodeAt(view.getKeyIndex());
			}
			if (output != null) {
				int initialPos = settings.getCursorPosition();
				if (state.isTextInputMethod()
						|| state.getState(SettingKey.Input_Layout) != 2) {
					ime.replaceTextWithFlags(output, initialPos);
				}
			}
		}
		settings.clearComposition();

		// -1200 gives 2 or 3 and -1215 gives 13 or 14, depending on the text method, and -1216
		// flips between 13 and 14. Any other code counts up from -1201: -1201 gives 1 and -1205
		// gives 5.
		byte type;
		if (sym == -1200) {
			type = (state.isTextInputMethod()) ? (byte) 2 : (byte) 3;
		} else if (sym == -1215) {
			type = (state.isTextInputMethod()) ? (byte) 13 : (byte) 14;
		} else if (-1216 == sym) {
			type = (state.getState(SettingKey.Input_Type) == 13) ? (byte) 14 : (byte) 13;
		} else {
			type = (byte) (Math.abs(-1201 - sym) + 1);
		}
		state.setPanelType(type);
		return true;
	}

	private void clearComposing() {
		ime.commitTextWithFlags("", 0);
		settings.clearComposition();
	}

	/**
	 * Flips the stored show-digit setting and the panel layout together. When the setting is on,
	 * the layout goes to 1 and the setting turns off; when it is off, the layout goes to 2 and the
	 * setting turns on.
	 */
	private void toggleCase() {
		if (InputSettings.isShowAbDigit()) {
			state.setLayoutInPanel((byte) 1);
			InputSettings.setShowAbDigit(false);
		} else {
			state.setLayoutInPanel((byte) 2);
			InputSettings.setShowAbDigit(true);
		}
	}

	/**
	 * Cycles the input type 1 to 2, 2 to 3, and any other value back to 1.
	 */
	private void cycleInputType() {
		byte type = state.getState(SettingKey.Input_Type);
		if (type == 1)
			type = 2;
		else if (type == 2)
			type = 3;
		else
			type = 1;
		setInputTypeByte(type);
	}

	private void clearAll() {
		state.toggleLockState();
	}

	private void setChineseMode() {
		state.setLayoutState((byte) 2);
	}

	private void setEnglishMode() {
		state.setLayoutState((byte) 1);
	}

	private void openSettings() {
		if (ThemeManager.getInstance().isAndroidPad()) {
			ime.showMessage(context.getPackageName(),
					"com.iflytek.inputmethod.pad.SettingsActivity");
		} else {
			ime.startActivityOf(TabSettingsActivity.class);
		}
		ime.refreshTheme();
	}

	/**
	 * Outside English mode, it commits the pending commit text if there is any. Otherwise, under
	 * layout 2 with method 1 or 4, or while input is shown, it takes the input text and either
	 * hides the keyboard (special method) or commits it. In English mode a newline is committed,
	 * after the composition is cleared unless full width is set.
	 */
	private void onEnter() {
		if (!settings.isEnglishMode()) {
			int position = settings.getCursorPosition();

			String result = settings.getCommitText();
			byte layout = state.getState(SettingKey.Input_Layout);
			byte method = state.getState(SettingKey.Input_Method);

			if (result != null) {
				ime.replaceTextWithFlags(result, position);
			} else if (((layout == 2)
					&& ((method == 1) || (method == 4)))
					|| AppEnvironment.getInstance().isInputShown()) {
				result = settings.getInputText();
				settings.clearComposition();
				if (state.isSpecialMethod()) {
					ime.hideKeyboard();
				} else {
					ime.replaceTextWithFlags(result, position);
				}
			}
		} else {
			if (!settings.isFullWidth()) {
				ime.hideKeyboard();
				settings.clearComposition();
			}
			ime.commitCharacter('\n');
		}
	}

	/**
	 * Without full width, the key either forwards DEL (special method, layout 2, position not
	 * 4194304) or hides the keyboard, and the position is then read again for the masked check.
	 * With full width, it restores the previous state on the third panel while input is shown, or
	 * sends DEL and leaves selection.
	 */
	private void onBackspace() {
		if (!settings.isFullWidth()) {
			int model = settings.getCursorPosition();
			if (model != 4194304 && state.isSpecialMethod()
					&& state.getState(SettingKey.Input_Layout) == 2) {
				ime.sendKeyCode(KeyEvent.KEYCODE_DEL);
			} else {
				ime.hideKeyboard();
			}
			model = settings.getCursorPosition();
			settings.isComposing();
			// handwriting text
			if ((model & 0xf00000) == 4194304) {
				ime.sendKeyCode(KeyEvent.KEYCODE_DEL);
			}
			if (settings.isEnglishMode()) {
				ime.commitTextWithFlags("", 0);
				ime.hideKeyboard();
			}
		} else {
			if (AppEnvironment.getInstance().isInputShown()
					&& state.isThirdPanel()) {
				state.restorePreviousState();
			} else {
				ime.sendKeyCode(KeyEvent.KEYCODE_DEL);
				editHandler.stopSelection();
			}
		}
	}

	/**
	 * Without full width, space picks the focused candidate unless the masked position equals
	 * 2097152 and space-select is off. With full width outside English mode, it commits the input
	 * text. In English mode it picks the focused candidate when a view is active. Every other path
	 * clears the composition and commits a plain space at position 0.
	 */
	private void onSpace() {
		int position = settings.getCursorPosition();

		if (!settings.isFullWidth()) {
			if ((position & 0xf00000) != 2097152
					|| InputSettings.isSpaceSelectCandidate()) {
				selector.dispatchScrollToFocus();
				return;
			}
		} else {
			if (!settings.isEnglishMode()) {
				String key = settings.getInputText();
				if (key != null) {
					ime.replaceTextWithFlags(key, position);
				}
				settings.clearComposition();
				return;
			} else {
				if (selector.hasActiveView()) {
					selector.dispatchScrollToFocus();
					return;
				}
			}
		}
		settings.clearComposition();
		ime.replaceTextWithFlags(" ", 0);
	}

	/**
	 * Leaves selection mode first, hides the keyboard unless panel 4 is showing, then restores the
	 * previous state.
	 */
	private void onDismissPanel() {
		if (editHandler.isSelecting()) {
			editHandler.stopSelection();
		}
		if (state.getState(SettingKey.Input_Panel) != 4) {
			ime.hideKeyboard();
		}
		state.restorePreviousState();
	}

	/**
	 * With input shown on panel 2, it sends speech command -1066 and restores the previous state.
	 * Otherwise landscape refreshes the theme and portrait forwards BACK.
	 */
	private boolean onBack() {
		if (AppEnvironment.getInstance().isInputShown()
				&& state.getState(SettingKey.Input_Panel) == 2) {
			asrHandler.handleCommand(-1066);
			state.restorePreviousState();
		} else {
			if (ime.isLandscape()) {
				ime.refreshTheme();
			} else {
				ime.sendKeyCode(KeyEvent.KEYCODE_BACK);
			}
		}
		return true;
	}

	/**
	 * Opens panel 4 only from an open panel or the sixth panel.
	 */
	private boolean toggleSymbolPanel() {
		boolean result = state.isPanelOpen() || state.isSixthPanel();
		if (result) {
			state.setPanelState((byte) 4);
		}
		return result;
	}

	public SpeechKeyHandler getAsrHandler() {
		return asrHandler;
	}

	public void setSelector(TouchManager selector) {
		this.selector = selector;
	}

	/**
	 * Hands the same controller to the speech and edit handlers, which read it for their own
	 * state.
	 */
	public void setInputState(InputController inputState) {
		this.state = inputState;
		asrHandler.setStateMachine(inputState);
		editHandler.setInputState(inputState);
	}

	public void onAsrResult(InputDecode decode) {
		asrHandler.setAsrInput(decode.getAsrInput());
	}

	public void setListener(CandidateFilter listener) {
		this.listener = listener;
	}

	/**
	 * Looks up the phrase for the code. In the special method with layout 2, it shows the label as
	 * composing text; when the page size is 0 it replaces that with the phrase, hides the keyboard
	 * and commits any appended space. Otherwise the phrase, with its space, replaces text under
	 * flags 1114112.
	 */
	public boolean onKeyCode(int keyCode) {
		String composing = settings.getPhrase(keyCode);
		String output = null;
		if (composing != null) {
			output = appendSpaceIfWord(composing);
		}
		if (state.isSpecialMethod()
				&& state.getState(SettingKey.Input_Layout) == 2) {
			ime.setComposingTextWithFlags(settings.getLabel(), 1179648);
			if (settings.getPageSize() == 0) {
				ime.setComposingTextWithFlags(composing, 1179648);
				ime.hideKeyboard();
				if (output != null && output.charAt(output.length() - 1) == ' ')
					ime.commitTextWithFlags(" ", 0);
			}
		} else if (output != null) {
			ime.replaceTextWithFlags(output, 1114112);
		}
		return true;
	}

	/**
	 * Range checks run before the switch, so a code inside a KeyCodeRanges group never reaches the
	 * case labels. The result is false only for codes the switch does not list, or a media code
	 * onSymbolKey does not handle.
	 */
	public boolean onFunctionKey(int keyCode, int mode) {
		boolean result = true;

		if (KeyCodeRanges.isShortcutKey(keyCode)) {
			asrHandler.handleCommand(keyCode);
		} else if (KeyCodeRanges.isNavigationKey(keyCode)) {
			settings.clearComposition();
			ime.hideKeyboard();
			editHandler.performAction(keyCode);
		} else if (keyCode == -1047) {
			onCandidateKey(keyCode);
		} else if (KeyCodeRanges.isReservedKey(keyCode)) {
			onPunctuationKey(keyCode);
		} else if (KeyCodeRanges.isMediaKey(keyCode)) {
			return onSymbolKey(keyCode);
		} else if (KeyCodeRanges.isExtendedKey(keyCode)) {
			return onHsimKey(keyCode);
		} else {
			switch (keyCode) {
			case -1110:
				commitCandidate();
				break;
			case -1100:
				restartIme();
				break;
			case -1079:
				toggleCase();
				break;
			case -1078:
				handleDirectionKey(Direction.CENTER, mode);
				break;
			case -1072:
				onBack();
				break;
			case -1071:
				onSpace();
				break;
			case -1069:
				clearComposing();
				break;
			case -1063:
				setChineseMode();
				break;
			case -1062:
				setEnglishMode();
				break;
			case -1051:
				toggleMode();
				break;
			case -1046:
				this.ime.showKeyboard();
				break;
			case -1045:
				resetState();
				break;
			case -1044:
				dispatchDirection(Direction.DOWN, mode);
				break;
			case -1043:
				dispatchDirection(Direction.RIGHT, mode);
				break;
			case -1042:
				dispatchDirection(Direction.UP, mode);
				break;
			case -1041:
				dispatchDirection(Direction.LEFT, mode);
				break;
			case -1021:
				cycleInputType();
				break;
			case -1020:
			case -1019:
				clearAll();
				break;
			case -1018:
				setInputTypeByte((byte) 3);
				break;
			case -1017:
				setInputTypeByte((byte) 2);
				break;
			case -1016:
				setInputTypeByte((byte) 1);
				break;
			case -1015:
				handleDirectionKeyWithText(Direction.DOWN, mode, null);
				break;
			case -1014:
				handleDirectionKeyWithText(Direction.UP, mode, null);
				break;
			case -1013:
				handleDirectionKeyWithText(Direction.RIGHT, mode, null);
				break;
			case -1012:
				handleDirectionKeyWithText(Direction.LEFT, mode, null);
				break;
			case -1011:
				toggleSymbolPanel();
				break;
			case -1010:
				onDismissPanel();
				break;
			case -1009:
				this.ime.refreshTheme();
				break;
			case -1007:
				onBackspace();
				break;
			case -1006:
				openSettings();
				break;
			case -1005:
				handleDirectionKey(Direction.DOWN, mode);
				break;
			case -1004:
				handleDirectionKey(Direction.UP, mode);
				break;
			case -1003:
				handleDirectionKey(Direction.RIGHT, mode);
				break;
			case -1002:
				handleDirectionKey(Direction.LEFT, mode);
				break;
			case -1001:
				onEnter();
				break;
			default:
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * position must lie in the range 0 up to but not including getPageIndex(); for example,
	 * position 3 with page index 3 returns false. Candidates whose masked flags equal 4194304
	 * commit the given text; others commit the word with an optional space, or in the special
	 * method with layout 2 show it as composing and add the space separately. Any in-range
	 * position returns true, even when the word is null.
	 */
	public boolean onComposingText(int position, String text) {
		boolean result = false;
		if ((position >= 0) && (position < settings.getPageIndex())) {
			String replacement;
			int flags = settings.getCandidatePosition(position);
			// handwriting candidate
			if ((flags & 0xf00000) == 4194304) {
				replacement = settings.getCandidateWord(position);
				AppLogger.d("FunctionKeyHandler", "Handwriting Text : " + text);
				ime.commitTextWithFlags(text, flags);
			} else {
				replacement = settings.getCandidateWord(position);
				if (replacement != null) {
					AppLogger.d("FunctionKeyHandler", "Composing String : "
							+ replacement);
					String value = appendSpaceIfWord(replacement);
					if (state.isSpecialMethod()
							&& state.getState(SettingKey.Input_Layout) == 2) {
						ime.setComposingTextWithFlags(replacement, 1179648);
						ime.hideKeyboard();
						if (value.charAt(value.length() - 1) == ' ')
							ime.commitTextWithFlags(" ", 0);
					} else {
						ime.replaceTextWithFlags(value, flags);
					}
				}
			}
			result = true;
		}
		return result;
	}
}
