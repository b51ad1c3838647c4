/*
 * Connects an InputMethodService to the speech and keystroke controller, the input state machine
 * and the candidate bar view, and routes editor text, popups, dialogs and toasts through the
 * service. attach or attachContext builds the controller, and createCandidateBar builds the bar
 * and registers it as listener on both controllers. setInputDecode then pushes the decoder into
 * the controller and sets the handwriting recognition mode. Composing text is remembered so
 * hideKeyboard can finish or commit it before resets. The shown dialog and candidate popup are
 * tracked so each dismissal restores the bar layout, and flagged commits feed word counts into
 * BlcManager statistics.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.iflytek.business.operation.entity.StatisticsLog;
import com.iflytek.business.operation.interfaces.BlcManager;
import com.iflytek.inputmethod.business.inputdecode.interfaces.InputDecode;
import com.renlerix.voiceinput42shandian.R;

import java.util.List;

/**
 * Glue between the InputMethodService, the speech/keystroke controller, the state controller and
 * the candidate bar. attach or attachContext must run before any method that uses controller.
 */
public class ImeController implements DialogInterface.OnDismissListener, PopupWindow.OnDismissListener, ImeServiceHost, ImeHost, SelectionListener
{
    InputMethodService inputService;
    private Context context;
    private InputDecode inputDecode;
    private  BlcManager blcManager;
    private InputLayoutManager candidateBar;
    private SpeechInputController controller;
    private Dialog dialog;
    /**
     * Set just before a dialog is shown and cleared by updateKeyboard and the dialog dismiss
     * callback, so isDialogShowing already holds while dialog.show runs.
     */
    private boolean dialogShowing;
    private Toast toast;
    private DownloadProgressWatcher candidateMenu;
    private View inputView;
    /**
     * Last text set as composing and not yet committed. hideKeyboard finishes or commits it, and
     * commits, startInput and resetAllState clear it.
     */
    private String composingText;
    /**
     * Last non-zero span seen by onCandidateScroll; zeroed by each commit and by hideKeyboard.
     */
    private int composingCount;
    /**
     * Last popup passed to updateCandidateView. It is kept after dismissal, so getCurrentPanel
     * still reports its menu type.
     */
    private MenuPopupWindow candidateWindow;
    private InputController stateController;
    private TouchManager tracker2;
    private AppEnvironment config;

    
    /**
     * controller is not created here. It exists only after attach or attachContext.
     */
    public ImeController() {

        super();
        this.candidateWindow = null;
        this.stateController = new InputStateController(this);
        this.tracker2 = new TouchManager();
        this.config = AppEnvironment.getInstance();
    }
    
    private boolean isCandidateShowing() {
        return this.candidateWindow != null && this.candidateWindow.isShowing();
    }
    
    private void releaseSession() {
        if (this.stateController != null) {
            this.stateController.setStateValue((byte)1);
        }
    }
    
    /**
     * When the input is shown in config, setHandInputMode picks the mode from the state controller
     * and ignores method and layout; otherwise setInputMode3 maps the method/layout pair.
     */
    private void updateInputMode(final int method, final int layout) {
        if (this.inputDecode != null) {
            if (this.config.isInputShown()) {
                this.setHandInputMode(method, layout);
            }
            else {
                this.setInputMode3(method, layout);
            }
        }
    }
    
    /**
     * n selects the icon family (1 pinyin, 4 dict, 5 abc) and n2 the case: 3 upper lock, 2 upper,
     * anything else lower. For example, n=5 with n2=2 shows the upper abc icon. Any other n leaves
     * the current icon as it is, neither shown nor hidden.
     */
    private void updateStatusIcon(final int n, final int n2) {
        if (AppEnvironment.getInstance().isInputShown()) {
            int icon = 0;
            if (n == 1) {
                icon = R.drawable.ime_pinyin;
            }
            else if (n == 4) {
                if (n2 == 3) {
                    icon = R.drawable.ime_en_upper_lock_dict;
                }
                else if (n2 == 2) {
                    icon = R.drawable.ime_en_upper_dict;
                }
                else {
                    icon = R.drawable.ime_en_lower_dict;
                }
            }
            else if (n == 5) {
                if (n2 == 3) {
                    icon = R.drawable.ime_en_upper_lock_abc;
                }
                else if (n2 == 2) {
                    icon = R.drawable.ime_en_upper_abc;
                }
                else {
                    icon = R.drawable.ime_en_lower_abc;
                }
            }
            if (icon != 0) {
                this.inputService.showStatusIcon(icon);
            }
        }
        else {
            this.inputService.hideStatusIcon();
        }
    }
    
