/*
 * A layout group that also keeps separate appearance and layout parameters for a top part and a
 * bottom part, plus an insets value. Showing or hiding reloads the backgrounds of the group and of
 * both parts. Each update sizes both parts against the panel's own resolved width and height.
 */
package unnamed;

public class Panel extends LayoutGroup {
    private Appearance topAppearance;
    private LayoutParams topMeasure;
    private Appearance bottomAppearance;
    private LayoutParams bottomMeasure;
    private AnimationConfig insets;

    @Override
    public Panel clone() {
        // Object.clone already shares insets and the top and bottom appearances with the copy;
        // the top and bottom measures are copied so each panel sizes its own.
        Panel obj = (Panel)super.clone();

        if (topMeasure != null)
            obj.topMeasure = (LayoutParams)topMeasure.clone();

        if (bottomMeasure != null)
            obj.bottomMeasure = (LayoutParams)bottomMeasure.clone();

        if (insets != null)
            obj.insets = insets;

        return obj;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (topAppearance != null)
            topAppearance.reloadBackground(visible);

        if (bottomAppearance != null)
            bottomAppearance.reloadBackground(visible);
    }

    public void setInsets(AnimationConfig value) {
        insets = value;
    }

    public void applyBounds(float width, float height, LayoutParams param) {
        // A null parameter set is skipped. Padding is resolved first; width and height fall back
        // to the full given size when they cannot be resolved; margins are resolved last against
        // the given size, not the resolved one.
        if (param != null) {
            param.resolvePadding(width, height);
            if (!param.resolveWidth(width))
                param.setWidth(width);

            if(!param.resolveHeight(height))
                param.setHeight(height);

            param.resolveMargin(width, height);
        }
    }

    @Override
    public void update(boolean arg, InputType state) {
        // The parts are sized after the base update, from the width and height the panel's
        // parameters hold at that point.
        super.update(arg, state);
        applyBounds(getLayoutParams().getWidth(), getLayoutParams().getHeight(), topMeasure);
        applyBounds(getLayoutParams().getWidth(), getLayoutParams().getHeight(), bottomMeasure);
    }

    public void setTopMeasure(LayoutParams param) {
        topMeasure = param;
    }

    public void setTopAppearance(Appearance app) {
        topAppearance = app;
    }

    public void setBottomMeasure(LayoutParams param) {
        bottomMeasure = param;
    }

    public void setBottomAppearance(Appearance app) {
        bottomAppearance = app;
    }

    public Appearance getTopAppearance() {
        return topAppearance;
    }

    public Appearance getBottomAppearance() {
        return bottomAppearance;
    }

    // region [Property: Get]

    public LayoutParams getTopMeasure() {
        // Created on first read, so the getter never returns null; update sizes only parts that
        // have been set or created this way.
        if (topMeasure == null)
            topMeasure = new LayoutParams();

        return topMeasure;
    }

    public LayoutParams getBottomMeasure() {
        if (bottomMeasure == null)
            bottomMeasure = new LayoutParams();

        return bottomMeasure;
    }
    // endregion

}
