/*
 * Contract for the input-state controller. Callers read keyed byte states, move between panels,
 * switch between input methods and layouts, and pass in editor info and whole keyboard state maps.
 * Listeners and callbacks registered through the setters receive the resulting changes. The is-
 * queries test the current method or panel code. resetState and restorePreviousState return the
 * controller to a cleared or an earlier state.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

/**
 * 输入状态管理接口
 * 定义输入法状态控制的核心契约，负责管理键盘状态、输入模式和面板切换。
 */
public interface InputController {

    byte getState(SettingKey key);

    void toggleLockState();

    void setInputPanel(byte value);

    void updateForFlags(int mode, boolean isScreenLandscape);

    /**
     * Receives the editor's attributes when input starts, so the keyboard can be set up for that
     * editor.
     */
    void startInput(EditorInfo outAttrs);

    void setCallback(CandidateBarListener callback);

    void applyKeyboardState(InputType keyboardStateMap);

    void setStateListener(StateObserver listener);

    void setCandidateController(SelectionListener controller);

    void setSelectState(boolean flag);

    InputType getCurrentState();

    void setPanelType(byte type);

    /**
     * Reports whether a switch took place.
     */
    boolean switchToOtherMethod(boolean flag);

    boolean switchToAlternateMethod();

    boolean setLayoutState(byte type);

    void showDefaultPanel();

    void setTypeState(byte type);

    void setPanelState(byte type);

    boolean isTextInputMethod();

    /**
     * 设置输入状态
     *
     * @param value 状态值
     */
    void setStateValue(byte value);

    boolean isPanelOpen();

    void setLayoutInPanel(byte value);

    boolean isVoiceMethod();

    boolean isDefaultMethod();

    boolean isSpecialMethod();

    boolean isSplitMode();

    boolean isSecondPanel();

    boolean isThirdPanel();

    boolean isSixthPanel();

    boolean isSpecialLayoutState();

    void restorePreviousState();

    void resetState();

    void applyDefaultLayout();

    void refreshNoticeState();

    /**
     * 面板通知
     */
    void onEditorClosed();

    void applyPanelLayout();

    void checkAutoRestore();
}
