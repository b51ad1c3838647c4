/*
 * Grid-type Template that owns a cell background Appearance, a list of GridCell objects and an
 * icon. The constructor marks the view type as grid and creates the background, clone gives the
 * copy its own background, and refresh reloads that background after the base refresh.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class GridElement extends Template {
    private Appearance cellBackground;
    private ArrayList<GridCell> cells;
    private Drawable icon;

    public GridElement() {
        super();
        viewType = ViewType.GRID;
        cellBackground = new Appearance();
    }

    @Override
    public Template clone() {
        // This override clones only the cell background; the cell list and icon stay shared with
        // the original, while appearance changes on one copy's background don't reach the other.
        GridElement result = (GridElement)super.clone();
        if (result != null) {
            if (cellBackground != null)
                result.cellBackground = cellBackground.clone();
        }

        return result;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setCellBackground(Appearance cellBackground) {
        this.cellBackground = cellBackground;
    }

    public void setCells(ArrayList<GridCell> cells) {
        this.cells = cells;
    }

    @Override
    public void refresh(boolean animate) {
        super.refresh(animate);
        if (cellBackground != null)
            cellBackground.reloadBackground(animate);
    }

    public ArrayList<GridCell> getCells() {
        return cells;
    }

    public Appearance getCellBackground() {
        return cellBackground;
    }

    public Drawable getIcon() {
        return icon;
    }


}
