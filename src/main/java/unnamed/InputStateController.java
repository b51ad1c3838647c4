/*
 * Keeps the keyboard's input state (method, layout, panel, type and editor properties) in one of
 * two state maps: the alternate map while AppEnvironment reports input shown, and the default map
 * otherwise. startInput classifies the editor from EditorInfo and applies a preset. The public
 * setters then move between panels, saving a five-byte snapshot on panelStack on each panel change
 * so that restorePreviousState can step back. Layout choices are read from and committed to
 * InputSettings per screen orientation. Changes are reported to the state observer, which also
 * triggers the host refresh, and method or type changes go to the selection listener; some changes
 * also post an integer code to the candidate bar callback.
 */
package unnamed;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.EnumSet;
import java.util.Stack;

/**
 * 输入法状态控制器
 * 根据编辑器输入类型，处理状态的更新与切换。
 */
public class InputStateController implements InputController {
    private SelectionListener candidateController;
    private CandidateBarListener callback;
    private StateObserver stateListener;
    /**
     * currentState is only ever assigned one of these two maps, and the choice follows
     * AppEnvironment.isInputShown in the constructor, startInput and updateForFlags, so each map
     * keeps its own values across switches.
     */
    private unnamed.InputType defaultState;
    private unnamed.InputType alternateState;
    private unnamed.InputType currentState;

    private ImeHost refresher;
    /**
     * Stack of byte[5] snapshots {panel, layout, input state, type, other layout} taken by
     * pushPanelState before a panel change. Index 0 is the oldest; restoreFromStack and
     * applyLayoutForOrientation read it when it holds panel 1.
     */
    private Stack panelStack;
    /**
     * Set by startInput to true for every editor property except 2, plain text. While it is set,
     * orientation reloads and refreshOnShow commits are both skipped.
     */
    private boolean layoutLocked;


    /**
     * Picks the starting map the same way startInput does. The refresher is called after each
     * observer dispatch and at the end of applyKeyboardState.
     */
    public InputStateController(ImeHost refresher) {
        defaultState = new KeyboardState();
        alternateState = new KeyboardState();
        panelStack = new Stack();
        if (AppEnvironment.getInstance().isInputShown()) {
            currentState = alternateState;
        } else {
            currentState = defaultState;
        }
        this.refresher = refresher;
    }

    /**
     * 设置输入法 6 的默认键盘状态
     */
    private void applyHardwareDefaults() {
        // Method 6 is the code isVoiceMethod tests for. Other_Method and Other_Layout are left as
        // they were.
        currentState.setValue((byte) 6, SettingKey.Input_Method);
        currentState.setValue((byte) 1, SettingKey.Input_Layout);
        currentState.setValue((byte) 1, SettingKey.Input_Panel);
        currentState.setValue((byte) InputSettings.getSyncState(), SettingKey.Notice_State);
        currentState.setLocked(AppEnvironment.getInstance().isInputShown());
    }

    /**
     * 按设置更新状态后切换到另一输入法，再切换到面板 5
     */
    private void applyFullState() {
        // switchToOtherMethod(true) swaps in the other method only when the method chosen from
        // settings is not a text code. applyPanelLayout then snapshots the current panel and moves
        // to panel 5.
        applyPortraitLayout();
        switchToOtherMethod(true);
        applyPanelLayout();
    }


    /**
     * 按当前屏幕方向的设置更新布局，再固定为输入法 5
     */
    private void applyLandscapeLayout() {
        boolean screenLandscape = AppEnvironment.getInstance().isScreenLandscape();
        // The setting is a comma-separated pair of method codes; it needs at least two entries, or
        // the indexing below throws.
        byte[] inputMethods = ValueUtils.parseByteArray(InputSettings.getInputMethod(screenLandscape), ",");

        // The settings-derived Input_Method and Input_Layout written here are overwritten a few
        // lines down by 5 and 2. Only Other_Method and Other_Layout, taken from entry 0 of the
        // pair, survive.
        currentState.setValue(inputMethods[1], SettingKey.Input_Method);
        currentState.setValue(inputMethods[0], SettingKey.Other_Method);

        byte mainLayout = InputSettings.getLayoutMode(inputMethods[1], screenLandscape);
        byte viceLayout = InputSettings.getLayoutMode(inputMethods[0], screenLandscape);

        currentState.setValue(mainLayout, SettingKey.Input_Layout);
        currentState.setValue(viceLayout, SettingKey.Other_Layout);

        currentState.setValue((byte) 5, SettingKey.Input_Method);
        currentState.setValue((byte) 2, SettingKey.Input_Layout);
        currentState.setValue((byte) 1, SettingKey.Input_Panel);
        currentState.setValue((byte) 1, SettingKey.Input_State);
        currentState.setValue((byte) 1, SettingKey.Input_Type);
        currentState.setLocked(AppEnvironment.getInstance().isInputShown());
        currentState.setValue((byte) InputSettings.getSyncState(), SettingKey.Notice_State);
    }

