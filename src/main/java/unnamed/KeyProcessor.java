/*
 * Routes hardware key events, soft-key commands, handwriting and speech recognition callbacks to
 * helpers built in the constructor, and commits text to the editor through the host.
 * CandidateController holds the composition and candidate list, FunctionKeyHandler runs numbered
 * function codes, CharInputHandler takes typed characters, and InputMenuController serves panel
 * keys and menu items; many interface methods are one-line forwards to one of these.
 * setStateMachine, setSkin and setInputDecode must run before input arrives, since inputState,
 * candidateBar and hcrInput start unset. The enabled flag, cleared by handleKey after a move into
 * English mode, blocks command, text and word input until isModeActive or isKeyPressed sets it
 * again.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.AsrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.asr.entity.SmsResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.entity.HcrResult;
import com.iflytek.inputmethod.business.inputdecode.impl.hcr.interfaces.HcrInput;
import com.iflytek.inputmethod.business.inputdecode.impl.keystoke.interfaces.ICandidateWord;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.renlerix.voiceinput42shandian.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyProcessor implements SpeechInputController {
    /**
     * Compares the lowercased Build.MODEL with one fixed model string; onKeyEvent uses it for a
     * device-specific page-down branch.
     */
    private boolean isMotoA953Device() {
        return android.os.Build.MODEL.toLowerCase().equals("motoa953");
    }

    /**
     * Picks the confirmation message for the candidate action; AttachContact hands the word to
     * ContactWordManager's own dialog instead, and any unlisted action shows nothing.
     */
    private void showUserWordDialog(int index, String word, CandidateAction mode) {
        Context context = host.getContext();
        String message;
        switch (mode) {
            case Delete:
                message = context.getString(R.string.dialog_message_delete_user_word);
                break;
            case Recover:
                message = context.getString(R.string.dialog_message_recover_user_word);
                break;
            case Remember:
                message = context.getString(R.string.dialog_message_remember_user_word);
                break;
            case AttachContact:
                new ContactWordManager(context, composer, host).showDeleteOrAttachDialog(index, word);
                return;
            default:
                return;
        }

        String title = context.getString(R.string.dialog_title_manage_user_word);
        // The message is a format string taking the word; the listener keeps index, word and mode
        // so the action is applied only if the user confirms.
        AlertDialog dialog = (AlertDialog) DialogUtils.createConfirmDialog(context, context.getResources().getDrawable(R.drawable.app_icon), title, String.format(message, word), new UserWordDialogListener(this, index, word, mode));
        host.showDialog(dialog);
    }

    /**
     * Handles a character handleLetterKey passed on. In number mode (default method, or special
     * method with layout 2, while the panel is open) letters go to the char input handler; in
     * portrait that only happens while input is shown, after telling the host the layout changes.
     * Everything else is committed as text through onCommandText.
     */
    private boolean handleKeyCode(KeyEvent event, int keyCode, boolean isLandscape) {
        boolean useNumberMode = (inputState.isDefaultMethod() || (inputState.isSpecialMethod() && inputState.getState(SettingKey.Input_Layout) == 2)) && inputState.isPanelOpen();
        if (useNumberMode) {
            if (Character.isLetter(keyCode)) {
                if (!isLandscape) {
                    if (!AppEnvironment.getInstance().isInputShown()) {
                        return false;
                    }
                    host.onLayoutChange();
                }
                return inputHandler.onCharInput(keyCode, null);
            }

            if (keyCode == 39 && inputState.isDefaultMethod() && !composer.isEnglishMode()) {
                return inputHandler.onCharInput(keyCode, null);
            }
        } else if (keyCode == 0) {
            return onCommandText(event.getCharacters());
        }

        String text;
        // Text input methods turn the char into punctuation through SymbolDataManager; other
        // methods commit the char unchanged.
        if (inputState.isTextInputMethod()) {
            text = SymbolDataManager.convertPunctuation((char) keyCode);
        } else {
            text = String.valueOf((char) keyCode);
        }
        return onCommandText(text);
    }

    /**
     * The four control characters checked here are the same ones filterHcrResults maps to function
     * keys for a single-character gesture.
     */
    private boolean containsControlChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\b' || c == '\t' || c == '\r' || c == '\u001e') {
                return true;
            }
        }

        return false;
    }

    @Override
    public byte getMode() {
        // Input_Type is reported only while the third panel is up (isNumberMode); otherwise 0.
        return isNumberMode() ? inputState.getState(SettingKey.Input_Type) : 0;
    }

    @Override
    public ArrayList getItems() {
        return SymbolDataManager.getSymbols(host.getContext());
    }

    @Override
    public void onSpeechStart() {
        panelHandler.registerListeners();
    }

    @Override
    public CandidateController getCandidateManager() {
        return composer;
    }

    /**
     * Builds a meta state from the two tracked modifier keys, ORing in each constant when that key
     * is OFF. The host is told only when at least one applied, so with both keys on nothing is
     * sent.
     */
    protected void updateModifierState() {
        int metaState = 0;
        if (MetaState.getKeyState(1) == ModifierState.OFF) {
            metaState |= 193;
        }
        if (MetaState.getKeyState(2) == ModifierState.OFF) {
            metaState |= 0x32;
        }

        if (metaState != 0) {
            host.setInputMode2(metaState);
        }
    }
    protected TouchManager candidateBar;

    @Override
    public void stopSpeech() {
        composer.clearComposition();
    }

    @Override
    public void cancelSpeech() {
        recognitionListener.showRecordingTip();
    }

    @Override
    public void resetSpeech() {
        recognitionListener.showWaitingTip();
    }

    /**
     * True when not full width and either the cursor position differs from the fixed value
     * compared here or the space-selects-candidate setting is on; handleKey passes -1071 on to
     * handleCommand only when this returns false.
     */
    protected boolean isAutoSpaceEnabled() {
        return !composer.isFullWidth() && (composer.getCursorPosition() != 2097152 || InputSettings.isSpaceSelectCandidate());
    }

    @Override
    public void onUiTick() {
        panelHandler.refreshMenu();
    }

    public boolean isInputActive() {
        return inputState.isSplitMode();
    }
    protected ImeServiceHost host;
    protected CharInputHandler inputHandler;

    protected InputController inputState;

    @Override
    public String getLabel() {
        return composer.getLabel();
    }

    @Override
    public String getText(byte type) {
        return recognitionListener.getTipMessage();
    }

    @Override
    public String getKeyText(int keyCode) {
        return composer.getSymbolAt(keyCode);
    }

    @Override
    public void setWritingArea(int x1, int y1, int x2, int y2) {
        if (hcrInput != null) {
            hcrInput.setWritingArea(x1, y1, x2, y2);
        }
    }

    protected HcrInput hcrInput;
    protected boolean enabled = true;
    // Result of the last key-down handling, also returned for the matching key-up
    protected boolean consumed;

    @Override
    public void setTemplate(int itemId, Template data) {
        panelHandler.onItemSelected(itemId, data);
    }

    @Override
    public void handleTouch(MotionEvent event) {
        touchHandler.forwardTouchMove(event);
    }

    protected PopupTouchHandler touchHandler;
    protected int volume;
    protected SpeechKeyHandler recognitionListener;

    @Override
    public void setSkin(TouchManager touchManager) {
        this.candidateBar = touchManager;
        keyHandler.setSelector(touchManager);
    }

    /**
     * Shares one state controller with the composer, char handler, function key handler and menu
     * controller; key handling reads inputState, so this must run before the first key event.
     */
    @Override
    public void setStateMachine(InputController controller) {
        this.inputState = controller;
        composer.setStateMachine(controller);
        inputHandler.setInputState(controller);
        keyHandler.setInputState(controller);
        panelHandler.setMenuCallback(controller);
    }

    @Override
    public void setOutputListener(CandidateBarListener listener) {
        composer.setListener(listener);
    }

    @Override
    public void handleTouchAt(Key key, MotionEvent event, int pointerIndex) {
        if (key.getGestureAction().getKeyCode() == -1069 && composer.isFullWidth()) {
            return;
        }

        touchHandler.onCandidateTouch(key, event, pointerIndex);
    }

    /**
     * Hooks the decoder to the composer and function key handler, registers this object as the
     * speech listener when the decoder has an ASR input, and keeps its handwriting input for the
     * writing methods, which do nothing while it is null.
     */
    @Override
    public void setInputDecode(InputDecode inputDecode) {
        composer.setInputDecode(inputDecode);
        keyHandler.onAsrResult(inputDecode);
        if (inputDecode.getAsrInput() != null) {
            inputDecode.getAsrInput().setListener(this);
        }

        hcrInput = inputDecode.getHcrInput();
    }

    /**
     * Final results hide the keyboard before filtering, so a consumed gesture still hides it. When
     * filterHcrResults handles a gesture nothing is appended; otherwise the remaining results are
     * appended and, when final and non-empty, the first result becomes composing text.
     */
    @Override
    public void setCandidates(List hcrResults, boolean isFinal) {
        if (isFinal) {
            host.hideKeyboard();
        }

        if (filterHcrResults(hcrResults)) {
            return;
        }

        composer.appendCandidates(hcrResults, isFinal);

        if (isFinal && hcrResults.size() > 0) {
            String text = ((HcrResult) hcrResults.get(0)).getResult();
            host.setComposingTextWithFlags(text, 4194304);
        }
    }

    @Override
    public void setKeyFilter(CandidateFilter filter) {
        keyHandler.setListener(filter);
        panelHandler.setTargetListener(filter);
    }

    /**
     * -1070 is checked before the custom and normal key ranges; a code in neither range is
     * committed as a single char, and true is returned whatever onCommandText returned.
     */
    @Override
    public boolean handleCommand(int keyCode, int keyData) {
        // Disabled is set by handleKey and cleared by isModeActive or isKeyPressed.
        if (!enabled) {
            return false;
        }

        if (keyCode == -1070) {
            return inputHandler.onCharInput(39, null);
        } else if (KeyCodeRanges.isCustomKey(keyCode)) {
            return keyHandler.onFunctionKey(keyCode, keyData);
        } else if (KeyCodeRanges.isNormalKey(keyCode)) {
            return panelHandler.processKey(keyCode, (LayoutParams) null);
        }

        String text = String.valueOf((char) keyCode);
        onCommandText(text);
        return true;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Key-down starts input again when the current state is dirty. Modifier keys update the
        // meta state on both down and up. The labeled block runs only on key-down and sets
        // consumed; on key-up consumed keeps the value from the matching key-down, so down and up
        // report the same result.
        int eventType = event.getAction();
        if (eventType == KeyEvent.ACTION_DOWN && inputState.getCurrentState().isDirty()) {
            inputState.startInput(host.getEditorInfo());
        }

        byte inputMethod = inputState.getState(SettingKey.Input_Method);
        byte inputPanel = inputState.getState(SettingKey.Input_Panel);

        if (KeyEvent.isModifierKey(keyCode)) {
            MetaState.updateMetaStateForKey(keyCode, event);
            updateModifierState();
            // In split mode shift converts the current case mode into one of three function codes;
            // outside it, releasing shift with method 1 and panel 1 sends char 39 to the char
            // input handler.
            if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                if (inputState.isSplitMode()) {
                    switch (MetaState.getCaseMode()) {
                        case LOWER:
                            keyHandler.onFunctionKey(-1016, 0);
                            break;
                        case UPPER:
                            keyHandler.onFunctionKey(-1017, 0);
                            break;
                        case CAP_LOCK:
                            keyHandler.onFunctionKey(-1018, 0);
                            break;
                        default:
                            break;
                    }
                } else if (eventType == KeyEvent.ACTION_UP && inputMethod == 1 && inputPanel == 1) {
                    inputHandler.onCharInput(39, null);
                }
            }
        }

        // Each case that breaks to keyDown skips handleSpecialKey and the printing-key path; cases
        // that break only the switch (C, V, X without menu plus English, and unlisted keys) fall
        // through to them.
        keyDown:
        if (eventType == KeyEvent.ACTION_DOWN) {
            // On one device model page-down resets the meta state to OFF when ctrl is held and
            // otherwise feeds the key to meta tracking; the switch and printing-key path still run
            // afterwards.
            if (isMotoA953Device() && keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                if (MetaState.isCtrlPressed()) {
                    MetaState.setMetaState((long) ModifierState.OFF.ordinal());
                    consumed = false;
                } else {
                    MetaState.updateMetaStateForKey(keyCode, event);
                    MetaState.updateMetaStateForMenuKey(keyCode, event);

                    consumed = true;
                }
            }
            boolean isLandscape = host.isLandscape();
            // Back, D-pad and Enter are claimed only in landscape, and then only if the function
            // key handler reports them handled; in portrait they stay unconsumed.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1072, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_CALL:
                    keyHandler.onFunctionKey(-1066, 0);
                    consumed = false;
                    break keyDown;
                case KeyEvent.KEYCODE_DPAD_UP:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1004, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1005, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1002, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1003, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1078, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_C:
                case KeyEvent.KEYCODE_V:
                case KeyEvent.KEYCODE_X:
                    // With menu held in English mode, C, V and X are left unconsumed so the editor
                    // receives them.
                    if (MetaState.isMenuPressed() && composer.isEnglishMode()) {
                        consumed = false;
                        break keyDown;
                    }
                    break;
                // Alt plus Shift, in either order, sends -1100 and is consumed; a lone Alt or
                // Shift sends its own code and is left unconsumed.
                case KeyEvent.KEYCODE_ALT_LEFT:
                    if (event.isShiftPressed()) {
                        keyHandler.onFunctionKey(-1100, 0);
                        consumed = true;
                        break keyDown;
                    }

                    keyHandler.onFunctionKey(57, 0);
                    consumed = false;
                    break keyDown;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    if (event.isAltPressed()) {
                        keyHandler.onFunctionKey(-1100, 0);
                        consumed = true;
                        break keyDown;
                    }

                    keyHandler.onFunctionKey(-1021, 0);
                    consumed = false;
                    break keyDown;
                // Space is always consumed: Alt sends -1200, first notifying a layout change in
                // portrait while input is shown, Shift sends -1053, and plain space -1071.
                case KeyEvent.KEYCODE_SPACE:
                    if (event.isAltPressed()) {
                        if (!isLandscape && AppEnvironment.getInstance().isInputShown()) {
                            host.onLayoutChange();
                        }

                        keyHandler.onFunctionKey(-1200, 0);
                    } else if (event.isShiftPressed()) {
                        keyHandler.onFunctionKey(-1053, 0);
                    } else {
                        keyHandler.onFunctionKey(-1071, 0);
                    }

                    consumed = true;
                    break keyDown;
                case KeyEvent.KEYCODE_ENTER:
                    consumed = isLandscape && keyHandler.onFunctionKey(-1001, 0);
                    break keyDown;
                case KeyEvent.KEYCODE_DEL:
                    // Delete is claimed in landscape when not full width, or in full width while
                    // input is shown on the third panel; elsewhere it stays unconsumed.
                    if (isLandscape && (!composer.isFullWidth() || (AppEnvironment.getInstance().isInputShown() && inputState.isThirdPanel()))) {
                        consumed = keyHandler.onFunctionKey(-1007, 0);
                        break keyDown;
                    }

                    consumed = false;
                    break keyDown;
                default:
                    break;
            }

            // handleSpecialKey runs first so a device-specific code is claimed before printing
            // keys are decoded.
            if (handleSpecialKey(keyCode, event)) {
                consumed = true;
            } else if (event.isPrintingKey()) {
                consumed = handleLetterKey(event, isLandscape, inputMethod, inputPanel);
            } else {
                consumed = false;
            }
        }

        // Non-modifier keys update the menu-key meta state on both down and up, and the modifier
        // state is refreshed only for events this method consumed.
        if (!KeyEvent.isModifierKey(keyCode)) {
            MetaState.updateMetaStateForMenuKey(keyCode, event);
            if (consumed) {
                updateModifierState();
            }
        }

        return consumed;
    }

    protected CandidateController composer;

    @Override
    public boolean handleKeyLayout(int keyCode, LayoutParams key) {
        return panelHandler.processKey(keyCode, key);
    }

    @Override
    public boolean setKeyText(int keyCode, String text) {
        return keyHandler.onComposingText(keyCode, text);
    }

    /**
     * Decodes the character with the current meta state. For letters, panel 3 returns to the
     * previous state and continues; panel 2 swallows the letter unless Input_State is 3; panel 5,
     * or method 5 on panel 1, commits it lowercased when Input_Type is 1 and uppercased otherwise.
     * Remaining cases go to handleKeyCode.
     */
    protected boolean handleLetterKey(KeyEvent event, boolean isLandscape, byte inputMethod, byte inputPanel) {
        int unicodeChar = event.getUnicodeChar(MetaState.getMetaState());
        if (Character.isLetter(unicodeChar)) {
            if (inputPanel == 3) {
                inputState.restorePreviousState();
            } else if (inputPanel == 2) {
                if (inputState.getState(SettingKey.Input_State) != 3) {
                    return true;
                }

                inputState.restorePreviousState();
            } else if ((inputMethod == 5 && inputPanel == 1) || inputPanel == 5) {
                String text;
                if (inputState.getState(SettingKey.Input_Type) == 1) {
                    text = String.valueOf((char) Character.toLowerCase(unicodeChar));
                } else {
                    text = String.valueOf((char) Character.toUpperCase(unicodeChar));
                }
                onCommandText(text);
                return true;
            }
        } else if (Character.isDigit(unicodeChar)) {
            // Digit keys pick a candidate: '1'..'9' map to 0..8, '0' to 9
            if (candidateBar.hasActiveView()) {
                if (unicodeChar == '0') {
                    unicodeChar = 9;
                } else {
                    // Subtracting '1' turns '3' into index 2.
                    unicodeChar -= '1';
                }
                candidateBar.dispatchTapAt(unicodeChar);
                return true;
            }
            // Without an active candidate view a digit is left unconsumed.
            return false;
        }

        return handleKeyCode(event, unicodeChar, isLandscape);
    }

    @Override
    public boolean onCommandText(String text) {
        return commitStringWithShift(text, 0);
    }

    /**
     * A letter typed while the panel is open under a text or special method goes to the char input
     * handler as a keystroke; anything else is committed with the offset. Only the first char is
     * tested, so text must be non-empty.
     */
    @Override
    public boolean handleText(String text, int offset) {
        if (enabled) {
            if (Character.isLetter(text.charAt(0)) && inputState.isPanelOpen() && (inputState.isTextInputMethod() || inputState.isSpecialMethod())) {
                inputHandler.onCharInput(text.charAt(0), null);
            } else {
                commitStringWithShift(text, offset);
            }

            return true;
        }

        return false;
    }

    /**
     * Hides the keyboard when not full width and the masked cursor bits equal the constant
     * compared; then clears the composition and either sets the text as composing text or, when
     * removeText is set, hides the keyboard and checks auto restore.
     */
    @Override
    public boolean handleToggle(String text, boolean removeText) {
        if (!composer.isFullWidth() && ((0xf00000 & composer.getCursorPosition()) == 4194304)) {
            host.hideKeyboard();
        }

        composer.clearComposition();
        if (!removeText) {
            host.setComposingTextWithFlags(text, 0);
        } else {
            host.hideKeyboard();
            inputState.checkAutoRestore();
        }

        return true;
    }

    /**
     * A gesture recognized as one control character runs the matching function key (backspace
     * -1007, tab -1071, carriage return -1001, record separator -1028) and returns that handler's
     * result, so a false result lets setCandidates still append. Otherwise every result containing
     * a control character is removed from the caller's list in place, and false is returned.
     */
    protected boolean filterHcrResults(List hcrResults) {
        if (!InputSettings.isGestureSetting() || hcrResults == null || hcrResults.isEmpty()) {
            return false;
        }

        if (((HcrResult) hcrResults.get(0)).getResult().length() == 1) {
            char c = ((HcrResult) hcrResults.get(0)).getResult().charAt(0);
            if (c == '\b') {
                return keyHandler.onFunctionKey(-1007, 0);
            } else if (c == '\t') {
                return keyHandler.onFunctionKey(-1071, 0);
            } else if (c == '\r') {
                return keyHandler.onFunctionKey(-1001, 0);
            } else if (c == '\u001e') {
                return keyHandler.onFunctionKey(-1028, 0);
            }
        }

        // The index steps back after each removal so the element shifted into slot i is checked;
        // with three results where the first two hold control chars, both are removed and only the
        // third stays.
        for (int i = 0; i < hcrResults.size(); i++) {
            if (containsControlChar(((HcrResult) hcrResults.get(i)).getResult())) {
                hcrResults.remove(i);
                i--;
            }
        }

        return false;
    }
    protected FunctionKeyHandler keyHandler;
    protected InputMenuController panelHandler;

    @Override
    public boolean supports(MenuType type) {
        return host.switchPanel(type);
    }

    /**
     * A single word is committed; several words become candidates only in English mode. An empty
     * array or a disabled controller returns false.
     */
    @Override
    public boolean handleWords(String[] words) {
        if (enabled) {
            if (words.length == 1) {
                onCommandText(words[0]);
                return true;
            }
            if (words.length > 1 && composer.isEnglishMode()) {
                composer.setCandidates(Arrays.asList(words));
                return true;
            }
        }

        return false;
    }

    @Override
    public int getWidth() {
        return composer.getWidth();
    }

    @Override
    public int getKeyCode(int index) {
        return composer.getCandidatePosition(index);
    }

    @Override
    public void onHandwriting(MotionEvent event) {
        if (hcrInput != null) {
            hcrInput.addHcrMotionEvent(event);
        }
    }

    /**
     * Wraps each plain string in an HcrResult so word lists share the handwriting candidate path;
     * unlike setCandidates, no filtering or composing text follows.
     */
    @Override
    public void updateCandidates(List words, boolean isFinal) {
        List hcrResults = new ArrayList();
        for (Object obj : (List<String>) words) {
            HcrResult hcrResult = new HcrResult();
            hcrResult.setResult((String) obj);
            hcrResults.add(hcrResult);
        }

        composer.appendCandidates(hcrResults, isFinal);
    }

    /**
     * isChangeEnglishPanel records the mode before the key so the switch into English can be seen
     * afterwards. -1071 goes to handleCommand only when auto space is off and otherwise returns
     * false; -1007 goes straight to the function key handler; other codes go to handleCommand.
     */
    @Override
    public boolean handleKey(int keyCode, int status) {
        boolean isChangeEnglishPanel = keyCode == -1007 && !composer.isEnglishMode();
        boolean isFinished = false;

        if (keyCode == -1071) {
            if (!isAutoSpaceEnabled()) {
                isFinished = handleCommand(keyCode, status);
            }
        } else if (keyCode == -1007) {
            isFinished = enabled ? keyHandler.onFunctionKey(-1007, 0) : false;
            // Once -1007 has moved into English mode, input is disabled until isModeActive or
            // isKeyPressed turns it back on.
            if (isChangeEnglishPanel && composer.isEnglishMode()) {
                enabled = false;
            }
        } else {
            isFinished = handleCommand(keyCode, status);
        }

        return isFinished;
    }

    /**
     * Only key code 1000 on one device model is handled: Alt sends -1100, otherwise -1053; every
     * other key returns false.
     */
    protected boolean handleSpecialKey(int keyCode, KeyEvent event) {
        boolean isFinished = false;
        if (keyCode == 1000 && AppEnvironment.isXT316Device()) {
            if (event.isAltPressed()) {
                keyHandler.onFunctionKey(-1100, 0);
            } else {
                keyHandler.onFunctionKey(-1053, 0);
            }
            isFinished = true;
        }
        return isFinished;
    }

    /**
     * Looks up which action the candidate allows, shows the matching dialog, and returns true
     * unless the action is Unaltered.
     */
    @Override
    public boolean setKeyCode(int position, String text) {
        CandidateAction mode = composer.lookupCandidate(position, text);
        showUserWordDialog(position, text, mode);
        return mode != CandidateAction.Unaltered;
    }

    /**
     * Commits text and moves the cursor by offset. Outside English mode the code of the active
     * candidate view is prepended and the cursor position passed to the host, so code "ni" with
     * text "," becomes "ni,"; with no active view or no code nothing is committed and false is
     * returned. Special method layout 2 commits only the given text, without the prefix.
     */
    public boolean commitStringWithShift(String text, int offset) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        int currKeyCode = 0;
        String outputStr = text;
        if (!composer.isEnglishMode()) {
            KeyController key = (KeyController) this.candidateBar.getActiveView();
            String keyValue = null;
            if (key != null) {
                keyValue = composer.getCodeAt(key.getKeyIndex());
            }

            if (keyValue == null) {
                return false;
            }

            currKeyCode = composer.getCursorPosition();
            outputStr = keyValue.concat(outputStr);
        }
        composer.clearComposition();
        if (inputState.isSpecialMethod() && inputState.getState(SettingKey.Input_Layout) == 2) {
            host.hideKeyboard();
            host.commitTextWithFlags(text, 1179648);
        } else {
            host.replaceTextWithFlags(outputStr, currKeyCode);
        }

        // A negative offset sends that many left presses and a positive one right presses; -2
        // sends two DPAD_LEFT.
        if (offset < 0) {
            for (int i = 0; i > offset; i--) {
                host.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        } else if (offset > 0) {
            for (int i = 0; i < offset; i++) {
                host.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }

        // Symbols committed on the third panel are recorded with their offset; otherwise a
        // non-letter committed while input is shown returns to the previous state. Auto restore is
        // checked in every case.
        if (inputState.isThirdPanel()) {
            SymbolDataManager.recordSymbolUsage(host.getContext(), text, offset);
        } else if (AppEnvironment.getInstance().isInputShown() && !Character.isLetter(text.charAt(0))) {
            inputState.restorePreviousState();
        }
        inputState.checkAutoRestore();
        return true;
    }

    @Override
    public int getKeyCount() {
        return composer.getPageIndex();
    }

    @Override
    public boolean isKeyVisible(int keyCode) {
        return composer.isSelected(keyCode);
    }

    @Override
    public boolean handleKeyString(int keyCode, String text) {
        return !enabled ? false : inputHandler.onCharInput(keyCode, text);
    }

    /**
     * A touch release while Input_State is 3 cancels recognition and is not consumed; other
     * touches are consumed only on the second panel.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        if (inputState.getState(SettingKey.Input_State) == 3 && event.getAction() == MotionEvent.ACTION_UP) {
            recognitionListener.onCancel(null);
            return false;
        }

        return inputState.isSecondPanel();
    }

    @Override
    public int getLeft() {
        return composer.getLeft();
    }

    @Override
    public String getKeyLabel(int position) {
        return composer.getCandidateAlt(position);
    }

    @Override
    public int getTop() {
        return composer.getTop();
    }

    @Override
    public int getHeight() {
        return composer.getHeight();
    }

    @Override
    public boolean isKeyEnabled(int keyCode) {
        return keyHandler.onKeyCode(keyCode);
    }

    @Override
    public boolean isVisible() {
        return composer.isVisible();
    }

    /**
     * Plays the sound and vibration set for the action and clears the disabled flag set by
     * handleKey.
     */
    @Override
    public boolean isModeActive(int action) {
        SoundEffectPlayer.getInstance(host.getContext()).playEffect(action);
        VibrationHelper.getInstance(host.getContext()).vibrateByPreference(action);
        enabled = true;
        return true;
    }

    /**
     * True only in split mode with Input_Type 2 or 3.
     */
    @Override
    public boolean isActive() {
        if (isInputActive()) {
            byte type = inputState.getState(SettingKey.Input_Type);
            return type == 3 || type == 2;
        }

        return false;
    }

    @Override
    public boolean isKeyPressed(int keyCode) {
        enabled = true;
        return false;
    }

    @Override
    public String getName() {
        return touchHandler.handleTouch(null, 100);
    }

    @Override
    public boolean isEnabledKey(int keyCode) {
        // Only -1007 gets a vibration and true.
        if (keyCode == -1007) {
            VibrationHelper.getInstance(host.getContext()).vibrateFor(-1);
            return true;
        }

        return false;
    }

    @Override
    public Template getTemplate(int itemId) {
        return panelHandler.getMenuItem(itemId);
    }

    @Override
    public boolean isShifted() {
        return composer.hasCandidates();
    }

    @Override
    public int getKeyCountValue() {
        return composer.getPageIndex();
    }

    @Override
    public boolean hasTemplate(int itemId) {
        return panelHandler.isListItem(itemId);
    }

    @Override
    public int getRowCount() {
        return composer.getPageSize();
    }

    @Override
    public int getColumnCount() {
        return composer.getCandidateTotal();
    }

    @Override
    public HcrInput getHcrInput() {
        return hcrInput;
    }

    @Override
    public boolean isRecognizing() {
        return composer.isEnglishMode();
    }

    @Override
    public boolean hasInk() {
        return host.isKeyboardShown();
    }

    @Override
    public void onAsrResult(AsrResult result) {
        recognitionListener.onAsrResult(result);
    }

    @Override
    public void onError(int status) {
        recognitionListener.onAsrError(status);
    }

    @Override
    public void onSmsResult(SmsResult result) {
        recognitionListener.onSmsResult(result);
    }

    @Override
    public void onSpeechEnd() {
        recognitionListener.onPause();
    }

    @Override
    public void onStartRecord() {
        recognitionListener.onResume();
    }

    @Override
    public void onVolumeChanged(int value) {
        volume = value;
        recognitionListener.onSpeechEvent(value);
    }

    @Override
    public void clearInk() {
        if (hcrInput != null) {
            hcrInput.setHcrTimeout();
        }
    }

    /**
     * The write delay has passed: the writing ends, as in clearInk, and the recognizer gives its
     * result.
     */
    @Override
    public void switchIme() {
        clearInk();
    }

    @Override
    public void startWriting() {
        if (hcrInput != null) {
            hcrInput.startHcrWork();
        }
    }

    @Override
    public void stopWriting() {
        if (hcrInput != null) {
            hcrInput.stopHcrWork();
        }
    }

    @Override
    public String getCurrentText() {
        return host.getEditorText();
    }

    @Override
    public int getCount() {
        return panelHandler.getItemCount();
    }

    @Override
    public int getPanelMode() {
        return panelHandler.getSelectedIndex();
    }

    @Override
    public MenuType getMenuType() {
        return host.getCurrentPanel();
    }

    @Override
    public int getVolumeLevel() {
        return volume;
    }

    @Override
    public boolean isEnabled() {
        return inputState.isSecondPanel();
    }

    @Override
    public byte getKind() {
        return isEnabled() ? inputState.getState(SettingKey.Input_State) : 0;
    }

    @Override
    public boolean isNumberMode() {
        return inputState.isThirdPanel();
    }

    @Override
    public int getUnreadCount() {
        return panelHandler.getUnreadCount();
    }

    @Override
    public String clearPendingText() {
        return getName();
    }

    @Override
    public ICandidateWord getCandidate(int index) {
        return composer.getCandidate(index);
    }

    @Override
    public void selectCandidate(int index, ICandidateWord candidate) {
        // A null candidate passes null text to the function key handler.
        setKeyText(index, candidate != null ? candidate.getWord() : null);
    }

    @Override
    public boolean longPressCandidate(int index, ICandidateWord candidate) {
        // A null candidate returns false without showing a dialog.
        return candidate != null && setKeyCode(index, candidate.getWord());
    }

    @Override
    public void selectCombination(int index) {
        isKeyEnabled(index);
    }

    @Override
    public boolean isHcrEnabled() {
        return hasInk();
    }

    @Override
    public void clearComposing() {
        stopSpeech();
    }

    @Override
    public void resetInput() {
        stopWriting();
    }

    /**
     * Builds the composer first because the function key and char handlers are given it; the
     * speech listener is the function key handler's ASR handler, so both act on the same object.
     * inputState, candidateBar and hcrInput stay unset until their setters run.
     */
    public KeyProcessor(ImeServiceHost host) {
        this.host = host;
        composer = new CandidateController(host);
        touchHandler = new PopupTouchHandler(host);
        keyHandler = new FunctionKeyHandler(host, composer);
        inputHandler = new CharInputHandler(host, composer);
        panelHandler = new InputMenuController(host, this);
        recognitionListener = keyHandler.getAsrHandler();
    }

}
