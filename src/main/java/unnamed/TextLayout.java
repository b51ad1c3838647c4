/*
 * Lays out a row or column of text keys inside a container group. buildTexts makes sure the
 * container's first child is a LinearGroup and fills it with one clone of the container's anchor
 * key for each text. It gives each key an equal percentage share of the group, sums the key sizes
 * to size the group and the container, and then updates the container. The container and the texts
 * must be set before building.
 */
package unnamed;

import java.util.ArrayList;

public class TextLayout extends SelectionConfig {

    // region [Field: Private]

    private static final String TAG = TextLayout.class.getSimpleName();
    private LayoutGroup container;
    private String[] texts;
    private int textCount;
    // endregion

    // region [Constructor: Initialize]
    public TextLayout() {
    }
    // endregion

    // region [Method: Public]

    @Override
    public void setEnabled(boolean visible) {
        // Forwards the flag to the container's setVisible; without a container it does nothing.
        if (container != null)
            container.setVisible(visible);
    }

    public boolean buildTexts() {
        boolean result = false;

        // With no container, or with no texts, nothing changes and false is returned.
        if (container != null && texts != null && texts.length > 0) {
            AppEnvironment env = AppEnvironment.getInstance();
            ArrayList LayoutNodes = container.getChildren();
            LinearGroup group = null;
            // When the container has no children, a new horizontal group is added. Otherwise the
            // first child is reused and must be a LinearGroup; it is emptied so keys from an
            // earlier build do not remain.
            if (LayoutNodes == null || LayoutNodes.isEmpty()) {
                group = new LinearGroup();
                group.setOrientation(LayoutMode.HORIZONTAL);
                if (LayoutNodes == null)
                    LayoutNodes = new ArrayList();

                LayoutNodes.add(group);
                container.setChildren(LayoutNodes);
            } else {
                group = (LinearGroup) LayoutNodes.get(0);
                group.clearChildren();
            }

            LayoutParams parms = container.getLayoutParams();

            switch (group.getLayoutMode()) {
                case VERTICAL:
                    parms.resolveWidth(env.getScreenWidth());
                    break;

                default:
                    parms.resolveHeight(env.getScreenHeight());
                    break;
            }

            int totalWidth = 0, totalHeight = 0;
            int count = texts.length;
            for (String text : texts) {
                Key k = container.getAnchor().clone();
                k.setLabel(text);
                group.addChild(k);

                LayoutParams gp = k.getLayoutParams();
                k.applyDefaultSize(env.getScreenWidth(), env.getScreenHeight());
                // Outer sizes include the padding on both sides and are summed for both axes; only
                // the sum along the group's direction is used below.
                totalWidth += gp.getPadding().left + gp.getWidth() + gp.getPadding().right;
                totalHeight += gp.getPadding().top + gp.getHeight() + gp.getPadding().bottom;

                switch (group.getLayoutMode()) {
                    case VERTICAL:
                        // Each key gets an equal share: with 4 texts the spec is "25.0%p".
                        gp.setHeightSpec(String.valueOf(100f / count) + "%p");
                        break;

                    default:
                        gp.setWidthSpec(String.valueOf(100f / count) + "%p");
                        break;
                }
            }

            LayoutParams gp = group.getLayoutParams();
            switch (group.getLayoutMode()) {
                case VERTICAL:
                    gp.setHeight(totalHeight);
                    gp.setWidth(parms.getWidth());
                    break;

                default:
                    // For example, in a horizontal group with two keys each 10 + 80 + 10 wide, the
                    // group width is 200. With container margins of 5 on each side and no group
                    // padding, the container width set below becomes 210.
                    gp.setWidth(totalWidth);
                    gp.setHeight(parms.getHeight());
                    break;
            }

            parms.setWidth(parms.getMargin().left + gp.getPadding().left + gp.getWidth() + gp.getPadding().right + parms.getMargin().right);
            AppLogger.d(TAG, "area 's widht = " + parms.getWidth());
            parms.setHeight(parms.getMargin().top + gp.getPadding().top + gp.getHeight() + gp.getPadding().bottom + parms.getMargin().bottom);
            AppLogger.d(TAG, "area 's height = " + parms.getHeight());
            // The update uses the current landscape flag and a fresh KeyboardState.
            container.update(env.isScreenLandscape(), new KeyboardState());
            result = true;
        }

        return result;
    }
    // endregion

    // region [Property: Get]

    public String[] getTexts() {
        return texts;
    }

    public int getTextCount() {
        return textCount;
    }

    /**
     * Retrieve text layout's container;
     */
    public LayoutGroup getContainer() {
        return container;
    }
    // endregion

    // region [Property: Set]

    public void setContainer(LayoutGroup container) {
        this.container = container;
    }

    public void setTexts(String[] texts, int textCount) {
        this.texts = texts;
        this.textCount = textCount;
    }
    // endregion
}
