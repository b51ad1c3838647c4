/*
 * Holds one cell of a grid element: its text, icon and numeric index, plus the owning GridElement
 * fixed at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class GridCell {
    private String text;
    private int index;
    private Drawable icon;
    final GridElement grid;

    public GridCell(GridElement grid) {
        this.grid = grid;
    }

    public String getText() {
        return text;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Uppercases the input, then an F prefix gives -(n+1000), an M prefix gives -n, and anything
     * else gives n itself; for example "f3" gives -1003, "M3" gives -3 and "3" gives 3, while null
     * keeps the old index.
     */
    public void parseIndex(String indexStr) {
        if (indexStr == null)
            return;

        indexStr = indexStr.toUpperCase();
        if (indexStr.startsWith("F")) {
            index = -(ValueUtils.parseInt(indexStr.substring(1))+1000);
            return;
        }

        if (indexStr.startsWith("M")) {
            index = -ValueUtils.parseInt(indexStr.substring(1));
            return;
        }

        index = ValueUtils.parseInt(indexStr);
    }

    public Drawable getIcon() {
        return icon;
    }
}
