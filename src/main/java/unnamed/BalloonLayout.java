/*
 * A plain holder for a balloon layout: a list of names, an animation config, and left and right
 * lists of BalloonRow. The getters return the live lists, so callers that add to them change this
 * layout; nothing is copied or checked.
 */
package unnamed;

import java.util.ArrayList;

public
class BalloonLayout {
    private ArrayList names = new ArrayList();
    private AnimationConfig animation;
    private ArrayList<BalloonRow> leftItems = new ArrayList<BalloonRow>();
    private ArrayList rightItems = new ArrayList();

    public
    ArrayList getNames() {
        return names;
    }

    public
    void setAnimation(AnimationConfig animation) {
        this.animation = animation;
    }

    public
    void addRightItem(BalloonRow row) {
        rightItems.add(row);
    }

    public
    void addName(String name) {
        names.add(name);
    }

    public
    ArrayList getRightItems() {
        return rightItems;
    }

    public
    void addLeftItem(BalloonRow row) {
        leftItems.add(row);
    }

    public
    AnimationConfig getAnimation() {
        return animation;
    }

    public
    ArrayList<BalloonRow> getLeftItems() {
        return leftItems;
    }
}