    /**
     * 按当前屏幕方向的设置更新输入法状态和布局
     */
    private void applyPortraitLayout() {
        boolean screenLandscape = AppEnvironment.getInstance().isScreenLandscape();
        byte[] inputMethods = ValueUtils.parseByteArray(InputSettings.getInputMethod(screenLandscape), ",");

        byte mainMethod, viceMethod;
        boolean chineseMode = InputSettings.isChineseMethodMode();
        // With Chinese mode on, entry 0 of the pair goes in front and entry 1 goes to the other
        // slot; with it off, the order flips. Because commitLayout writes the pair and the mode
        // together, the stored front method comes back in front.
        if (chineseMode) {
            mainMethod = inputMethods[0];
            viceMethod = inputMethods[1];
        } else {
            mainMethod = inputMethods[1];
            viceMethod = inputMethods[0];
        }
        currentState.setValue(mainMethod, SettingKey.Input_Method);
        currentState.setValue(viceMethod, SettingKey.Other_Method);

        byte mainLayout = InputSettings.getLayoutMode(mainMethod, screenLandscape);
        byte viceLayout = InputSettings.getLayoutMode(viceMethod, screenLandscape);

        currentState.setValue(mainLayout, SettingKey.Input_Layout);
        currentState.setValue(viceLayout, SettingKey.Other_Layout);

        currentState.setValue((byte) 1, SettingKey.Input_Panel);
        currentState.setValue((byte) 1, SettingKey.Input_State);
        // Input_Type follows the mode, 0 with Chinese mode on and 1 with it off, the same values
        // switchToOtherMethod uses for text and non-text requests.
        if (chineseMode) {
            currentState.setValue((byte) 0, SettingKey.Input_Type);
        } else {
            currentState.setValue((byte) 1, SettingKey.Input_Type);
        }
        currentState.setLocked(AppEnvironment.getInstance().isInputShown());
        currentState.setValue((byte) InputSettings.getSyncState(), SettingKey.Notice_State);
    }


    /**
     * 获取用户当前采用的键盘布局
     *
     * @return 输入布局数组
     */
    private byte[] currentKeyStates() {
        // The order matters: commitLayout passes this array to setLayoutFromBytes as {method,
        // layout, other method, other layout}.
        byte[] layouts = new byte[4];
        layouts[0] = getState(SettingKey.Input_Method);
        layouts[1] = getState(SettingKey.Input_Layout);
        layouts[2] = getState(SettingKey.Other_Method);
        layouts[3] = getState(SettingKey.Other_Layout);
        return layouts;
    }

    /**
     * 当前键盘状态
     */
    private int[] currentLayoutIndices() {
        int indices[] = new int[2];
        // The front method goes first when it is a text code and second otherwise. Example: front
        // 4 and other 1 give [1, 4], and commitLayout stores Chinese mode off, so
        // applyPortraitLayout later reads entry 1, which is 4, back as the front method.
        if (isTextInputMethod()) {
            indices[0] = getState(SettingKey.Input_Method);
            indices[1] = getState(SettingKey.Other_Method);
        } else {
            indices[0] = getState(SettingKey.Other_Method);
            indices[1] = getState(SettingKey.Input_Method);
        }
        return indices;
    }

    /**
     * 更新指定键盘状态
     *
     * @param value 目标状态值
     * @param key   状态名称
     */
    private void updateState(byte value, SettingKey key) {
        // Snapshot first, then apply with notification. pushPanelState only changes the stack for
        // Input_Panel, so for any other key this amounts to applyState with notify on.
        pushPanelState(value, key);
        applyState(value, key, true);
    }


    /**
     * 更新状态
     *
     * @param value  目标值
     * @param name   状态名称
     * @param notify 是否通知
     */
    private void applyState(byte value, SettingKey name, boolean notify) {
        boolean changed = currentState.setValue(value, name);
        // setValue reports whether the value changed; an unchanged value sends no notification and
        // no split-mode key event.
        if (!changed) return;

        // Setting Input_State to 1 while on panel 4 first pops back to the previous panel. The pop
        // overwrites Input_State from the snapshot, so the value is written again afterwards.
        if (name == SettingKey.Input_State && value == 1) {
            byte panelState = getState(SettingKey.Input_Panel);
            if (panelState == 4) {
                restorePreviousState();
                currentState.setValue(value, name);
            }
        }
        if (notify) {
            if (name == SettingKey.Input_Method || name == SettingKey.Input_Layout) {
                notifyPanelChanged();
            } else if (name == SettingKey.Input_Type) {
                notifyTypeChanged();
            }
            dispatchChange(EnumSet.of(name), currentState);
        }
        // The split-mode check runs after the write, so it sees the new method or panel. Key event
        // 128 is posted only for Input_Type changes.
        if (!isSplitMode()) return;

        if (name == SettingKey.Input_Type) {
            notifyKeyEvent(128);
        }
    }

    private void notifyKeyEvent(int k) {
        if (callback != null) {
            callback.setState(k);
        }
    }

    // 分发状态变化信息
    private void dispatchChange(EnumSet<SettingKey> keySet, unnamed.InputType keyStateMap) {
        // Nothing is sent and the host is not refreshed when there is no observer or the key set
        // is empty. The observer receives the live map object itself.
        if (stateListener != null && !keySet.isEmpty()) {
            stateListener.onStatesChanged(keySet, keyStateMap);
            refresher.refresh();
        }
    }


