/*
 * Repeat modes; Key.setRepeatMode(int) maps codes 0 to 3 in this order.
 */
package unnamed;

public enum RepeatMode {
    NORMAL,LABEL,REPEAT,LOOP
}
