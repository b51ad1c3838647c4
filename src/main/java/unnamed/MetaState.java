package unnamed;

import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;

/**
 * Shared static modifier state. A modifier flag n has bits n (active), n<<8 (locked), n<<24
 * (used), n<<32 (pressed) and n<<40 (released). Shift is 1, alt 2, sym 4.
 */
public abstract class MetaState {
    private static boolean menuPressed = false;
    private static long metaState = 0;
    private static boolean capsLocked = false;
    private static final String[] metaNames = new String[]{"META_SHIFT_ON", "META_ALT_ON", "META_SYM_ON", "META_FUNCTION_ON", "META_ALT_LEFT_ON", "META_ALT_RIGHT_ON", "META_SHIFT_LEFT_ON", "META_SHIFT_RIGHT_ON", "META_CAP_LOCKED", "META_ALT_LOCKED", "META_SYM_LOCKED", "0x00000800", "META_CTRL_ON", "META_CTRL_LEFT_ON", "META_CTRL_RIGHT_ON", "0x00008000", "META_META_ON", "META_META_LEFT_ON", "META_META_RIGHT_ON", "0x00080000", "META_CAPS_LOCK_ON", "META_NUM_LOCK_ON", "META_SCROLL_LOCK_ON", "0x00800000", "0x01000000", "0x02000000", "0x04000000", "0x08000000", "0x10000000", "0x20000000", "0x40000000", "0x80000000"};

    /**
     * On a pad, shift and caps lock go through updateMetaStateLegacy. Otherwise MetaKeyKeyListener
     * tracks everything.
     */
    public static long updateMetaStateForKey(int paramInt, KeyEvent paramKeyEvent) {
        long l;
        if (ThemeManager.getInstance().isAndroidPad()) {
            l = MetaState.updateMetaStateLegacy(paramInt, paramKeyEvent);
        } else {
            // Only ACTION_DOWN (0) and ACTION_UP (1) change state. Other actions return it
            // unchanged.
            int i = paramKeyEvent.getAction();
            if (i == 0) {
                MetaState.metaState = MetaKeyKeyListener.handleKeyDown(MetaState.metaState, paramInt, paramKeyEvent);
            } else if (i == 1) {
                MetaState.metaState = MetaKeyKeyListener.handleKeyUp(MetaState.metaState, paramInt, paramKeyEvent);
            }
            l = MetaState.metaState;
        }
        return l;
    }

    /**
     * Clears every bit of the mask. The int argument does not affect the result.
     */
    private static long maskOutBits(long paramLong1, int paramInt, long paramLong2) {
        return ((paramLong2 ^ 0xFFFFFFFFFFFFFFFFL) & paramLong1);
    }

    /**
     * Toggles on key down only, so a down/up pair flips caps lock once. metaState is left
     * untouched.
     */
    private static long updateCapsLock(KeyEvent paramKeyEvent) {
        int i = paramKeyEvent.getAction();
        if (i == 0) {
            MetaState.setCapsLocked(!MetaState.capsLocked);
        }
        return MetaState.metaState;
    }

    /**
     * Checks run in the order pressed, released, used, locked. When several bits are set, the
     * first match wins.
     */
    public static final ModifierState getKeyState(int paramInt) {
        ModifierState localModifierState;
        long l = 0;
        if ((MetaState.metaState & (long) paramInt << 32) != l) {
            localModifierState = ModifierState.PRESSED;
        } else if ((MetaState.metaState & (long) paramInt << 40) != l) {
            localModifierState = ModifierState.RELEASED;
        } else if ((MetaState.metaState & (long) paramInt << 24) != l) {
            localModifierState = ModifierState.USED;
        } else if ((MetaState.metaState & (long) paramInt << 8) != l) {
            localModifierState = ModifierState.LOCKED;
        } else {
            localModifierState = ModifierState.OFF;
        }
        return localModifierState;
    }

    public static void setMetaState(long paramLong) {
        MetaState.metaState = paramLong;
    }

    public static void setCapsLocked(boolean paramBoolean) {
        MetaState.capsLocked = paramBoolean;
    }

    public static boolean isMenuPressed() {
        return MetaState.menuPressed;
    }

    /**
     * Converts the internal long into MetaKeyKeyListener's int meta flags.
     */
    public static final int getMetaState() {
        return MetaKeyKeyListener.getMetaState(MetaState.metaState);
    }

    /**
     * Bits 1, 2 and 4 of the argument clear shift, alt and sym. For example, alt's mask
     * 0x20202000202 covers 0x2, 0x200, 0x2000000, 0x200000000 and 0x20000000000.
     */
    public static long clearModifiers(int paramInt) {
        if ((paramInt & 0x1) != 0) {
            MetaState.metaState = MetaState.maskOutBits(MetaState.metaState, 1, 0x10101000101L);
        }
        if ((paramInt & 0x2) != 0) {
            MetaState.metaState = MetaState.maskOutBits(MetaState.metaState, 2, 0x20202000202L);
        }
        if ((paramInt & 0x4) != 0) {
            MetaState.metaState = MetaState.maskOutBits(MetaState.metaState, 4, 0x40404000404L);
        }
        return (MetaState.metaState);
    }

    /**
     * Key code 82 is KeyEvent.KEYCODE_MENU. It only toggles menuPressed. Any other key down
     * consumes one-shot modifiers via adjustMetaAfterKeypress.
     */
    public static long updateMetaStateForMenuKey(int paramInt, KeyEvent paramKeyEvent) {
        long l;
        if (ThemeManager.getInstance().isAndroidPad()) {
            l = MetaState.updateMetaStateWithMenu(paramInt, paramKeyEvent);
        } else {
            int j = paramKeyEvent.getAction();
            if (j == 0) {
                if (paramInt == 82) {
                    MetaState.menuPressed = true;
                } else {
                    MetaState.metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(MetaState.metaState);
                }
            } else if (j == 1 && paramInt == 82) {
                MetaState.menuPressed = false;
            }
            l = MetaState.metaState;
        }
        return l;
    }