    /**
     * 更新双语言状态值
     *
     * @param focused         为 true 时主输入法为 1，否则另一输入法为 1
     * @param splitHalfLayout 为 true 时非 1 的输入法为 5，否则为 4
     */
    private void applyDualState(boolean focused, boolean splitHalfLayout) {
        // Example: focused false with splitHalfLayout true gives Input_Method 5 and Other_Method
        // 1. The text check below then sees 5, a non-text code, and sets Input_Type 1. With
        // focused true, the front method is 1 and Input_Type is 0.
        int panelValue = splitHalfLayout ? 5 : 4;
        currentState.setValue(focused ? (byte) 1 : (byte) panelValue, SettingKey.Input_Method);
        currentState.setValue((byte) 2, SettingKey.Input_Layout);
        currentState.setValue((byte) 1, SettingKey.Input_Panel);
        currentState.setValue(!focused ? (byte) 1 : (byte) panelValue, SettingKey.Other_Method);
        currentState.setValue((byte) 2, SettingKey.Other_Layout);
        currentState.setValue((byte) 2, SettingKey.Edit_Property);
        currentState.setValue((byte) 1, SettingKey.Edit_Action);
        currentState.setValue((byte) 1, SettingKey.Input_State);
        if (isTextInputMethod()) {
            currentState.setValue((byte) 0, SettingKey.Input_Type);
        } else {
            currentState.setValue((byte) 1, SettingKey.Input_Type);
        }
        // Locked unconditionally; this path is only reached from startInput while input is shown.
        currentState.setLocked(true);
        currentState.setValue((byte) InputSettings.getSyncState(), SettingKey.Notice_State);
    }


    /**
     * 更新面板状态备份数据
     *
     * @param value 状态值
     * @param key   状态名称(键)
     */
    private void pushPanelState(byte value, SettingKey key) {
        byte[] panelState = new byte[]{
                currentState.getValue(SettingKey.Input_Panel),  //0  当前面板
                currentState.getValue(SettingKey.Input_Layout), //1  所在输入法布局
                currentState.getValue(SettingKey.Input_State),  //2  输入状态
                currentState.getValue(SettingKey.Input_Type),   //3  输入类型
                currentState.getValue(SettingKey.Other_Layout)  //4  其他输入法布局
        };
        // No snapshot is taken while the panel or layout is still 0.
        if (panelState[0] == 0 || panelState[1] == 0) return;

        // Only a real panel change touches the stack.
        if (key == SettingKey.Input_Panel && value != currentState.getValue(SettingKey.Input_Panel)) {
            int index = 0;
            int size = panelStack.size();
            // Searches from the bottom for a snapshot of the target panel. If it is found at index
            // i, everything above i is removed and snapshot i stays on top, so returning to a
            // panel already on the stack trims it rather than growing it; if it is absent, the
            // current state is pushed. Example: moving to panel 1 with stack [panel 1, panel 3]
            // leaves [panel 1].
            while (size != 0 && ((byte[]) panelStack.get(index))[0] != value) {
                index++;
                if (index >= size) {
                    break;
                }
            }
            if (index < size && size != 0) {
                index = index + 1;
                while (index < size) {
                    panelStack.remove(panelStack.size() - 1);
                    index++;
                }
            } else {
                panelStack.push(panelState);
            }
        }
    }

    /**
     * 编辑器是否带有输入信息
     *
     * @param outAttrs 输入属性
     * @return 是否有
     */
    public static boolean hasInputInfo(EditorInfo outAttrs) {
        // Both conditions are needed: an editor with a text input type but imeOptions 0 counts as
        // having no info, and startInput then uses property 1 and action 1.
        return outAttrs != null && (outAttrs.inputType != InputType.TYPE_NULL && outAttrs.imeOptions != 0);
    }

    /**
     * 应用键盘方向布局
     *
     * @param landscape 是否横向
     */
    private void applyLayoutForOrientation(boolean landscape) {
        // Skipped for any editor other than plain text; see layoutLocked.
        if (layoutLocked) return;

        byte[] inputMethods = ValueUtils.parseByteArray(InputSettings.getInputMethod(landscape), ",");
        byte mainMethod, viceMethod;
        boolean chineseMode = InputSettings.isChineseMethodMode();
        int kbMode = InputSettings.getKeyboardModeType();
        if (chineseMode) {
            mainMethod = inputMethods[0];
            viceMethod = inputMethods[1];
        } else {
            mainMethod = inputMethods[1];
            viceMethod = inputMethods[0];
        }
        currentState.setValue(mainMethod, SettingKey.Input_Method);
        currentState.setValue(viceMethod, SettingKey.Other_Method);

        byte mainLayout = InputSettings.getLayoutMode(mainMethod, landscape);
        byte viceLayout = InputSettings.getLayoutMode(viceMethod, landscape);

        // On panel 1, the new layouts go straight into the state. On another panel, they are
        // patched into the bottom snapshot when it is a panel-1 one, so restoring panel 1 later
        // shows the new orientation's layouts. Keyboard mode 0 leaves the layouts untouched in
        // both of these cases.
        if (currentState.getValue(SettingKey.Input_Panel) == 1) {
            if (kbMode != 0) {
                currentState.setValue(mainLayout, SettingKey.Input_Layout);
                currentState.setValue(viceLayout, SettingKey.Other_Layout);
            }
        } else {
            if (!panelStack.isEmpty() && ((byte[]) panelStack.get(0))[0] == 1) {
                byte[] panelStates = (byte[]) panelStack.get(0);
                if (kbMode != 0) {
                    panelStates[1] = mainLayout;
                    panelStates[4] = viceLayout;
                }
            } else if (kbMode == 0) {
                InputSettings.setLayoutMode(mainLayout, mainMethod, landscape);
                InputSettings.setLayoutMode(viceLayout, viceMethod, landscape);
            }
        }
        // Method and layout are reported even when the layout write was skipped.
        EnumSet keySet = EnumSet.noneOf(SettingKey.class);

        keySet.add(SettingKey.Input_Method);
        keySet.add(SettingKey.Input_Layout);
        dispatchChange(keySet, currentState);
        notifyPanelChanged();
    }

