/*
 * Describes an input state as byte values keyed by SettingKey, with matching against another state
 * and lock, visibility, focus and dirty flags.
 */
package unnamed;

public interface InputType
{
    byte getValue(SettingKey key);

    boolean isEmpty();

    boolean setValue(byte u8Value, SettingKey key);

    boolean matches(InputType state);

    boolean setLocked(boolean locked);

    boolean isValid();

    boolean setVisible(boolean filterKeySPB);

    boolean isFocused();

    boolean setFocused(boolean focused);

    void clear();

    boolean isDirty();

    boolean isSticky();
}
