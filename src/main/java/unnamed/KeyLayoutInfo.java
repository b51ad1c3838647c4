/*
 * Exposes key labels, enabled flags and the row and column counts of a key grid.
 */
package unnamed;

public interface KeyLayoutInfo
{
    String getKeyLabel(int index);
    boolean isKeyEnabled(int index);
    int getRowCount();
    int getColumnCount();
}
