/*
 * Declares the calls that KeyProcessor and InputMenuController make into the input method service:
 * committing, composing and replacing editor text, showing or hiding the keyboard, switching
 * panels, placing popups, showing dialogs, and reaching the decoder and speech controller.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;

public interface ImeServiceHost {
    InputMethodService getIme();
    Context getContext();
    CandidateBarListener getOutputListener();

    void commitCharacter(char ch);

    boolean isKeyboardShown();
    void hideKeyboard();
    void showKeyboard();
    boolean updateKeyboard();
    void refreshTheme();
    boolean isLandscape();
    void isRecording();
    void onLayoutChange();

    InputConnection getInputConnection();
    EditorInfo getEditorInfo();
    void commitText2(String text);
    void setComposingText2(String text);
    /**
     * KeyProcessor passes 4194304 for the top final handwriting result and 0 in handleToggle.
     */
    void setComposingTextWithFlags(String text, int flags);
    void replaceText(String text);
    /**
     * KeyProcessor passes the composer's cursor position here, or 0 in English mode.
     */
    void replaceTextWithFlags(String text, int flags);
    void commitTextWithFlags(String text, int flags);
    void deleteCharacters(int count);
    /**
     * InputMenuController closes its menus when this returns true and otherwise shows the menu.
     */
    boolean switchPanel(MenuType panelType);
    void startActivityOf(Class clazz);
    // 在提交网址类型的语音结果之前调用。
    void prepareUrlInput();
    void setInputMode2(int inputMode);
    String getEditorText();
    DownloadProgressWatcher getCandidateBar();
    /**
     * InputMenuController passes the negative root-view height as the int, placing the popup over
     * the keyboard.
     */
    void updateCandidateView(MenuPopupWindow window, int panelType, boolean force);
    void updateCandidateViewWithArray(MenuPopupWindow window, int panelType, int[] params, boolean force);
    void showMessage(String message, String duration);
    void showDialog(Dialog dialog);
    void showDialogOrSticky(Dialog dialog, boolean clickOutSideDismiss);
    MenuType getCurrentPanel();
    InputDecode getInputDecode();
    /**
     * KeyProcessor sends one DPAD_LEFT or DPAD_RIGHT per step of a commit offset.
     */
    void sendKeyCode(int keyCode);
    SpeechInputController getInputController();
    void resetInput();
    View getRootView();
    void dismissPanels();
}