    /**
     * Requires the input view to be attached to a window whose token's binder is still alive.
     * Popups and dialogs are shown only when this holds, since they are anchored to that view or
     * its token.
     */
    public boolean isInputViewActive() {
        return this.inputView != null && this.inputService != null && this.inputService.isInputViewShown() && this.inputView.getWindowToken() != null && this.inputView.getWindowToken().isBinderAlive();
    }
    
    @Override
    public MenuType getCurrentPanel() {
        return (this.candidateWindow != null) ? this.candidateWindow.getMenuType() : null;
    }
    
    public void dismissCandidate() {
        if (this.candidateWindow != null && this.candidateWindow.isShowing()) {
            this.candidateWindow.dismiss();
        }
    }
    
    @Override
    public void dismissPanels() {
        if (this.stateController != null) {
            this.stateController.setStateValue((byte)4);
        }
    }
    
    @Override
    public void resetInput() {
        if (this.stateController != null) {
            this.stateController.refreshNoticeState();
            this.stateController.onEditorClosed();
        }
    }
    
    @Override
    public void isRecording() {
        this.controller.stopSpeech();
    }
    

    /**
     * Needs controller, so attach or attachContext must have run. The old bar is told the keyboard
     * is hidden before it is dropped. The new bar becomes state listener and callback of
     * stateController and output listener and key filter of controller. Its view becomes
     * inputView, which isInputViewActive and the dialogs use.
     */
    public View createCandidateBar() {
        if (this.candidateBar != null) {
            this.candidateBar.onKeyboardHidden();
            this.candidateBar = null;
        }
        this.candidateBar = new InputLayoutManager(this.context, this.stateController, this.controller, this.tracker2);
        this.stateController.setStateListener(this.candidateBar);
        this.stateController.setCallback(this.candidateBar);
        this.controller.setOutputListener(this.candidateBar);
        this.controller.setKeyFilter(this.candidateBar);
        this.inputView = this.candidateBar.getView();
        return this.inputView;
    }
    
    @Override
    public Context getContext() {
        return this.context;
    }
    
    @Override
    public DownloadProgressWatcher getCandidateBar() {
        // Synchronized so concurrent first calls share one watcher; later calls return it even
        // after dismissMenu stopped it.
        synchronized (this) {
            if (this.candidateMenu == null) {
                this.candidateMenu = new DownloadProgressWatcher(this.context);
            }
            return this.candidateMenu;
        }
    }
    
    public void dismissMenu() {
        if (this.candidateMenu != null && this.candidateMenu.isWatching()) {
            this.candidateMenu.stopWatching();
        }
    }
    
    @Override
    public InputMethodService getIme() {
        return this.inputService;
    }
    
    @Override
    public EditorInfo getEditorInfo() {
        return this.inputService.getCurrentInputEditorInfo();
    }
    
    @Override
    public InputConnection getInputConnection() {
        return this.inputService.getCurrentInputConnection();
    }
    
    @Override
    public InputDecode getInputDecode() {
        return this.inputDecode;
    }
    
    @Override
    public SpeechInputController getInputController() {
        return this.controller;
    }
    
    @Override
    public String getEditorText() {
        // Returns the label of the keyboard block for the current state, or null when
        // ResourceManager has none. offerStrokePackage compares layout labels against it.
        final Block keyboardByKey = ResourceManager.getInstance().getKeyboardByKey(this.stateController.getCurrentState());
        return (keyboardByKey != null) ? keyboardByKey.getLabel() : null;
    }
    
    @Override
    public View getRootView() {
        return this.inputView;
    }
    
    public boolean isSessionComposing() {
        return this.stateController != null && this.stateController.isPanelOpen() && !this.stateController.isVoiceMethod();
    }
    
    public void cancelSpeech() {
        this.controller.cancelSpeech();
    }
    
    public void resetSpeech() {
        this.controller.resetSpeech();
    }
    
    @Override
    public CandidateBarListener getOutputListener() {
        return this.candidateBar;
    }
    
