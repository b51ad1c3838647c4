/*
 * Keeps one process-wide modifier state for hardware key events, all in static fields: a packed
 * long of meta bits, a caps-lock flag and a menu-pressed flag. On other devices, key events go
 * through the MetaKeyKeyListener helpers. When ThemeManager reports a pad, shift, caps lock and
 * the menu-key path use custom bit handling, and caps lock becomes a separate toggle. getKeyState
 * decodes the long by shifting a modifier bit to fixed positions, and getCaseMode and
 * isShiftActive build on it. Both downs and ups must be fed through the update methods so pressed
 * states get cleared.
 */
package unnamed;

import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;

public abstract class MetaState {
    private static boolean menuPressed = false;
    /**
     * Packed state: for a modifier bit m, the bit m itself marks on, m<<8 locked, m<<24 used,
     * m<<32 pressed and m<<40 released, the positions that getKeyState and clearModifiers use.
     */
    private static long metaState = 0;
    /**
     * Pad-only caps toggle, separate from the meta bits; the caps lock key flips it, and
     * getCaseMode and isCapsLockEnabled read it.
     */
    private static boolean capsLocked = false;
    private static final String[] metaNames = new String[]{"META_SHIFT_ON", "META_ALT_ON", "META_SYM_ON", "META_FUNCTION_ON", "META_ALT_LEFT_ON", "META_ALT_RIGHT_ON", "META_SHIFT_LEFT_ON", "META_SHIFT_RIGHT_ON", "META_CAP_LOCKED", "META_ALT_LOCKED", "META_SYM_LOCKED", "0x00000800", "META_CTRL_ON", "META_CTRL_LEFT_ON", "META_CTRL_RIGHT_ON", "0x00008000", "META_META_ON", "META_META_LEFT_ON", "META_META_RIGHT_ON", "0x00080000", "META_CAPS_LOCK_ON", "META_NUM_LOCK_ON", "META_SCROLL_LOCK_ON", "0x00800000", "0x01000000", "0x02000000", "0x04000000", "0x08000000", "0x10000000", "0x20000000", "0x40000000", "0x80000000"};

    public static long updateMetaStateForKey(int keyCode, KeyEvent event) {
        long newState;
        if (ThemeManager.getInstance().isAndroidPad()) {
            newState = MetaState.updateMetaStateLegacy(keyCode, event);
        } else {
            int action = event.getAction();
            // Action 0 is KeyEvent.ACTION_DOWN and 1 is ACTION_UP; any other action leaves the
            // state unchanged.
            if (action == 0) {
                MetaState.metaState = MetaKeyKeyListener.handleKeyDown(MetaState.metaState, keyCode, event);
            } else if (action == 1) {
                MetaState.metaState = MetaKeyKeyListener.handleKeyUp(MetaState.metaState, keyCode, event);
            }
            newState = MetaState.metaState;
        }
        return newState;
    }

    private static long maskOutBits(long state, int modifier, long mask) {
        // Clears every bit set in mask and keeps the rest, because XOR with all ones is the
        // bitwise complement of mask.
        return ((mask ^ 0xFFFFFFFFFFFFFFFFL) & state);
    }

    private static long updateCapsLock(KeyEvent event) {
        int action = event.getAction();
        if (action == 0) {
            // The toggle happens only on key down, so the matching up leaves the caps state alone.
            MetaState.setCapsLocked(!MetaState.capsLocked);
        }
        return MetaState.metaState;
    }

    public static final ModifierState getKeyState(int modifier) {
        ModifierState keyState;
        // The checks run in the order pressed, released, used, locked, so the first match wins.
        // For modifier 1, the bits 0x100000000 and 0x100 together give PRESSED, while 0x100 alone
        // gives LOCKED.
        if ((MetaState.metaState & (long) modifier << 32) != 0) {
            keyState = ModifierState.PRESSED;
        } else if ((MetaState.metaState & (long) modifier << 40) != 0) {
            keyState = ModifierState.RELEASED;
        } else if ((MetaState.metaState & (long) modifier << 24) != 0) {
            keyState = ModifierState.USED;
        } else if ((MetaState.metaState & (long) modifier << 8) != 0) {
            keyState = ModifierState.LOCKED;
        } else {
            keyState = ModifierState.OFF;
        }
        return keyState;
    }

