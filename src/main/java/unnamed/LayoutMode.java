/*
 * How layoutChildren places children: in a column, in a row, or by each child's own offsets.
 */
package unnamed;

public enum LayoutMode {
    VERTICAL,
    HORIZONTAL,
    ABSOLUTE
}
