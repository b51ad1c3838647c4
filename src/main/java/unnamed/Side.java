/*
 * Four sides, which Appearance.setDockSide picks from integer codes.
 */
package unnamed;

public enum Side {
    LEFT,

    RIGHT,
    TOP,

    BOTTOM
}