    public static void setMetaState(long state) {
        MetaState.metaState = state;
    }

    public static void setCapsLocked(boolean locked) {
        MetaState.capsLocked = locked;
    }

    public static boolean isMenuPressed() {
        return MetaState.menuPressed;
    }

    public static final int getMetaState() {
        // Converts the packed long into the platform's int meta flags.
        return MetaKeyKeyListener.getMetaState(MetaState.metaState);
    }

    public static long clearModifiers(int modifiers) {
        // Modifier bits 1, 2 and 4 select which groups to clear, and any other bits are ignored.
        // Each mask holds its bit at positions 0, 8, 24, 32 and 40 (for example 0x10101000101 for
        // bit 1), so on, locked, used, pressed and released are all wiped.
        if ((modifiers & 0x1) != 0) {
            MetaState.metaState = MetaState.maskOutBits(MetaState.metaState, 1, 0x10101000101L);
        }
        if ((modifiers & 0x2) != 0) {
            MetaState.metaState = MetaState.maskOutBits(MetaState.metaState, 2, 0x20202000202L);
        }
        if ((modifiers & 0x4) != 0) {
            MetaState.metaState = MetaState.maskOutBits(MetaState.metaState, 4, 0x40404000404L);
        }
        return (MetaState.metaState);
    }

    public static long updateMetaStateForMenuKey(int keyCode, KeyEvent event) {
        long newState;
        if (ThemeManager.getInstance().isAndroidPad()) {
            newState = MetaState.updateMetaStateWithMenu(keyCode, event);
        } else {
            int action = event.getAction();
            if (action == 0) {
                // 82 is KeyEvent.KEYCODE_MENU. A menu key only sets the flag; any other key down
                // passes the state through adjustMetaAfterKeypress.
                if (keyCode == 82) {
                    MetaState.menuPressed = true;
                } else {
                    MetaState.metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(MetaState.metaState);
                }
            } else if (action == 1 && keyCode == 82) {
                MetaState.menuPressed = false;
            }
            newState = MetaState.metaState;
        }
        return newState;
    }

    private static long updateShiftKey(KeyEvent event) {
        int action = event.getAction();
        // Down sets bits 0 and 32, on and pressed for shift. Up clears all five shift positions,
        // so a released shift leaves no used, locked or released bit.
        if (action == 0) {
            MetaState.metaState |= 0x100000001L;
        } else if (action == 1) {
            MetaState.metaState &= ~0x10101000101L;
        }
        return MetaState.metaState;
    }

    public static long reset() {
        // capsLocked is not cleared here.
        MetaState.menuPressed = false;
        MetaState.metaState = 0;
        return MetaState.metaState;
    }

    public static boolean isModifierKeyEvent(int keyCode, KeyEvent event) {
        // 115 is KeyEvent.KEYCODE_CAPS_LOCK, so caps lock counts as a modifier here too.
        return KeyEvent.isModifierKey(keyCode) || keyCode == 115;
    }

    private static long updateMetaStateLegacy(int keyCode, KeyEvent event) {
        int action = event.getAction();
        // 59 and 60 are the left and right shift key codes, handled by updateShiftKey. Caps lock
        // toggles only the flag and leaves metaState alone; other keys use the platform listener.
        if (keyCode != 59 && keyCode != 60) {
            if (keyCode == 115) {
                updateCapsLock(event);
            } else {
                if (action == 0) {
                    MetaState.metaState = MetaKeyKeyListener.handleKeyDown(MetaState.metaState, keyCode, event);
                } else if (action == 1) {
                    MetaState.metaState = MetaKeyKeyListener.handleKeyUp(MetaState.metaState, keyCode, event);
                }
            }
        } else {
            updateShiftKey(event);
        }
        return MetaState.metaState;
    }

