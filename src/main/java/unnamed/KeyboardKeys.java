/*
 * Reads and writes key text and codes by index, and reports visibility, shift state and key count.
 */
package unnamed;

public interface KeyboardKeys
{
    String getKeyText(int index);
    boolean setKeyText(int index, String text);
    int getKeyCode(int index);
    boolean setKeyCode(int index, String code);
    boolean isKeyVisible(int index);
    boolean isShifted();
    int getKeyCount();
}
