/*
 * Container layout node that places a list of LinearGroup children, or an anchor Key when it has
 * none, and sizes itself against a start background. update applies visibility to both backgrounds
 * and lays out the children through the LayoutNode machinery using mode. It then fills the
 * override size from the group's own params, using orientation and the start background's
 * drawable. clone copies params, backgrounds, anchor, provider and each child, so a copy can be
 * laid out on its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class LayoutGroup extends LayoutNode {
    private Key anchor;
    private Appearance startBackground;
    private Appearance endBackground;
    private ArrayList<LinearGroup> children;
    private ArrayList<Key> overlays;
    private LayoutParams layoutParams;
    /**
     * Created on the first call to getOverrideSize; resolveSize writes the derived size, padding
     * and margin into it.
     */
    private LayoutParams overrideSize;
    private LayoutMode orientation = LayoutMode.VERTICAL;
    private LayoutMode mode = LayoutMode.VERTICAL;
    private RuleMatcher provider = new PanelRuleMatcher();
    private int spacing;
    private AnimationConfig animation;

    /**
     * startBackground is left null here, which makes update skip resolveSize until
     * setStartBackground is called.
     */
    public LayoutGroup() {
        endBackground = new Appearance();
        layoutParams = new LayoutParams();
    }

    @Override
    public LayoutGroup clone() {
        // super.clone copies fields shallowly, so each member that layout writes into is replaced
        // by its own clone below; the animation config and overlay list stay shared with the
        // original.
        LayoutGroup result = (LayoutGroup) super.clone();
        if (result != null) {
            if (mode != null)
                result.mode = mode;

            if (anchor != null)
                result.anchor = anchor.clone();

            if (endBackground != null)
                result.endBackground = endBackground.clone();

            if (layoutParams != null)
                result.layoutParams = layoutParams.clone();

            if (startBackground != null)
                result.startBackground = startBackground.clone();

            if (overrideSize != null)
                result.overrideSize = overrideSize.clone();

            if (orientation != null)
                result.orientation = orientation;

            // Called without a null check, so provider must be non-null when cloning; the field's
            // default satisfies this unless setProvider was given null.
            result.provider = (RuleMatcher)provider.copy();

            if (animation != null)
                result.animation = animation;

            // Each child is cloned into a fresh list, so laying out the copy does not move the
            // original's children.
            if (children != null) {
                ArrayList<LinearGroup> groups = new ArrayList<>();
                for (LinearGroup g : children) {
                    groups.add(g.clone());
                }

                result.children = groups;
            }
        }

        return result;
    }


    /**
     * Ignores the rule and returns a new list, so callers can't alter children through it; a null
     * children list yields an empty list, which updateChildren treats as having no children.
     */
    @Override
    protected ArrayList<LinearGroup> collectChildren(InputType rule) {
        ArrayList<LinearGroup> result = new ArrayList<>();
        if (children != null)
            result.addAll(children);

        return result;
    }

    /**
     * Does nothing when given null. Padding is resolved first because percentage width and height
     * subtract it. A missing or negative width spec falls back by orientation: HORIZONTAL takes
     * the start background drawable's intrinsic width, or 0 without a drawable, and any other
     * orientation takes the full superWidth; height falls back the other way round.
     * startBackground must be non-null whenever a fallback reads it, which update ensures.
     */
    public void resolveSize(float superWidth, float superHeight, LayoutParams mOverrideSize) {
        if (mOverrideSize == null)
            return;

        mOverrideSize.resolvePadding(superWidth, superHeight);

        // For example, a HORIZONTAL group with no specs, a drawable 48 wide and a superHeight of
        // 200 ends up 48 by 200.
        if (!mOverrideSize.resolveWidth(superWidth)) {
            switch (orientation) {
                case HORIZONTAL: {
                    Drawable backgroundDrawable = startBackground.getBackground();
                    mOverrideSize.setWidth(backgroundDrawable != null ? backgroundDrawable.getIntrinsicWidth() : 0);
                    break;
                }
                default:
                    mOverrideSize.setWidth(superWidth);
                    break;
            }
        }

        if (!mOverrideSize.resolveHeight(superHeight)) {
            switch (orientation) {
                case HORIZONTAL:
                    mOverrideSize.setHeight(superHeight);
                    break;
                default: {
                    Drawable backgroundDrawable = startBackground.getBackground();
                    mOverrideSize.setHeight(backgroundDrawable != null ? backgroundDrawable.getIntrinsicHeight() : 0);
                    break;
                }
            }
        }

        mOverrideSize.resolveMargin(superWidth, superHeight);
    }

    /**
     * Sizes the anchor to the group's current width and height unless the anchor's own specs
     * resolve, places it at the group's x and y, and returns whether an anchor exists.
     */
    private boolean layoutAnchor(boolean animate) {
        if (anchor != null) {
            anchor.setVisible(animate);

            LayoutParams aParams = anchor.getLayoutParams();
            float finalWidth = layoutParams.getWidth();
            float finalHeight = layoutParams.getHeight();

            aParams.resolvePadding(finalWidth, finalHeight);
            if (!aParams.resolveWidth(finalWidth))
                aParams.setWidth(finalWidth);

            if (!aParams.resolveHeight(finalHeight))
                aParams.setHeight(finalHeight);

            aParams.resolveMargin(finalWidth, finalHeight);
            aParams.setX(layoutParams.getX());
            aParams.setY(layoutParams.getY());

            return true;
        }

        return false;
    }

    /**
     * Unknown codes fall back to VERTICAL rather than keeping the current mode.
     */
    public void setModeFromCode(int code) {
        switch (code) {
            case 0:
                mode = LayoutMode.VERTICAL;
                break;
            case 1:
                mode = LayoutMode.HORIZONTAL;
                break;
            case 2:
                mode = LayoutMode.ABSOLUTE;
                break;
            default:
                mode = LayoutMode.VERTICAL;
                break;
        }
    }

    public void setAnimation(AnimationConfig animation) {
        this.animation = animation;
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setAnchor(Key anchor) {
        this.anchor = anchor;
    }

    public void setEndBackground(Appearance endBackground) {
        this.endBackground = endBackground;
    }

    public void setProvider(RuleMatcher provider) {
        this.provider = provider;
    }

    public void setChildren(ArrayList<LinearGroup> children) {
        this.children = children;
    }

    /**
     * Only reloads the two backgrounds with the flag; children receive the flag through their own
     * update, called from layoutChildren.
     */
    @Override
    public void setVisible(boolean visible) {
        if (startBackground != null)
            startBackground.reloadBackground(visible);

        if (endBackground != null)
            endBackground.reloadBackground(visible);
    }

    /**
     * Children are laid out before resolveSize runs, so the override size is derived from the
     * group's params after the children have been placed; getOverrideSize creates the override
     * params if needed.
     */
    @Override
    public void update(boolean animate, InputType rule) {
        super.update(animate, rule);

        if (startBackground != null)
            resolveSize(getLayoutParams().getWidth(), getLayoutParams().getHeight(), getOverrideSize());
    }

    public AnimationConfig getAnimation() {
        return animation;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setOverrideSize(LayoutParams size) {
        this.overrideSize = size;
    }

    public void setStartBackground(Appearance startBackground) {
        this.startBackground = startBackground;
    }

    public void setOverlays(ArrayList<Key> overlays) {
        this.overlays = overlays;
    }

    /**
     * The || short-circuits, so the anchor is laid out only when no children were collected.
     */
    @Override
    protected boolean updateChildren(boolean animate, InputType rule) {
        boolean drawn = super.updateChildren(animate, rule);
        return drawn || layoutAnchor(animate);
    }

    public Key getAnchor() {
        return anchor;
    }

    public void setOrientationFromCode(int code) {
        switch (code) {
            case 0:
                orientation = LayoutMode.VERTICAL;
                break;
            case 1:
                orientation = LayoutMode.HORIZONTAL;
                break;
            default:
                orientation = LayoutMode.VERTICAL;
                break;
        }
    }

    public Appearance getEndBackground() {
        return endBackground;
    }

    public Appearance getStartBackground() {
        return startBackground;
    }

    @Override
    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    protected boolean isContainer() {
        return true;
    }

    @Override
    public LayoutMode getLayoutMode() {
        return mode;
    }

    public ArrayList<LinearGroup> getChildren() {
        return children;
    }

    public int getSpacing() {
        return spacing;
    }

    @Override
    public RuleMatcher getProvider() {
        return provider;
    }

    public ArrayList<Key> getOverlays() {
        return overlays;
    }

    public LayoutMode getOrientation() {
        return orientation;
    }

    public LayoutParams getOverrideSize() {
        if (overrideSize == null)
            overrideSize = new LayoutParams();

        return overrideSize;
    }
}