    public static CaseMode getCaseMode() {
        CaseMode caseMode;
        ModifierState shiftState;
        if (ThemeManager.getInstance().isAndroidPad()) {
            shiftState = MetaState.getKeyState(1);
            if (shiftState == ModifierState.PRESSED) {
                // On a pad, holding shift inverts caps lock: pressed with caps on gives LOWER,
                // pressed without caps gives UPPER, and caps alone gives CAP_LOCK.
                if (MetaState.capsLocked) {
                    caseMode = CaseMode.LOWER;
                } else {
                    caseMode = CaseMode.UPPER;
                }
            } else if (MetaState.capsLocked) {
                caseMode = CaseMode.CAP_LOCK;
            } else {
                caseMode = CaseMode.LOWER;
            }
        } else {
            shiftState = MetaState.getKeyState(1);
            // Here PRESSED, USED and RELEASED all give UPPER; only LOCKED gives CAP_LOCK.
            switch(shiftState) {
                case OFF:
                    caseMode = CaseMode.LOWER;
                    break;
                case PRESSED:
                    caseMode = CaseMode.UPPER;
                    break;
                case USED:
                    caseMode = CaseMode.UPPER;
                    break;
                case RELEASED:
                    caseMode = CaseMode.UPPER;
                    break;
                case LOCKED:
                    caseMode = CaseMode.CAP_LOCK;
                    break;
                default:
                    caseMode = null;
            }
        }
        return caseMode;
    }

    private static long updateMetaStateWithMenu(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == 0) {
            if (keyCode == 82) {
                MetaState.menuPressed = true;
            } else {
                // shift bits are kept as they were across adjustMetaAfterKeypress
                long shiftBits = MetaState.metaState & 0x10101000101L;
                MetaState.metaState &= ~0x10101000101L;
                MetaState.metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(MetaState.metaState);
                MetaState.metaState = shiftBits | MetaState.metaState & ~0x10101000101L;
                // After the adjust, a shift that is on is also marked used at bit 24. getKeyState
                // reports that as USED only when the pressed and released bits are clear.
                if ((MetaState.metaState & 0x1L) != 0) {
                    MetaState.metaState |= 0x1000000L;
                }
            }
        } else if (action == 1 && keyCode == 82) {
            MetaState.menuPressed = false;
        }
        return MetaState.metaState;
    }

    public static boolean isCapsLockEnabled() {
        return MetaState.capsLocked;
    }

    public static boolean isShiftActive() {
        boolean active;
        if (ThemeManager.getInstance().isAndroidPad()) {
            // On a pad, shift counts as active whenever AppEnvironment reports the input shown.
            // Only otherwise does the key state decide, with PRESSED or USED meaning active.
            if (!AppEnvironment.getInstance().isInputShown()) {
                ModifierState shiftState = MetaState.getKeyState(1);
                if (shiftState != ModifierState.PRESSED && shiftState != ModifierState.USED) {
                    active = false;
                } else {
                    active = true;
                }
            } else {
                active = true;
            }
        } else if (MetaState.getKeyState(1) != ModifierState.PRESSED) {
            if (MetaState.getKeyState(1) == ModifierState.USED) {
                active = true;
            } else {
                active = false;
            }
        } else {
            active = true;
        }
        return active;
    }

    public static boolean isSymPressed() {
        // Bit 0x4 is modifier 4 in the on position.
        return (MetaState.metaState & 0x4L) != 0;
    }

    public static boolean isCtrlPressed() {
        getKeyState(2);
        // 0x200 is modifier 2 shifted by 8, the position that getKeyState reads as LOCKED.
        return (MetaState.metaState & 0x200L) != 0;
    }
}
