/*
 * A list-style template holding a list of items and a separate appearance for them; its count is
 * the number of items rather than the stored count field.
 */
package unnamed;

import java.util.ArrayList;

public class ListTemplate extends Template {

    // region [Field: Private]

    private ArrayList items;

    private Appearance itemAppearance;
    // endregion

    // region [Constructor: Initialize]

    public ListTemplate() {
        viewType = ViewType.LIST;
        itemAppearance = new Appearance();
    }
    // endregion

    // region [Method: Public]

    @Override
    public Template clone() {

        ListTemplate obj = null;

        // The base clone already copies appearance and measure; here the item appearance is copied
        // too, while the items list stays shared with the original.
        obj = (ListTemplate) super.clone();
        if (obj == null) {
            obj = null;
        } else {
            if (itemAppearance != null) {
                obj.itemAppearance = itemAppearance.clone();
            }
        }
        return obj;
    }
    // endregion

    // region [Property: Set]

    public void setItems(ArrayList value) {
        items = value;
    }

    public void setItemAppearance(Appearance value) {
        itemAppearance = value;
    }
    // endregion

    // region [Property: Get]

    @Override
    public int getCount() {
        // Creates the list when it is absent, so this returns 0 when there are no items, and
        // setCount does not affect it.
        if (items == null) {
            items = new ArrayList();
        }
        return items.size();
    }

    public ArrayList getItems() {
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }

    public Appearance getItemAppearance() {
        return itemAppearance;
    }
    // endregion
}
