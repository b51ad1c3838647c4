/*
 * Chooses which edge of its layout rectangle a TextCell hugs and which skin it binds.
 */
package unnamed;

// alignment
public enum TextCellAlignment {
    LEFT,
    RIGHT,
}