    public void onUiTick() {
        this.controller.onUiTick();
    }
    
    /**
     * Calls updateFullscreenMode only in landscape, and only when the service's fullscreen flag
     * equals the state controller's special layout flag. In portrait nothing changes.
     */
    @Override
    public void refresh() {
        if (this.inputService != null) {
            final boolean fullscreenMode = this.inputService.isFullscreenMode();
            final boolean specialLayoutState = this.stateController.isSpecialLayoutState();
            if (AppEnvironment.getInstance().isScreenLandscape() && fullscreenMode == specialLayoutState) {
                this.inputService.updateFullscreenMode();
            }
        }
    }
    
    /**
     * Unlike attach, sets no InputMethodService and calls neither onSpeechStart nor setSkin, so
     * methods that dereference inputService still need attach.
     */
    public void attachContext(final Context context) {
        this.context = context;
        this.controller = InputControllerFactory.create(this);
        this.controller.setStateMachine(this.stateController);
    }
    
    @Override
    public void commitCharacter(final char c) {
        this.inputService.sendKeyChar(c);
    }
    
    @Override
    public void sendKeyCode(final int n) {
        this.inputService.sendDownUpKeyEvents(n);
    }
    
    @Override
    public void commitText2(final String s) {
        this.controller.onCommandText(s);
    }
    
    /**
     * Maps method n and layout n2 to a keystroke mode. For n=1 it uses n2 (1 or 2) with the mix
     * input and correction settings, and for n=4 the layout with correction. For n=2 it asks for
     * mode 66 and offers the stroke package when the engine refuses it. Example: n=1, n2=2,
     * correction on and mix off gives 49. Other pairs leave the mode unchanged.
     */
    protected void setInputMode3(final int n, final int n2) {
        if (this.inputDecode != null) {
            if (n == 1) {
                if (n2 == 1) {
                    if (InputSettings.isMixInput()) {
                        this.inputDecode.getKeystokeInput().setInputMode(21);
                    }
                    else {
                        this.inputDecode.getKeystokeInput().setInputMode(17);
                    }
                }
                else if (n2 == 2) {
                    if (InputSettings.isCorrection() && InputSettings.isMixInput()) {
                        this.inputDecode.getKeystokeInput().setInputMode(53);
                    }
                    else if (InputSettings.isCorrection()) {
                        this.inputDecode.getKeystokeInput().setInputMode(49);
                    }
                    else if (InputSettings.isMixInput()) {
                        this.inputDecode.getKeystokeInput().setInputMode(5);
                    }
                    else {
                        this.inputDecode.getKeystokeInput().setInputMode(1);
                    }
                }
            }
            else if (n == 4) {
                if (n2 == 1) {
                    this.inputDecode.getKeystokeInput().setInputMode(20);
                }
                else if (n2 == 2) {
                    if (InputSettings.isCorrection()) {
                        this.inputDecode.getKeystokeInput().setInputMode(52);
                    }
                    else {
                        this.inputDecode.getKeystokeInput().setInputMode(4);
                    }
                }
            }
            else if (n == 2) {
                if (!this.inputDecode.getKeystokeInput().setInputMode(66)) {
                    this.offerStrokePackage();
                }
            }
        }
    }

