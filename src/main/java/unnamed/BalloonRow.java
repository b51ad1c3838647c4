/*
 * One balloon row: an ordered list of item names plus the RuleMatcher stored as its mode. The item
 * list is returned live.
 */
package unnamed;

import java.util.ArrayList;

public
class BalloonRow {
    private ArrayList items = new ArrayList();
    private RuleMatcher mode;

    public
    RuleMatcher getMode() {
        return mode;
    }

    public
    void addItem(String name) {
        items.add(name);
    }

    public
    void setMode(RuleMatcher mode) {
        this.mode = mode;
    }

    public
    ArrayList getItems() {
        return items;
    }
}