    /**
     * Shift down sets 0x100000001, which is the active bit plus the pressed bit 1<<32. Shift up
     * clears the whole shift mask, so no locked or used state survives.
     */
    private static long updateShiftKey(KeyEvent paramKeyEvent) {
        int i = paramKeyEvent.getAction();
        if (i == 0) {
            MetaState.metaState |= 0x100000001L;
        } else if (i == 1) {
            MetaState.metaState &= ~0x10101000101L;
        }
        return MetaState.metaState;
    }

    /**
     * Caps lock is left as is. Only menu and modifier state are cleared.
     */
    public static long reset() {
        MetaState.menuPressed = false;
        MetaState.metaState = 0;
        return MetaState.metaState;
    }

    /**
     * Caps lock (key code 115) counts as a modifier in addition to KeyEvent's own list. The event
     * argument is not consulted.
     */
    public static boolean isModifierKeyEvent(int paramInt, KeyEvent paramKeyEvent) {
        return KeyEvent.isModifierKey(paramInt) || paramInt == 115;
    }

    /**
     * Left and right shift (59, 60) and caps lock (115) are handled by hand. Other keys go to
     * MetaKeyKeyListener.
     */
    private static long updateMetaStateLegacy(int paramInt, KeyEvent paramKeyEvent) {
        int i = paramKeyEvent.getAction();
        if (paramInt != 59 && paramInt != 60) {
            if (paramInt == 115) {
                updateCapsLock(paramKeyEvent);
            } else {
                if (i == 0) {
                    MetaState.metaState = MetaKeyKeyListener.handleKeyDown(MetaState.metaState, paramInt, paramKeyEvent);
                } else if (i == 1) {
                    MetaState.metaState = MetaKeyKeyListener.handleKeyUp(MetaState.metaState, paramInt, paramKeyEvent);
                }
            }
        } else {
            updateShiftKey(paramKeyEvent);
        }
        return MetaState.metaState;
    }

    /**
     * On a pad, a held shift inverts caps lock: UPPER normally, LOWER while caps lock is on.
     */
    public static CaseMode getCaseMode() {
        CaseMode localCaseMode;
        ModifierState localModifierState;
        if (ThemeManager.getInstance().isAndroidPad()) {
            localModifierState = MetaState.getKeyState(1);
            if (localModifierState == ModifierState.PRESSED) {
                if (MetaState.capsLocked) {
                    localCaseMode = CaseMode.LOWER;
                } else {
                    localCaseMode = CaseMode.UPPER;
                }
            } else if (MetaState.capsLocked) {
                localCaseMode = CaseMode.CAP_LOCK;
            } else {
                localCaseMode = CaseMode.LOWER;
            }
        } else {
            localModifierState = MetaState.getKeyState(1);
            switch(localModifierState) {
                case OFF:
                    localCaseMode = CaseMode.LOWER;
                    break;
                case PRESSED:
                    localCaseMode = CaseMode.UPPER;
                    break;
                case USED:
                    localCaseMode = CaseMode.UPPER;
                    break;
                case RELEASED:
                    localCaseMode = CaseMode.UPPER;
                    break;
                case LOCKED:
                    localCaseMode = CaseMode.CAP_LOCK;
                    break;
                default:
                    localCaseMode = null;
            }
        }
        return localCaseMode;
    }

    /**
     * Pad variant of updateMetaStateForMenuKey. Shift survives other key presses instead of being
     * consumed.
     */
    private static long updateMetaStateWithMenu(int paramInt, KeyEvent paramKeyEvent) {
        int j = paramKeyEvent.getAction();
        if (j == 0) {
            if (paramInt == 82) {
                MetaState.menuPressed = true;
            } else {
                // shift bits are kept as they were across adjustMetaAfterKeypress
                long l = MetaState.metaState & 0x10101000101L;
                MetaState.metaState &= ~0x10101000101L;
                MetaState.metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(MetaState.metaState);
                MetaState.metaState = l | MetaState.metaState & ~0x10101000101L;
                // If shift is still active after a key, mark it as used (bit 24).
                if ((MetaState.metaState & 0x1L) != 0) {
                    MetaState.metaState |= 0x1000000L;
                }
            }
        } else if (j == 1 && paramInt == 82) {
            MetaState.menuPressed = false;
        }
        return MetaState.metaState;
    }

    public static boolean isCapsLockEnabled() {
        return MetaState.capsLocked;
    }

    /**
     * On a pad, shift counts as active whenever AppEnvironment reports the input as shown.
     */
    public static boolean isShiftActive() {
        boolean bool;
        if (ThemeManager.getInstance().isAndroidPad()) {
            if (!AppEnvironment.getInstance().isInputShown()) {
                ModifierState localModifierState = MetaState.getKeyState(1);
                if (localModifierState != ModifierState.PRESSED && localModifierState != ModifierState.USED) {
                    bool = false;
                } else {
                    bool = true;
                }
            } else {
                bool = true;
            }
        } else if (MetaState.getKeyState(1) != ModifierState.PRESSED) {
            if (MetaState.getKeyState(1) == ModifierState.USED) {
                bool = true;
            } else {
                bool = false;
            }
        } else {
            bool = true;
        }
        return bool;
    }

    public static boolean isSymPressed() {
        long l = 0;
        return (MetaState.metaState & 0x4L) != l;
    }

    public static boolean isCtrlPressed() {
        getKeyState(2);
        long l = 0;
        return (MetaState.metaState & 0x200L) != l;
    }
}
