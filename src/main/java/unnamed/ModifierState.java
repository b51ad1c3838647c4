/*
 * Five states of one modifier key, as MetaState.getKeyState reads them from bit positions.
 */
package unnamed;

public enum ModifierState
{
    OFF,
    PRESSED,
    USED,
    RELEASED,
    LOCKED;
}
