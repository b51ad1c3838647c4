/*
 * A group node whose children are laid out from a fixed list, with no filtering by input state. It
 * carries its own appearance, layout parameters and orientation. A clone copies all three and
 * every non-null child, and setVisible reloads the appearance background.
 */
package unnamed;

import java.util.ArrayList;

public class LinearGroup extends LayoutNode {
    private ArrayList children;

    private LayoutParams measure;
    private LayoutMode orientation;
    private Appearance appearance;

    public LinearGroup() {
        orientation = LayoutMode.VERTICAL;
        appearance = new Appearance();
        measure = new LayoutParams();
    }

    @Override
    protected ArrayList collectChildren(InputType state) {
        // Returns the stored list itself, which may be null, whatever the state.
        return children;
    }


    // region [Method: Public]

    public void addChild(LayoutNode child) {
        // Null children are accepted here and kept in the list.
        if (children == null)
            children = new ArrayList();

        children.add(child);
    }

    public void clearChildren() {
        // Empties the existing list in place, so anyone holding it from getChildren sees it
        // emptied.
        if (children != null)
            children.clear();
    }

    @Override
    public LinearGroup clone() {
        LinearGroup obj = null;

        obj = (LinearGroup) super.clone();
        if (obj == null) {
            obj = null;
        } else {
            if (appearance != null)
                obj.appearance = appearance.clone();

            if (measure != null)
                obj.measure = measure.clone();

            // A null or empty list is not rebuilt, so the copy keeps the original's list reference
            // from Object.clone. Otherwise each non-null child is cloned into a new list, which
            // drops any nulls.
            if (children != null && !children.isEmpty()) {
                ArrayList items = new ArrayList();

                for (LayoutNode item : (ArrayList<LayoutNode>) children) {
                    if (item != null) {
                        items.add(item.clone());
                    }
                }
                obj.children = items;
            }
        }

        return obj;

    }
    // endregion

    // region [Property: Get]

    public ArrayList getChildren() {
        return children;
    }

    // region [Property: Set]

    public void setChildren(ArrayList value) {
        // The given list is stored as it is, not copied.
        children = value;
    }

    @Override
    protected boolean isContainer() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        if (appearance != null)
            appearance.reloadBackground(visible);
    }

    public void setOrientation(int value) {
        // Codes 0, 1 and 2 give VERTICAL, HORIZONTAL and ABSOLUTE; other codes give VERTICAL.
        switch (value) {
            case 0:
                orientation = LayoutMode.VERTICAL;
                break;
            case 1:
                orientation = LayoutMode.HORIZONTAL;
                break;
            case 2:
                orientation = LayoutMode.ABSOLUTE;
                break;
            default:
                orientation = LayoutMode.VERTICAL;
        }
    }

    public void setOrientation(LayoutMode value) {
        orientation = value;
    }

    public void setMeasure(LayoutParams measure) {
        this.measure = measure;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    @Override
    public RuleMatcher getProvider() {
        return null;
    }

    @Override
    public LayoutMode getLayoutMode() {
        return orientation;
    }

    @Override
    public LayoutParams getLayoutParams() {
        return measure;
    }

    // endregion

}