    /**
     * 在面板 1 下保存当前布局设置
     *
     * @param landscape 是否横向
     */
    private void refreshOnShow(boolean landscape) {
        // Commits only a settled panel-1 state that is not dirty, not focused and not locked by
        // the editor type.
        if (currentState.isDirty() || currentState.isFocused() || layoutLocked
                || getState(SettingKey.Input_Panel) != 1) return;

        // The sync runs before the commit, so that in keyboard mode 0 the stored other layout
        // equals the front layout.
        syncOtherLayout();
        commitLayout(landscape);
    }

    /**
     * 布局同步储存
     */
    private void commitLayout(boolean landscape) {
        int kbMode = InputSettings.getKeyboardModeType();
        // Per-method layouts are stored only in keyboard modes 0 and 1, while the method pair and
        // the Chinese mode flag are stored in every mode.
        if (kbMode == 0 || kbMode == 1) {
            InputSettings.setLayoutFromBytes(currentKeyStates(), landscape);
        }
        InputSettings.setInputMethod(ValueUtils.joinInts(currentLayoutIndices(), ","), landscape);
        InputSettings.setChineseMethodMode(isTextInputMethod());
    }

    /**
     * @param method 输入法状态数值
     * @return 是否为文字输入类型
     */
    private boolean isTextMethodCode(byte method) {
        // Any code outside 1, 2, 3 and 8, such as the 4, 5 and 6 used elsewhere here, is treated
        // as non-text; applyKeyboardState and switchToOtherMethod branch on this split.
        return method == 1
                || method == 2
                || method == 3
                || method == 8;
    }

    private boolean isSpecialMethodCode(byte method) {
        return method == 4;
    }

    /**
     * 通知更新面板
     */
    private void notifyPanelChanged() {
        // Sends the front method twice: first with its layout, then with its type.
        if (candidateController == null) return;

        byte type = getState(SettingKey.Input_Method);
        candidateController.onSelectionChanged(type, getState(SettingKey.Input_Layout));
        candidateController.onCompositionChanged(type, getState(SettingKey.Input_Type));
    }

    /**
     * 通知更新类型
     */
    private void notifyTypeChanged() {
        if (candidateController != null) {
            byte type = getState(SettingKey.Input_Method);
            candidateController.onCompositionChanged(type, getState(SettingKey.Input_Type));
        }
    }


    /**
     * 按键盘模式将其他输入法布局同步为当前布局
     */
    private void syncOtherLayout() {
        byte mainLayout = currentState.getValue(SettingKey.Input_Layout);
        int kbMode = InputSettings.getKeyboardModeType();
        // Only keyboard mode 0 copies the front layout into Other_Layout; the other modes keep the
        // two layouts independent.
        if (kbMode == 0) {
            currentState.setValue(mainLayout, SettingKey.Other_Layout);
        }
    }

    /**
     * Brings the state back to panel 1 before a method or layout switch. It restores the bottom
     * snapshot when that is a panel-1 one, and otherwise rebuilds panel 1 from settings. The stack
     * is not popped and nothing is dispatched; callers send their own notifications.
     */
    private void restoreFromStack() {
        if (isPanelOpen()) {
            return;
        }

        if (panelStack.size() > 0) {
            byte[] savedState = (byte[]) panelStack.get(0);
            // 栈底保存的为面板 1 时恢复该状态
            if (savedState[0] == 1) {
                currentState.setValue(savedState[0], SettingKey.Input_Panel);
                currentState.setValue(savedState[1], SettingKey.Input_Layout);
                currentState.setValue(savedState[2], SettingKey.Input_State);
                currentState.setValue(savedState[3], SettingKey.Input_Type);
                currentState.setValue(savedState[4], SettingKey.Other_Layout);
            } else {
                applyPortraitLayout();
            }
        } else {
            applyPortraitLayout();
        }
    }

