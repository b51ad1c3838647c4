/*
 * Groups child nodes and picks which of them take part in layout by their rule matchers. Children
 * whose provider matches the given input state, or who have no provider, are collected. During an
 * update, children that share an equal provider are laid out together in batches through
 * layoutChildren. A clone copies every child and the layout parameters.
 */
package unnamed;

import java.util.ArrayList;

public class FilteredGroup extends LayoutNode {
    private ArrayList children;

    private LayoutParams measure;
    private LayoutMode orientation;

    public FilteredGroup() {
        orientation = LayoutMode.VERTICAL;
        measure = new LayoutParams();
    }

    @Override
    protected ArrayList collectChildren(InputType state) {
        return filterChildren(state);
    }

    public void addChild(LayoutNode child) {
        // Null children are dropped, so the list holds only real nodes.
        if (child != null) {
            if (children == null)
                children = new ArrayList();

            children.add(child);
        }
    }

    public ArrayList filterChildren(InputType state) {
        // Returns null rather than an empty list when no child was ever added; otherwise it
        // returns a new list in insertion order.
        if (children == null)
            return null;
        else {
            ArrayList list = new ArrayList();

            for (LayoutNode child : (ArrayList<LayoutNode>) children) {
                if (child.getProvider() == null || child.getProvider().matches(state)) {
                    list.add(child);
                }
            }

            return list;
        }
    }

    @Override
    protected boolean updateChildren(boolean arg1, InputType state) {
        boolean result = false;

        // With no children nothing is laid out and false is returned; otherwise the result is
        // true.
        if (children == null) {
            result = false;
        } else if (children.size() == 0) {
            result = false;
        } else {
            ArrayList all = new ArrayList(children);
            ArrayList list = new ArrayList();
            if (all.size() > 0) {
                do {
                    // The first remaining child seeds a batch, and if it has a provider every
                    // later child with an equal provider joins it. For example, A(p1), B(none),
                    // C(p1) and D(p2) are laid out as [A, C], then [B], then [D].
                    LayoutNode node = (LayoutNode) all.get(0);
                    list.add(node);
                    RuleMatcher provider = node.getProvider();
                    if (provider != null) {
                        int i;
                        for (i = 1; i < all.size(); ++i) {
                            LayoutNode target = (LayoutNode) all.get(i);
                            if (provider.equals(target.getProvider())) {
                                list.add(target);
                            }
                        }
                    }

                    // Batch members are removed from the work list before it is laid out, so the
                    // loop ends once each entry has been handed over once.
                    for (LayoutNode temp : (ArrayList<LayoutNode>) list) {
                        all.remove(temp);
                    }

                    layoutChildren(arg1, state, list);
                    list.clear();
                } while (all.size() > 0);
            }

            result = true;
        }
        return result;
    }

    // region [Method: Public]

    @Override
    public FilteredGroup clone() {
        FilteredGroup obj = null;

        obj = (FilteredGroup) super.clone();

        if (obj == null) {
            obj = null;
        } else {
            if (children != null) {
                ArrayList items = new ArrayList();

                // Each child is cloned into a new list so the copy's children are independent of
                // the original's; orientation is shared as an enum value.
                for (LayoutNode item : (ArrayList<LayoutNode>) children)
                    items.add(item.clone());

                obj.children = items;
            }

            if (measure != null)
                obj.measure = measure.clone();
        }

        return obj;
    }
    // endregion

    // region [Property: Get]

    public ArrayList getChildren() {
        return children;
    }

    @Override
    protected boolean isContainer() {
        return false;
    }

    @Override
    protected void setVisible(boolean arg1) {
        return;
    }

    @Override
    public LayoutMode getLayoutMode() {
        return orientation;
    }

    public void setOrientation(LayoutMode value) {
        orientation = value;
    }

    public void setMeasure(LayoutParams measure) {
        this.measure = measure;
    }

    /**
     * Returns null, so a FilteredGroup nested inside another one always passes its parent's
     * filter.
     */
    @Override
    public RuleMatcher getProvider() {
        return null;
    }

    @Override
    public LayoutParams getLayoutParams() {
        return measure;
    }
    // endregion
}
