/*
 * Base of the layout tree, where each node sizes and positions its children inside its own
 * LayoutParams and then recurses. update applies visibility and calls updateChildren, which lays
 * out whatever collectChildren returns in one of three modes. Each child's params are resolved,
 * given offsets and x and y, and its margin is resolved before its own update runs, so that margin
 * is ready when the child lays out its own children. Containers store absolute positions, while
 * other nodes keep the parent's base position plus separate offsets.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;

public abstract class LayoutNode implements Cloneable {
    protected abstract boolean isContainer();
    protected abstract ArrayList collectChildren(InputType rule);
    protected abstract void setVisible(boolean animate);
    public abstract LayoutMode getLayoutMode();
    public abstract LayoutParams getLayoutParams();
    public abstract RuleMatcher getProvider();

    /**
     * Containers return 0 because the parent already folded their offset into their x and y; a
     * non-container keeps the parent's x and y, so its own offset must be carried into its
     * children's offsets instead.
     */
    protected float getHorizontalOffset() {
        return isContainer() ? 0.0f : getLayoutParams().getOffsetX();
    }

    protected float getVerticalOffset() {
        return isContainer() ? 0.0f : getLayoutParams().getOffsetY();
    }

    protected float getBaseX() {
        return getLayoutParams().getX();
    }

    protected float getBaseY() {
        return getLayoutParams().getY();
    }

    protected String tag;
    /**
     * The class implements Cloneable, so the catch does not run in practice; subclasses still
     * check for null before copying fields.
     */
    @Override
    public LayoutNode clone() {
        try {
            return (LayoutNode)super.clone();
        } catch (CloneNotSupportedException ignore) {
        }

        return null;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Sets each dimension to the given fallback only when its spec is missing or resolves
     * negative.
     */
    public void applyDefaultSize(float width, float height) {
        LayoutParams p = getLayoutParams();
        if (!p.resolveWidth(width))
            p.setWidth(width);

        if (!p.resolveHeight(height))
            p.setHeight(height);
    }

    public void setTag(String s) {
        tag = s;
    }

    /***
     * Applies the visibility state and lays out the children.
     * @param animate visibility flag passed on to this node and its children
     * @param rule rule passed on to the children
     */
    public void update(boolean animate, InputType rule) {
        setVisible(animate);
        updateChildren(animate, rule);
    }

    /**
     * Returns true only when at least one child was collected and laid out; a null or empty list
     * skips layout.
     */
    protected boolean updateChildren(boolean animate, InputType rule) {
        boolean hasChildren = false;
        ArrayList<LayoutNode> mChildren;
        if ((mChildren = collectChildren(rule)) != null && mChildren.size() != 0) {
            layoutChildren(animate, rule, mChildren);
            hasChildren = true;
        }

        return hasChildren;
    }

    /**
     * Works inside the parent's size minus its own margin; for example, 320 wide with margins of
     * 10 and 10 leaves 300. Row and column modes first resolve sizes and split the leftover space,
     * then assign running offsets, while absolute mode takes each child's size and offset from its
     * specs.
     */
    public void layoutChildren(boolean animate, InputType rule, ArrayList<LayoutNode> mChildren) {
        LayoutParams parentParams = getLayoutParams();
        float finalWidth = parentParams.getWidth();
        float finalHeight = parentParams.getHeight();
        Rect superMargin = parentParams.getMargin();

        finalWidth -= superMargin.left + superMargin.right;
        finalHeight -= superMargin.top + superMargin.bottom;

        int childCount = mChildren.size();

        switch (getLayoutMode()) {
            case HORIZONTAL: {
                float totalNoneFixWidth = 0.0f;
                float calculatedWidth = 0.0f;
                ArrayList<LayoutNode> mNoneFixChildren = new ArrayList<>();
                for (int i = 0; i < childCount; i++) {
                    LayoutNode layoutNode = mChildren.get(i);
                    LayoutParams params = layoutNode.getLayoutParams();
                    params.resolvePadding(finalWidth, finalHeight);
                    Rect childPadding = params.getPadding();
                    // calculate max width, determine priority
                    if (params.resolveWidth(finalWidth)) {
                        calculatedWidth += params.getWidth();
                    } else {
                        mNoneFixChildren.add(layoutNode);
                    }

                    // Padding counts toward the used width for every child, fixed or not, so it is
                    // taken out of the space the flexible children share.
                    calculatedWidth += childPadding.left + childPadding.right;
                    // Children without a height spec fill the parent's height minus their own
                    // vertical padding.
                    float innerMaxHeight = finalHeight - childPadding.top - childPadding.bottom;
                    if (!params.resolveHeight(finalHeight))
                        params.setHeight(innerMaxHeight);
                }

                totalNoneFixWidth = finalWidth - calculatedWidth;
                // Leftover width is split evenly: with 300 available, one child fixed at 100 with
                // padding of 10 and 10 uses 120, leaving 90 each for two flexible children. If
                // nothing is left over, flexible children keep whatever width they held before.
                if (mNoneFixChildren.size() > 0 && totalNoneFixWidth > 0) {
                    totalNoneFixWidth = totalNoneFixWidth / mNoneFixChildren.size();
                    for (LayoutNode insertNode : mNoneFixChildren) {
                        insertNode.getLayoutParams().setWidth(totalNoneFixWidth);
                    }
                }

                // layout children
                float mOffsetX = getHorizontalOffset();
                // Each child's offset is the running x plus its left padding and the parent's left
                // margin, and the running x then advances by the child's width and right padding.
                // Continuing the example with a left margin of 5, the first child gets offset 15,
                // the running x reaches 120, and a next child without padding gets 125.
                for (int i = 0; i < childCount; i++) {
                    LayoutNode layoutNode = mChildren.get(i);
                    LayoutParams params = layoutNode.getLayoutParams();
                    Rect padding = params.getPadding();
                    mOffsetX += padding.left;
                    params.setOffsetX(mOffsetX + superMargin.left);
                    mOffsetX += params.getWidth() + padding.right;

                    float mOffsetY = getVerticalOffset();
                    params.setOffsetY(mOffsetY + padding.top + superMargin.top);

                    // Containers get absolute coordinates so their own children can use them as a
                    // base; leaf nodes keep the parent's base and carry the offset separately.
                    if (layoutNode.isContainer()) {
                        params.setX(getBaseX() + params.getOffsetX());
                        params.setY(getBaseY() + params.getOffsetY());
                    } else {
                        params.setX(getBaseX());
                        params.setY(getBaseY());
                    }

                    // Margin is resolved against the child's final size before its update, because
                    // the child's layoutChildren subtracts that margin from its space.
                    params.resolveMargin(params.getWidth(), params.getHeight());
                    layoutNode.update(animate, rule);
                }
                break;
            }
            // Mirrors the row case with height as the shared axis: fixed heights and vertical
            // padding are summed, the rest is split, and width defaults to the parent's width
            // minus horizontal padding.
            case VERTICAL: {
                float totalNoneFixHeight = 0.0f;
                float calculatedHeight = 0.0f;
                ArrayList<LayoutNode> mNoneFixChildren = new ArrayList<>();
                for (int i = 0; i < childCount; i++) {
                    LayoutNode layoutNode = mChildren.get(i);
                    LayoutParams params = layoutNode.getLayoutParams();
                    params.resolvePadding(finalWidth, finalHeight);
                    Rect childPadding = params.getPadding();
                    // calculate max height, determine priority
                    if (params.resolveHeight(finalHeight)) {
                        calculatedHeight += params.getHeight();
                    } else {
                        mNoneFixChildren.add(layoutNode);
                    }

                    calculatedHeight += childPadding.top + childPadding.bottom;

                    float innerMaxWidth = finalWidth - childPadding.left - childPadding.right;
                    if (!params.resolveWidth(finalWidth))
                        params.setWidth(innerMaxWidth);
                }

                totalNoneFixHeight = finalHeight - calculatedHeight;
                if (mNoneFixChildren.size() > 0 && totalNoneFixHeight > 0) {
                    totalNoneFixHeight = totalNoneFixHeight / mNoneFixChildren.size();
                    for (LayoutNode insertNode : mNoneFixChildren) {
                        insertNode.getLayoutParams().setHeight(totalNoneFixHeight);
                    }
                }

                // layout children
                float mOffsetY = getVerticalOffset();
                for (int i = 0; i < childCount; i++) {
                    LayoutNode layoutNode = mChildren.get(i);
                    LayoutParams params = layoutNode.getLayoutParams();
                    Rect padding = params.getPadding();
                    // Every child in a column gets the same x offset; only the running y advances,
                    // by top padding, height and bottom padding.
                    params.setOffsetX(getHorizontalOffset() + padding.left + superMargin.left);
                    mOffsetY += padding.top;
                    params.setOffsetY(mOffsetY + superMargin.top);
                    mOffsetY += padding.bottom + params.getHeight();

                    if (layoutNode.isContainer()) {
                        params.setX(getBaseX() + params.getOffsetX());
                        params.setY(getBaseY() + params.getOffsetY());
                    } else {
                        params.setX(getBaseX());
                        params.setY(getBaseY());
                    }

                    params.resolveMargin(params.getWidth(), params.getHeight());
                    layoutNode.update(animate, rule);
                }
                break;
            }
            // Each child takes its own size or the parent's full inner size, with no sharing, and
            // is placed by its offset specs; a child without an offset spec keeps its stored
            // offset.
            case ABSOLUTE: {
                for (int i = 0; i < mChildren.size(); i++) {
                    LayoutNode layoutNode = mChildren.get(i);
                    LayoutParams params = layoutNode.getLayoutParams();
                    params.resolvePadding(finalWidth, finalHeight);
                    Rect childPadding = params.getPadding();

                    if (!params.resolveWidth(finalWidth))
                        params.setWidth(finalWidth);

                    if (!params.resolveHeight(finalHeight))
                        params.setHeight(finalHeight);

                    params.resolveOffsetX(finalWidth);
                    params.resolveOffsetY(finalHeight);
                    // Left padding and the parent's left margin are added on top of the resolved
                    // offset, so an offset of 20 with padding 4 and margin 6 gives 30.
                    params.setOffsetX(params.getOffsetX() + childPadding.left + superMargin.left);
                    params.setOffsetY(params.getOffsetY() + childPadding.top + superMargin.top);

                    if (layoutNode.isContainer()) {
                        params.setX(getBaseX() + params.getOffsetX());
                        params.setY(getBaseY() + params.getOffsetY());
                    } else {
                        params.setX(getBaseX());
                        params.setY(getBaseY());
                    }

                    params.resolveMargin(params.getWidth(), params.getHeight());
                    layoutNode.update(animate, rule);
                }

                break;
            }
        }
    }
}