    /**
     * 应用完整状态后，按主题版本显示面板 3 或默认面板
     */
    private void applyStylusFallback() {
        // The theme check decides the final panel: old themes go to panel 3 with type 1, and newer
        // ones go to panel 8 through setPanelState.
        applyFullState();
        boolean isOld = ThemeManager.getInstance().isOldVersion();
        if (isOld) {
            setPanelType((byte) 1);

        } else {
            showDefaultPanel();
        }
    }

    @Override
    public byte getState(SettingKey key) {
        // 输入状态获取
        return currentState.getValue(key);
    }

    @Override
    public void toggleLockState() {
        // Lock_State is dispatched even when visibility did not change.
        currentState.setVisible(!currentState.isEmpty());
        dispatchChange(EnumSet.of(SettingKey.Lock_State), currentState);
    }

    @Override
    public void setInputPanel(byte value) {
        // The snapshot is taken before the write, so the stack records the panel being left. Only
        // one key is dispatched, Input_Panel when the panel changed and Input_State otherwise; key
        // event 64 follows either way.
        pushPanelState((byte) 2, SettingKey.Input_Panel);
        boolean statePanelFLag = currentState.setValue((byte) 2, SettingKey.Input_Panel);
        boolean valueFLag = currentState.setValue(value, SettingKey.Input_State);
        if (statePanelFLag || valueFLag) {
            if (statePanelFLag) {
                this.dispatchChange(EnumSet.of(SettingKey.Input_Panel), currentState);
            } else {
                this.dispatchChange(EnumSet.of(SettingKey.Input_State), currentState);
            }
            notifyKeyEvent(64);
        }
    }


    /**
     * 设置主界面显示状态
     *
     * @param mode  更新状态
     * @param state 是否为横向布局
     */
    @Override
    public void updateForFlags(int mode, boolean state) {
        // Commits the outgoing layout under the caller's orientation flag before any map switch;
        // the reload below uses the environment's current orientation instead.
        refreshOnShow(state);
        boolean inputShown = AppEnvironment.getInstance().isInputShown();
        boolean screenLandscape = AppEnvironment.getInstance().isScreenLandscape();
        // Bit 2 wins over bit 1. With bit 2 and input shown, only the lock flag is refreshed, and
        // Keyboard_Type is dispatched if it changed; with bit 2 and input hidden, the default map
        // is reloaded for the current orientation. Bit 1 alone reloads only when input is hidden.
        // Example: mode 3 with input hidden takes the bit-2 branch and reloads once.
        if ((mode & 2) != 0) {
            if (inputShown) {
                currentState = alternateState;
                if (currentState.setLocked(inputShown)) {
                    dispatchChange(EnumSet.of(SettingKey.Keyboard_Type), currentState);
                }
            } else {
                currentState = defaultState;
                applyLayoutForOrientation(screenLandscape);
            }
        } else if ((mode & 1) != 0) {
            if (!inputShown) {
                applyLayoutForOrientation(screenLandscape);
            }
        }
    }