    /**
     * Stroke mode without a stroke map: offers to install the package already on the card, else
     * to download it from the server (StrokeDownloader; the download handler installs it). Cancel
     * goes back to the layout shown before Stroke, so that choosing Stroke offers again.
     */
    private void offerStrokePackage() {
        final boolean downloaded = StrokePackageManager.hasStrokeMap();
        // The state is already Stroke, while the keyboard still shows the layout before it.
        final Block before = (this.candidateBar != null) ? this.candidateBar.currentLayout : null;
        this.showDialog(DialogUtils.createConfirmDialog(this.context, null,
                this.context.getString(R.string.message_downlaod_stroke_title),
                this.context.getString(downloaded ? R.string.message_need_install_stroke : R.string.message_need_downlaod_stroke),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            // The state's label is read when the button is pressed; when it
                            // already equals the earlier layout, nothing is committed.
                            if (before != null && !before.getLabel().equals(getEditorText())) {
                                candidateBar.onCandidateCommit(Direction.NONE, before.getLabel());
                            }
                            return;
                        }
                        if (downloaded) {
                            InstallManager.getInstance().installStrokeMap();
                        }
                        else {
                            new StrokeDownloader(ImeController.this).requestStrokeDownload();
                        }
                    }
                }));
    }
    
    /**
     * Ignores n and n2 and asks the state controller instead: text methods get mode 5 or 1 by the
     * mix input setting, special methods get mode 4, and anything else keeps its mode. It
     * dereferences inputDecode directly and is reached only through updateInputMode's null check.
     */
    protected void setHandInputMode(final int n, final int n2) {
        if (this.stateController.isTextInputMethod()) {
            if (InputSettings.isMixInput()) {
                this.inputDecode.getKeystokeInput().setInputMode(5);
            }
            else {
                this.inputDecode.getKeystokeInput().setInputMode(1);
            }
        }
        else if (this.stateController.isSpecialMethod()) {
            this.inputDecode.getKeystokeInput().setInputMode(4);
        }
    }
    
    /**
     * Only n5 and n6 matter. A non-zero span equal to the previous one hides the keyboard, stops
     * speech and resets the count; any other non-zero span is stored. Example: spans 3 then 3
     * trigger on the second call, spans 3 then 4 only store 4, and a zero span changes nothing.
     */
    public void onCandidateScroll(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        final int n7 = n6 - n5;
        if (n7 != 0) {
            if (n7 - this.composingCount == 0) {
                this.hideKeyboard();
                this.isRecording();
                this.composingCount = 0;
            }
            else {
                this.composingCount = n7;
            }
        }
    }
    
    /**
     * hideKeyboard runs first, so pending composing text is finished or committed before speech
     * stops and the controller clears its composing state. Bit 0x2 of n adds a full state reset,
     * status icon or hard keyboard toast handling, and clearing of meta key states. updateHcrMode
     * dereferences inputDecode, hence the null check.
     */
    public void resetInputState(final int n, final boolean b) {
        this.hideKeyboard();
        this.controller.stopSpeech();
        this.controller.clearComposing();
        this.controller.handleCommand(-1035, 0);
        this.stateController.updateForFlags(n, b);
        if ((n & 0x2) != 0x0) {
            if (this.stateController.isSecondPanel()) {
                this.controller.handleCommand(-1066, 0);
            }
            this.stateController.resetState();
            if (!AppEnvironment.getInstance().isInputShown()) {
                this.inputService.hideStatusIcon();
            }
            else if (this.inputService.isInputViewShown()) {
                this.deleteCharacters(R.string.toast_hard_keyboard_tip);
            }
            this.inputService.getCurrentInputConnection().clearMetaKeyStates(7);
        }
        this.updateCandidateBar();
        if (this.candidateBar != null) {
            this.candidateBar.clearLayoutState();
        }
        this.updateKeyboard();
        if (this.inputDecode != null) {
            this.updateHcrMode();
        }
    }
    
    /**
     * With b true the popup appears only while the input view is active, and it is never shown
     * while a dialog is showing. This object becomes the popup's dismiss listener, so onDismiss()
     * later resets the bar; n is the vertical offset below inputView.
     */
    @Override
    public void updateCandidateView(final MenuPopupWindow candidateWindow, final int n, final boolean b) {
        if (!b || this.isInputViewActive()) {
            if (!this.isDialogShowing()) {
                this.candidateBar.refreshKeys();
                this.candidateWindow = candidateWindow;
                candidateWindow.setOnDismissListener(this);
                candidateWindow.showAsDropDown(this.inputView, 0, n);
                this.candidateBar.setState(512);
            }
        }
    }
    
    /**
     * Same flow as updateCandidateView, but placed with showAtLocation using n as gravity and
     * array[0], array[1] as x and y. A null array or one shorter than two entries skips it.
     */
    @Override
    public void updateCandidateViewWithArray(final MenuPopupWindow candidateWindow, final int n, final int[] array, final boolean b) {
        if (array != null && array.length >= 2) {
            if (!b || this.isInputViewActive()) {
                if (!this.isDialogShowing()) {
                    this.candidateBar.refreshKeys();
                    this.candidateWindow = candidateWindow;
                    candidateWindow.setOnDismissListener(this);
                    candidateWindow.showAtLocation(this.inputView, n, array[0], array[1]);
                    this.candidateBar.setState(512);
                }
            }
        }
    }
    
    public void setLayoutEnabled(final boolean layoutEnabled) {
        this.candidateBar.setLayoutEnabled(layoutEnabled);
    }

    
    /**
     * Reuses one toast. Before API 11 the visible toast is cancelled before its text changes.
     */
    @Override
    public void replaceText(final String text) {
        if (this.toast == null) {
            this.toast = Toast.makeText(this.context, (CharSequence)text, 1);
        }
        else {
            if (this.config.getSdkVersion() < 11) {
                this.toast.cancel();
            }
            this.toast.setText((CharSequence)text);
        }
        this.toast.show();
    }
    
    @Override
    public void showDialog(final Dialog dialog) {
        this.showDialogOrSticky(dialog, true);
    }
    
    /**
     * updateKeyboard first dismisses any dialog already shown, so at most one tracked dialog
     * exists. The dialog window takes the input view's token, and this object listens for its
     * dismissal. With b false the candidate popup stays open. Nothing is shown when the view is
     * inactive, dialog is null or inputView is null.
     */
    @Override
    public void showDialogOrSticky(final Dialog dialog, final boolean b) {
        this.updateKeyboard();
        if (this.isInputViewActive()) {
            if (dialog != null) {
                this.dialog = dialog;
                final Window window = this.dialog.getWindow();
                final WindowManager.LayoutParams attributes = window.getAttributes();
                if (this.inputView != null) {
                    attributes.token = this.inputView.getWindowToken();
                    attributes.type = 1003;
                    window.setAttributes(attributes);
                    window.addFlags(131072);
                    this.dialog.setOnDismissListener(this);
                    this.candidateBar.refreshKeys();
                    if (b) {
                        this.dismissCandidate();
                    }
                    this.dialogShowing = true;
                    this.dialog.show();
                    if (this.candidateBar != null) {
                        this.candidateBar.showLayout();
                    }
                }
            }
        }
    }
    
    @Override
    public void replaceTextWithFlags(final String text, final int n) {
        // hideKeyboard runs first unless the device is an Android pad in pad commit mode and n has
        // a bit of 0xF00000 set; for example, n = 0x100000 on such a pad commits without it.
        if (!(InputSettings.isPadCommitMode() && ThemeManager.getInstance().isAndroidPad()) || (0xF00000 & n) == 0x0) {
            this.hideKeyboard();
        }
        this.commitTextWithFlags(text, n);
    }
    
    /**
     * A null text does nothing. Word counts need setBlcManager to have run, since blcManager is
     * used without a check when n has a bit of 0x1F0000 set. Layouts other than 1 and 2 are not
     * counted.
     */
    @Override
    public void commitTextWithFlags(final String s, final int n) {
        if (s != null) {
            this.inputService.getCurrentInputConnection().commitText(s, 1);
            this.composingText = null;
            this.composingCount = 0;
            // count committed words per pinyin keyboard layout
            if ((0x1F0000 & n) != 0x0 && s.length() > 0) {
                final StatisticsLog iMEStatistics = this.blcManager.getIMEStatistics();
                final byte layout = this.stateController.getState(SettingKey.Input_Layout);
                if (layout == 1) {
                    iMEStatistics.addPy9UseWordsCount(s.length());
                }
                else if (layout == 2) {
                    iMEStatistics.addPy26UseWordsCount(s.length());
                }
            }
        }
    }
    
    /**
     * Builds a new bar only when the input is not shown in config. getCandidateViewIfHidden does
     * the opposite, so for a given config exactly one of the two builds a bar.
     */
    public View getCandidateViewIfVisible() {
        return this.config.isInputShown() ? null : this.createCandidateBar();
    }
    
    public View getCandidateViewIfHidden() {
        return this.config.isInputShown() ? this.createCandidateBar() : null;
    }
    
    /**
     * setFlags replaces any flags the caller put on the intent. Starting the activity is followed
     * by refreshTheme, which asks the service to hide the input window.
     */
    public void launchIntent(final Intent intent) {
        intent.setFlags(872415232);
        this.inputService.startActivity(intent);
        this.refreshTheme();
    }
    
    @Override
    public void startActivityOf(final Class activityClass) {
        this.launchIntent(new Intent(this.inputService, activityClass));
    }
    
    /**
     * Shows string resource n as a toast through replaceText.
     */
    @Override
    public void deleteCharacters(final int n) {
        this.replaceText(this.context.getString(n));
    }
    
    /**
     * Stores the text so hideKeyboard can later finish or commit it, and clears meta key states on
     * each update. Bit 0x400000 of n counts the characters as handwriting words for layout 1 or 2,
     * which also needs blcManager set.
     */
    @Override
    public void setComposingTextWithFlags(final String s, final int n) {
        if (s != null) {
            this.inputService.getCurrentInputConnection().setComposingText((CharSequence)s, 1);
            this.setInputMode2(247);
            this.composingText = s;
            if ((0x400000 & n) != 0x0 && s.length() > 0) {
                final StatisticsLog iMEStatistics = this.blcManager.getIMEStatistics();
                final byte b = this.stateController.getState(SettingKey.Input_Layout);
                if (b == 1) {
                    iMEStatistics.addHand9UseWordsCount(s.length());
                }
                else {
                    if (b != 2) {
                        return;
                    }
                    iMEStatistics.addHand26UseWordsCount(s.length());
                }
            }
            this.stateController.setSelectState(false);
        }
    }
    
    /**
     * Starts the activity named by package s and class s2 through launchIntent.
     */
    @Override
    public void showMessage(final String s, final String s2) {
        final Intent intent = new Intent();
        intent.setClassName(s, s2);
        this.launchIntent(intent);
    }
    
    public void updateCandidates(final List list) {
        this.controller.updateCandidates(list, true);
        this.candidateBar.clearLayoutState();
    }
    
    public void onTouchEvent(final MotionEvent motionEvent) {
        this.candidateBar.handleTouchEvent(motionEvent);
    }
    
    public void updateEditorInfo(final EditorInfo editorInfo) {
        this.stateController.startInput(editorInfo);
    }
    
    public void setBlcManager(final BlcManager blcManager) {
        this.blcManager = blcManager;
    }
    
    public void setInputDecode(final InputDecode inputDecode) {
        this.inputDecode = inputDecode;
        this.updateHcrMode();
        this.controller.setInputDecode(this.inputDecode);
        this.stateController.setCandidateController(this);
    }
    
    @Override
    public boolean switchPanel(final MenuType b) {
        return this.isCandidateShowing() && this.candidateWindow.getMenuType() == b;
    }
    
    /**
     * The candidate popup stays open for key codes 57 to 60 and is dismissed for every other key
     * before the controller handles the event.
     */
    public boolean onKeyEvent(final int n, final KeyEvent keyEvent) {
        if (n != 59 && n != 60 && n != 57 && n != 58) {
            this.dismissCandidate();
        }
        return this.controller.onKeyEvent(n, keyEvent);
    }
    
    public InputController getStateController() {
        return this.stateController;
    }
    
    public void onMotionEvent(final MotionEvent motionEvent) {
        this.candidateBar.handleMotionEvent(motionEvent);
    }
    
    /**
     * When the input is shown in landscape and the editor gives no input info, refreshTheme hides
     * the input window first. Pending composing text is finished before speech stops, and the
     * editor info reaches the state controller only when the input is shown in config.
     */
    public void startInput(final EditorInfo editorInfo) {
        if (this.config.isInputShown() && this.isLandscape() && !InputStateController.hasInputInfo(editorInfo)) {
            this.refreshTheme();
        }
        this.hideKeyboard();
        this.controller.stopSpeech();
        if (this.config.isInputShown()) {
            this.updateEditorInfo(editorInfo);
        }
        this.setInputMode2(247);
        MetaState.reset();
        this.composingText = null;
    }
    
    /**
     * Does nothing without a current input connection, so startInput and composing updates can
     * call it before a connection exists.
     */
    @Override
    public void setInputMode2(final int n) {
        final InputConnection inputConnection = this.getInputConnection();
        if (inputConnection != null) {
            inputConnection.clearMetaKeyStates(n);
        }
    }
    
    public void showCandidatesForEditor(final EditorInfo editorInfo) {
        this.updateEditorInfo(editorInfo);
        if (this.inputService.isInputViewShown()) {
            this.inputService.setCandidatesViewShown(true);
        }
    }
    
    /**
     * Treats s as an intent action and starts it through launchIntent.
     */
    @Override
    public void setComposingText2(final String s) {
        final Intent intent = new Intent(s);
        this.launchIntent(intent);
    }
    
    @Override
    public void onCompositionChanged(final int n, final int n2) {
        this.updateStatusIcon(n, n2);
    }
    
    @Override
    public boolean isLandscape() {
        // With the input shown in config, true when either the service's input view or inputView
        // itself is shown; otherwise only the service's input view state counts.
        return this.config.isInputShown() ? (this.inputService.isInputViewShown() ? true : (this.inputView != null ? this.inputView.isShown() : false)) : this.inputService.isInputViewShown();
    }
    
    public boolean isDialogShowing() {
        return (this.dialog != null && this.dialog.isShowing()) || this.dialogShowing;
    }
    
    @Override
    public boolean isKeyboardShown() {
        return !this.isDialogShowing() && !this.isCandidateShowing();
    }
    
    /**
     * Dismisses the tracked dialog and returns true if one was showing. dialogShowing is set only
     * after dialog is assigned a non-null value, so dialog is non-null whenever this branch runs.
     */
    @Override
    public boolean updateKeyboard() {
        boolean b = false;
        if (this.isDialogShowing()) {
            this.dialogShowing = false;
            this.dialog.dismiss();
            b = true;
        }
        return b;
    }
    
    /**
     * On devices matched by isM9Device with either listed build display string, composing text is
     * dropped, so resetAllState's hideKeyboard neither commits nor finishes it.
     */
    public void onInputRestart() {
        if (AppEnvironment.isM9Device() && ("2.0.3-9345".equals(Build.DISPLAY) || "2.0.5-11241".equals(Build.DISPLAY))) {
            this.composingText = null;
        }
        this.getInputController().handleCommand(-1066, 0);
        this.resetAllState();
    }
    
    public void onInputViewHide() {
        this.resetAllState();
        if (this.config.isInputShown()) {
            this.inputService.hideStatusIcon();
        }
    }
    
    @Override
    public void onLayoutChange() {
        // Builds the candidate bar only when no input view exists yet, then always shows the
        // candidates view.
        if (this.inputView == null) {
            this.inputService.setCandidatesView(this.createCandidateBar());
        }
        this.inputService.setCandidatesViewShown(true);
    }
    
    @Override
    public void onSelectionChanged(final int n, final int n2) {
        this.updateInputMode(n, n2);
    }
    
    public void onVolumeKey(final int n) {
        this.controller.onVolumeChanged(n);
    }
    
    /**
     * Lists the labels of all enabled input methods and preselects the entry whose package is this
     * app's: the last such entry if there are several, or -1 if none. InputMethodPicker maps the
     * chosen index back onto a freshly read enabled list, so both lists must keep the same order.
     */
    @Override
    public void showKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
        final List<InputMethodInfo> enabledInputMethodList = inputMethodManager.getEnabledInputMethodList();
        final String[] array = new String[enabledInputMethodList.size()];
        int index = -1;
        for (int i = 0; i < enabledInputMethodList.size(); ++i) {
            final InputMethodInfo inputMethodInfo = enabledInputMethodList.get(i);
            array[i] = inputMethodInfo.loadLabel(this.context.getPackageManager()).toString();
            if (inputMethodInfo.getPackageName().equals(this.context.getPackageName())) {
                index = i;
            }
        }
        this.showDialog((AlertDialog)DialogUtils.createSingleChoiceListDialog(this.context, this.context.getString(R.string.dialog_title_select_inputmethod), array, index, new InputMethodPicker(this, inputMethodManager)));
    }
    
    /**
     * The service also serves as the context. This must run before createCandidateBar,
     * setInputDecode and the other methods that use controller.
     */
    public void attach(final InputMethodService inputService) {
        this.inputService = inputService;
        this.context = inputService;
        this.controller = InputControllerFactory.create(this);
        this.controller.onSpeechStart();
        this.controller.setStateMachine(this.stateController);
        this.controller.setSkin(this.tracker2);
    }
    
    /**
     * Runs when the candidate popup closes. It resets the session state and restores the bar
     * layout only if the view is active and no dialog covers it; the bar state returns to 512 in
     * every case.
     */
    @Override
    public void onDismiss() {
        this.releaseSession();
        if (this.candidateBar != null) {
            if (this.isInputViewActive() && !this.isDialogShowing()) {
                this.candidateBar.resetLayout();
            }
            this.candidateBar.setState(512);
        }
    }
    
    /**
     * dialogShowing is cleared before the check, so the dismissed dialog no longer counts.
     * candidateBar is non-null here because isInputViewActive needs inputView, which only
     * createCandidateBar sets.
     */
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        this.dialogShowing = false;
        if (this.isInputViewActive() && !this.isDialogShowing() && !this.isCandidateShowing()) {
            this.candidateBar.resetLayout();
        }
    }
    
    public void hideCandidateBar() {
        if (this.candidateBar != null) {
            this.candidateBar.onKeyboardHidden();
        }
    }
    
    public void refreshCandidateBar() {
        if (this.candidateBar != null) {
            this.candidateBar.releaseLayout();
        }
    }
    
    public void showCandidateMenu() {
        if (this.candidateBar != null) {
            this.candidateBar.pauseLayout();
        }
    }
    
    public void showCandidateBar() {
        if (this.candidateBar != null) {
            this.candidateBar.updateInputLayout();
        }
    }
    
    public void updateCandidateBar() {
        if (this.candidateBar != null) {
            this.candidateBar.resumeLayout();
        }
    }
    
    /**
     * When shouldHideWindowFirst holds, the window is hidden before requestHideSelf(0). The bar's
     * keys are refreshed even without a service.
     */
    @Override
    public void refreshTheme() {
        if (this.inputService != null) {
            if (this.config.shouldHideWindowFirst()) {
                this.inputService.hideWindow();
            }
            this.inputService.requestHideSelf(0);
        }
        if (this.candidateBar != null) {
            this.candidateBar.refreshKeys();
        }
    }
    
    /**
     * Order matters here. The second panel command is sent while isSecondPanel still reflects the
     * old state, before resetState. hideKeyboard handles composing text before clearComposing runs
     * and before composingText is dropped. The method ends by dismissing any dialog, the candidate
     * popup and the download watcher.
     */
    public void resetAllState() {
        if (this.stateController.isSecondPanel()) {
            this.controller.handleCommand(-1066, 0);
        }
        this.hideKeyboard();
        this.controller.stopSpeech();
        this.controller.clearComposing();
        this.stateController.resetState();
        this.tracker2.clearFocus();
        if (this.candidateBar != null) {
            this.candidateBar.refreshKeys();
            this.candidateBar.destroyLayout();
        }
        this.composingText = null;
        this.updateKeyboard();
        this.dismissCandidate();
        this.dismissMenu();
    }

    /**
     * Picks the recognition manner from orientation. A screen taller than wide, such as 480x800,
     * gives 8195; a square or wide screen gives 8193. inputDecode must be non-null.
     */
    protected void updateHcrMode() {
    	if(inputDecode.getHcrInput() != null){
    		if(config.getScreenHeight()> config.getScreenWidth()){
    			inputDecode.getHcrInput().setHcrRecogManner(8195);
    		}else{
    			inputDecode.getHcrInput().setHcrRecogManner(8193);
    		}
    	}
	}

	/**
	 * On isM9Device devices above API 8, the composing text is committed with flag 0x400000, which
	 * lies outside the 0x1F0000 mask, so no commit counts are taken. Elsewhere finishComposingText
	 * keeps the text in the editor, and composingText stays set until a later commit or reset.
	 */
	@Override
	public void hideKeyboard() {
		composingCount = 0;
		
		if (composingText != null){
			if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.FROYO
					 && AppEnvironment.isM9Device()) {
				commitTextWithFlags(composingText, 0x400000);
				composingText = null;
			} else  if(inputService != null) {
				final InputConnection connection = inputService
						.getCurrentInputConnection();
				if (connection != null) {
					connection.finishComposingText();
				}
			}
		}
	}

	/**
	 * Selects all editor text, then sends one delete key so the field is emptied. Nothing happens
	 * without a connection.
	 */
	@Override
	public void prepareUrlInput() {		
		final InputConnection connection = inputService.getCurrentInputConnection();
		if(connection != null) {
			connection.performContextMenuAction(android.R.id.selectAll);
			inputService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
		}
	}
}
