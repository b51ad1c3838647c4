/*
 * Gestures a key answers; their ordinals index each key's action array.
 */
package unnamed;

public enum KeyGesture {
    CLICK, LONG_PRESS,
    LEFT, RIGHT, UP, DOWN;

    public static int getCount() {
        return values().length;
    }
}
