/*
 * Key states; ordinals index skin arrays and getCount sizes them.
 */
package unnamed;

public enum KeyState {
    NORMAL, PRESSED, FOCUSED, SELECTED, DISABLED;

    public static int getCount() {
        return values().length;
    }
}
