/*
 * A container layout node holding child nodes along with an orientation, group type, background
 * skin, size and style. clone copies the whole subtree by cloning each child, while setVisible
 * reloads only the group's own background. collectChildren returns the child list whatever the
 * input type.
 */
package unnamed;

import java.util.ArrayList;

public class KeyGroup extends LayoutNode {
    private LayoutMode orientation;
    private GroupType groupType;

    /**
     * Raw list expected to hold LayoutNode instances; clone casts each element.
     */
    private ArrayList children;

    private Appearance backgroundSkin;
    private LayoutParams size;

    private RuleMatcher style;

    /**
     * Defaults: vertical orientation, VIEWGROUP type, and fresh background, size and style
     * objects.
     */
    public KeyGroup() {
        orientation = LayoutMode.VERTICAL;
        groupType = GroupType.VIEWGROUP;

        backgroundSkin = new Appearance();

        size = new LayoutParams();
        style =  new PanelRuleMatcher();
    }

    @Override
    public KeyGroup clone() {
        KeyGroup result = (KeyGroup)super.clone();

        if (result == null) {
            result = null;
        } else {
            if (backgroundSkin != null) {
                result.backgroundSkin = backgroundSkin.clone();
            }


            if (size != null) {
                result.size = size.clone();
            }
            if (style != null) {
                result.style = (RuleMatcher) style.copy();
            }
            // Each child is copied through its own clone, so nested groups copy recursively.
            if (children != null) {
                ArrayList<LayoutNode> cache = new ArrayList<>();
                for (LayoutNode source: (ArrayList<LayoutNode>) children) {
                    cache.add(source.clone());
                }
                result.children = cache;
            }
        }

        return result;
    }
    @Override
    protected ArrayList collectChildren(InputType extension) {
        return children;
    }
    /**
     * Codes 0 to 2 give VERTICAL, HORIZONTAL and ABSOLUTE; any other code gives VERTICAL.
     */
    public void setOrientation(int target) {
        LayoutMode cache;
        switch(target) {
            case 0:
                cache = LayoutMode.VERTICAL;
                break;
            case 1:
                cache = LayoutMode.HORIZONTAL;
                break;
            case 2:
                cache = LayoutMode.ABSOLUTE;
                break;
            default:
                cache = LayoutMode.VERTICAL;
                break;

        }
        orientation = cache;
    }
    public void setSize(LayoutParams size) {
        this.size = size;
    }
    public void setBackgroundSkin(Appearance skin) {
        backgroundSkin = skin;
    }
    public void setStyle(RuleMatcher style) {
        this.style = style;
    }
    /**
     * Stores the list itself, so later changes to it show up in this group.
     */
    public void setChildren(ArrayList children) {
        this.children = children;
    }

    /**
     * Children are not visited here; only the group's background is reloaded.
     */
    @Override
    public void setVisible(boolean developer) {
        if(backgroundSkin != null) {
            backgroundSkin.reloadBackground(developer);
        }
    }

    public Appearance getBackgroundSkin() {
        return backgroundSkin;
    }

    public ArrayList getChildren(){
        return children;
    }



    @Override
    public LayoutMode getLayoutMode() {
        return orientation;
    }

    @Override
    public RuleMatcher getProvider() {
        return style;
    }
    @Override
    public LayoutParams getLayoutParams() {
        return size;
    }
    @Override
    protected boolean isContainer() {
        return true;
    }
}
