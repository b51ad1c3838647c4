/*
 * Selection states that SelectionConfig sets from codes 0 and 1.
 */
package unnamed;

public enum SelectionMode {
    NORMAL,
    SELECTABLE
}