    @Override
    public void startInput(EditorInfo outAttrs) {
        int propType, actionType;
        if (hasInputInfo(outAttrs)) {
            switch (outAttrs.inputType & InputType.TYPE_MASK_CLASS) {
                case InputType.TYPE_CLASS_TEXT: {
                    int variation = outAttrs.inputType & InputType.TYPE_MASK_VARIATION;
                    if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                            || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                        propType = 4;
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                        propType = 5;
                    } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                        propType = 3;
                    } else {
                        propType = 2;
                    }
                    break;
                }
                case InputType.TYPE_CLASS_NUMBER:
                    propType = 8;
                    break;
                case InputType.TYPE_CLASS_PHONE:
                    propType = 9;
                    break;
                case InputType.TYPE_CLASS_DATETIME:
                    propType = 7;
                    break;
                default:
                    propType = 1;
                    break;
            }
            // The mask keeps the no-enter flag, so an editor that sets that flag along with an
            // action yields a value that matches no case, and the action falls to 1.
            int bitMask = EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            actionType = outAttrs.imeOptions & bitMask;
            switch (actionType) {
                case EditorInfo.IME_ACTION_GO:
                    actionType = 2;
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    actionType = 4;
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    actionType = 3;
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    actionType = 5;
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    actionType = 6;
                    break;
                default:
                    actionType = 1;
                    break;
            }
        } else {
            actionType = 1;
            propType = 1;
        }

        // The map is chosen again from the current input visibility before the comparison below.
        currentState = AppEnvironment.getInstance().isInputShown() ? alternateState : defaultState;
        // If the editor property and action match the values last stored in this map, the layout
        // is left as it was.
        if (currentState.getValue(SettingKey.Edit_Action) == actionType &&
                currentState.getValue(SettingKey.Edit_Property) == propType) {
            return;

        }
        // Only plain text, 2, leaves orientation reloads and layout commits enabled.
        layoutLocked = propType == 2 ?
                false : true;

        // With input shown, plain text gets front method 1 and other method 4 when the hard
        // keyboard is English, or 5 otherwise. Every other property gets front method 5 and other
        // method 1.
        if (AppEnvironment.getInstance().isInputShown()) {
            applyDualState(propType == 2, propType != 2 || !InputSettings
                    .isHardKeyboardEnglish());
        } else if (propType == 2) {
            applyPortraitLayout();
        } else if (propType == 3) {
            applyLandscapeLayout();
        } else {
            // Number and date/time editors use the fixed method-6 preset on pads and the stylus
            // fallback elsewhere. Phone editors use that preset everywhere. Password and email
            // editors use the landscape preset on pads and applyFullState elsewhere. URI and
            // class-1 editors use the landscape preset.
            if (propType == 7 ||
                    propType == 8) {
                if (ThemeManager.getInstance().isAndroidPad()) {
                    applyHardwareDefaults();
                } else {
                    applyStylusFallback();
                }
            } else if (propType == 9) {
                applyHardwareDefaults();
            } else if (propType == 4 ||
                    propType == 5) {
                if (ThemeManager.getInstance().isAndroidPad()) {
                    applyLandscapeLayout();
                } else {
                    applyFullState();
                }
            } else {
                applyLandscapeLayout();
            }
        }

        // Stored last, after the presets, because the early-return check compares against these
        // two values on the next call.
        currentState.setValue((byte) propType, SettingKey.Edit_Property);
        currentState.setValue((byte) actionType, SettingKey.Edit_Action);
        EnumSet keySet = EnumSet.noneOf(SettingKey.class);

        keySet.add(SettingKey.Edit_Property);
        keySet.add(SettingKey.Edit_Action);
        dispatchChange(keySet, currentState);
        notifyPanelChanged();
    }

    @Override
    public void setCallback(CandidateBarListener callback) {
        this.callback = callback;
    }

    @Override
    public void applyKeyboardState(unnamed.InputType descriptor) {
        // Descriptor values of 0 or below mean leave as is; only positive values are copied.
        if (descriptor == null) return;

        byte inputLayout = currentState.getValue(SettingKey.Input_Layout);
        byte inputMethod = currentState.getValue(SettingKey.Input_Method);

        for (SettingKey name : SettingKey.values()) {
            byte val = descriptor.getValue(name);
            if (val > 0) {
                // A panel change is snapshotted before it is written, as in the other panel
                // setters.
                if (name == SettingKey.Input_Panel) {
                    if (val != currentState.getValue(name)) {
                        pushPanelState(val, name);
                    }
                }
                currentState.setValue(val, name);
            }
        }
        boolean textMode = isTextMethodCode(currentState.getValue(SettingKey.Input_Method));
        // When the front method crosses between text and non-text, the method and layout from
        // before the copy move into the other slot, and Input_Type follows the new front: 0 for
        // text, 1 otherwise.
        if (isTextMethodCode(inputMethod) != textMode) {
            currentState.setValue(inputMethod, SettingKey.Other_Method);
            currentState.setValue(inputLayout, SettingKey.Other_Layout);
            if (!textMode) {
                currentState.setValue((byte) 1, SettingKey.Input_Type);
            } else {
                currentState.setValue((byte) 0, SettingKey.Input_Type);
            }
        }
        // No observer dispatch happens here; the selection listener is notified and the host is
        // refreshed directly.
        notifyPanelChanged();
        refresher.refresh();
    }

    @Override
    public void setStateListener(StateObserver listener) {
        stateListener = listener;
    }

    @Override
    public void setCandidateController(SelectionListener candidateController) {
        this.candidateController = candidateController;
    }

    @Override
    public void setSelectState(boolean flag) {
        if (currentState.setFocused(flag)) {
            this.dispatchChange(EnumSet.of(SettingKey.Select_State), currentState);
        }
    }

    @Override
    public unnamed.InputType getCurrentState() {
        return currentState;
    }

    @Override
    public void setPanelType(byte panelType) {
        // Panel 3 uses layout 1 for type 1 and layout 2 for any other type; the layout write does
        // not count toward the change check.
        pushPanelState((byte) 3, SettingKey.Input_Panel);
        boolean panelFlag = currentState.setValue((byte) 3, SettingKey.Input_Panel);
        if (panelType == 1) {
            currentState.setValue((byte) 1, SettingKey.Input_Layout);
        } else {
            currentState.setValue((byte) 2, SettingKey.Input_Layout);
        }
        boolean typeFlag = currentState.setValue(panelType, SettingKey.Input_Type);
        if (panelFlag || typeFlag) {
            // Visibility is recomputed only when the panel itself changes: hidden while focused,
            // shown for types 1, 5, 13 and 14, and hidden otherwise. Key event 8 follows any panel
            // or type change.
            if (panelFlag) {
                if (currentState.isFocused()) {
                    currentState.setVisible(false);
                } else if (panelType == 1 ||
                        panelType == 5 ||
                        panelType == 13 ||
                        panelType == 14) {
                    currentState.setVisible(true);
                } else {
                    currentState.setVisible(false);
                }
                this.dispatchChange(EnumSet.of(SettingKey.Input_Panel), currentState);
            } else {
                this.dispatchChange(EnumSet.of(SettingKey.Input_Type), currentState);
            }
            notifyKeyEvent(8);
        }
    }

    @Override
    public boolean switchToOtherMethod(boolean menu) {
        boolean flag = true;
        // Swaps only when the front method's text-ness differs from the request, and returns false
        // otherwise. Example: with front 4, other 1 and menu true, 4 is non-text, so 1 and its
        // layout move to the front, 4 becomes the other method, and Input_Type becomes 0.
        if (isTextInputMethod() != menu) {
            // Returns to panel 1 first, so the swap acts on panel-1 values.
            restoreFromStack();
            byte otherInputMethod = currentState.getValue(SettingKey.Other_Method);
            byte otherInputLayout = currentState.getValue(SettingKey.Other_Layout);
            byte inputMethod = currentState.getValue(SettingKey.Input_Method);
            byte InputLayout = currentState.getValue(SettingKey.Input_Layout);

            currentState.setValue(otherInputMethod, SettingKey.Input_Method);
            currentState.setValue(otherInputLayout, SettingKey.Input_Layout);
            currentState.setValue(inputMethod, SettingKey.Other_Method);
            currentState.setValue(InputLayout, SettingKey.Other_Layout);

            if (!menu) {
                currentState.setValue((byte) 1, SettingKey.Input_Type);
            } else {
                currentState.setValue((byte) 0, SettingKey.Input_Type);
            }
            notifyPanelChanged();
            dispatchChange(EnumSet.of(SettingKey.Input_Method), currentState);

        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean switchToAlternateMethod() {
        boolean switched = true;
        byte other = currentState.getValue(SettingKey.Input_Method);
        // Forces method 2 to the front with layout 1 and type 0; returns false when method 2 is
        // already in front.
        if (other != 2) {
            restoreFromStack();
            // Read again because restoreFromStack may have rebuilt the state from settings and
            // changed the front method.
            other = currentState.getValue(SettingKey.Input_Method);
            // Only a non-text front method is saved into the other slot, so going from a text
            // method to 2 keeps the existing other method.
            if (!isTextInputMethod()) {
                byte inputLayout = currentState.getValue(SettingKey.Input_Layout);
                currentState.setValue(other, SettingKey.Other_Method);
                currentState.setValue(inputLayout, SettingKey.Other_Layout);
            }
            currentState.setValue((byte) 2, SettingKey.Input_Method);
            currentState.setValue((byte) 1, SettingKey.Input_Layout);
            currentState.setValue((byte) 0, SettingKey.Input_Type);

            notifyPanelChanged();
            dispatchChange(EnumSet.of(SettingKey.Input_Method), currentState);
        } else {
            switched = false;
        }
        return switched;
    }


    @Override
    public boolean setLayoutState(byte layoutType) {
        restoreFromStack();
        if (layoutType != currentState.getValue(SettingKey.Input_Layout)) {
            currentState.setValue(layoutType, SettingKey.Input_Layout);
            notifyPanelChanged();
            dispatchChange(EnumSet.of(SettingKey.Input_Layout), currentState);
        }
        // Always returns false, whether or not the layout changed.
        return false;
    }

    @Override
    public void showDefaultPanel() {
        // Panel 8 goes through updateState, so the current panel is snapshotted first.
        setPanelState((byte) 8);
    }

    @Override
    public void setTypeState(byte stateType) {
        // Ignored outside split mode.
        if (isSplitMode()) {
            updateState(stateType, SettingKey.Input_Type);
        }
    }

    @Override
    public void setPanelState(byte panelStateType) {
        updateState(panelStateType, SettingKey.Input_Panel);

    }

    @Override
    public boolean isTextInputMethod() {
        return isTextMethodCode(getState(SettingKey.Input_Method));
    }

    @Override
    public void setStateValue(byte value) {
        updateState(value, SettingKey.Input_State);
    }

    @Override
    public boolean isPanelOpen() {
        if (getState(SettingKey.Input_Panel) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void setLayoutInPanel(byte layoutType) {
        // Only honoured while on panel 5.
        if (getState(SettingKey.Input_Panel) == 5) {
            updateState(layoutType, SettingKey.Input_Layout);
        }
    }

    @Override
    public boolean isVoiceMethod() {
        if (getState(SettingKey.Input_Method) == 6) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDefaultMethod() {
        if (getState(SettingKey.Input_Method) == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSpecialMethod() {
        return isSpecialMethodCode(getState(SettingKey.Input_Method));
    }

    @Override
    public boolean isSplitMode() {
        boolean split;
        byte method = getState(SettingKey.Input_Method);
        byte panel = getState(SettingKey.Input_Panel);
        // && binds before ||, so split means method 4 or 5 on panel 1, or panel 5 with any method.
        // Example: method 1 on panel 5 is split, while method 4 on panel 2 is not.
        split = (method == 4 || method == 5) && panel == 1
                || panel == 5;
        return split;
    }

    @Override
    public boolean isSecondPanel() {
        return getState(SettingKey.Input_Panel) == 2;
    }

    @Override
    public boolean isThirdPanel() {
        return getState(SettingKey.Input_Panel) == 3;
    }

    @Override
    public boolean isSixthPanel() {
        return getState(SettingKey.Input_Panel) == 6;
    }


    @Override
    public boolean isSpecialLayoutState() {
        return getState(SettingKey.Input_Panel) == 1
                && getState(SettingKey.Input_Method) == 3
                && getState(SettingKey.Input_Layout)
                == 2;
    }

    @Override
    public void restorePreviousState() {
        if (panelStack.size() > 0) {
            // Pops the top snapshot. Input_Method and Other_Method are not part of a snapshot and
            // stay as they are. Only Input_Panel is dispatched, with no selection-listener call.
            byte[] savedState = (byte[]) panelStack.pop();
            currentState.setValue(savedState[0], SettingKey.Input_Panel);
            currentState.setValue(savedState[1], SettingKey.Input_Layout);
            currentState.setValue(savedState[2], SettingKey.Input_State);
            currentState.setValue(savedState[3], SettingKey.Input_Type);
            currentState.setValue(savedState[4], SettingKey.Other_Layout);
            dispatchChange(EnumSet.of(SettingKey.Input_Panel), currentState);
        } else {
            // With an empty stack, a state off panel 1 is rebuilt from settings, and a state
            // already on panel 1 is left untouched.
            if (!isPanelOpen()) {
                applyPortraitLayout();
                notifyPanelChanged();
                dispatchChange(EnumSet.of(SettingKey.Input_Panel), currentState);
            }
        }
    }

    @Override
    public void resetState() {
        // Order matters: layouts are committed while the state is still intact, then split mode is
        // returned to type 1 with notification, and only then are the stack and the map cleared.
        refreshOnShow(AppEnvironment.getInstance().isScreenLandscape());

        if (isSplitMode()) {
            updateState((byte) 1, SettingKey.Input_Type);
        }
        panelStack.clear();
        currentState.clear();
    }

    @Override
    public void applyDefaultLayout() {
        boolean screenLandscape = AppEnvironment.getInstance().isScreenLandscape();
        // Writes fixed defaults and dispatches nothing: front method 1 with layout 2 in landscape
        // or 1 in portrait, and other method 4 with layout 2.
        currentState.setValue((byte) 2, SettingKey.Edit_Property);
        currentState.setValue((byte) 1, SettingKey.Edit_Action);
        currentState.setValue((byte) 1, SettingKey.Input_Method);
        if (screenLandscape) {
            currentState.setValue((byte) 2, SettingKey.Input_Layout);
        } else {
            currentState.setValue((byte) 1, SettingKey.Input_Layout);
        }
        currentState.setValue((byte) 4, SettingKey.Other_Method);
        currentState.setValue((byte) 2, SettingKey.Other_Layout);
        currentState.setValue((byte) 1, SettingKey.Input_Panel);
        currentState.setValue((byte) 1, SettingKey.Input_State);
        currentState.setValue((byte) 0, SettingKey.Input_Type);
        currentState.setLocked(AppEnvironment.getInstance().isInputShown());
        currentState.setValue((byte) InputSettings.getSyncState(), SettingKey.Notice_State);
    }

    @Override
    public void refreshNoticeState() {
        // Goes through updateState, so an unchanged sync state sends nothing.
        updateState((byte) InputSettings.getSyncState(), SettingKey.Notice_State);
    }

    @Override
    public void onEditorClosed() {
        // Only posts code 256 to the callback, if one is set.
        notifyKeyEvent(256);
    }


    /**
     * 备份当前面板后切换到面板 5
     */
    @Override
    public void applyPanelLayout() {
        // The snapshot is taken before the panel write, so restorePreviousState can return to the
        // panel that was left. The layout is 2 when isShowAbDigit is set and 1 otherwise, and the
        // three keys go out in one dispatch with no selection-listener call.
        pushPanelState((byte) 5, SettingKey.Input_Panel);
        currentState.setValue((byte) 5, SettingKey.Input_Panel);
        currentState.setValue((byte) 1, SettingKey.Input_Type);
        if (InputSettings.isShowAbDigit()) {
            currentState.setValue((byte) 2, SettingKey.Input_Layout);
        } else {
            currentState.setValue((byte) 1, SettingKey.Input_Layout);
        }
        EnumSet keySet = EnumSet.noneOf(SettingKey.class);

        keySet.add(SettingKey.Input_Panel);
        keySet.add(SettingKey.Input_Type);
        keySet.add(SettingKey.Input_Layout);
        dispatchChange(keySet, currentState);
    }

    @Override
    public void checkAutoRestore() {
        // Synchronized on this instance; no other method in this class takes the lock.
        synchronized (this) {
            byte panel = getState(SettingKey.Input_Panel);
            byte type = getState(SettingKey.Input_Type);

            // In split mode, a type-2 state with no active shift goes back to type 1 and the shift
            // modifiers are cleared. Otherwise, on panel 3 with a type other than 1, the state
            // pops back to the previous panel when the map is not empty.
            if (isSplitMode() && type == 2
                    && !MetaState.isShiftActive()) {
                updateState((byte) 1, SettingKey.Input_Type);
                MetaState.clearModifiers(KeyEvent.META_SHIFT_ON
                        | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON);
            } else if (panel == 3 && type != 1) {
                if (!currentState.isEmpty()) {
                    restorePreviousState();
                }
            }
        }
    }
}
