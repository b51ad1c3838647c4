/*
 * Holds one node's layout: string specs for size, offsets, maximums, padding and margin, and the
 * numbers resolved from them against a parent size. The resolve methods turn specs into width,
 * height, offsets, padding and margin. layoutChildren calls them in order, padding before size,
 * because percentage sizes subtract padding. x and y hold the position set by the parent, and the
 * offsets hold the position within it.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;

public class LayoutParams implements Cloneable {

    private int horizontalGravity;
    private int verticalGravity;
    private String widthSpec;
    private String heightSpec;
    private String offsetXSpec;
    private String offsetYSpec;
    private float width;
    private float maxWidth;
    private float maxHeight;
    private float height;
    private float offsetX;
    private float offsetY;
    /**
     * Both rects are changed in place by resolvePadding and resolveMargin, so a rect obtained from
     * getMargin or getPadding reflects later resolves.
     */
    private Rect margin = new Rect();
    private Rect padding = new Rect();
    private String[] paddingSpecs;
    private String[] marginSpecs;
    private String maxWidthSpec;
    private String maxHeightSpec;
    private boolean clipped;
    private float x;
    private float y;

    /**
     * Margin and padding get fresh Rect copies because resolving changes them in place; spec
     * strings and spec arrays stay shared with the original.
     */
    @Override
    public LayoutParams clone() {
        try {
            LayoutParams cloned = (LayoutParams)super.clone();
            cloned.margin = new Rect(margin);
            cloned.padding = new Rect(padding);
            return cloned;
        } catch (CloneNotSupportedException ignore) { }

        return null;
    }

    public boolean isClipped() {
        return clipped;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getX() {
        return this.x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return width * 1.0f;
    }

    /**
     * For leaf nodes x is the parent's base, so adding the offset gives the node's absolute start.
     */
    public float getEndX() {
        return x + offsetX;
    }

    public void setMarginSpecs(String[] marginSpecs) {
        this.marginSpecs = marginSpecs;
    }

    public void setPaddingSpecs(String[] paddingSpecs) {
        this.paddingSpecs = paddingSpecs;
    }

    public float getHeight() {
        return height;
    }

    public float getEndY() {
        return y + offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public Rect getMargin() {
        return margin;
    }

    public String getHeightSpec() {
        return heightSpec;
    }

    public Rect getPadding() {
        return padding;
    }

    public void setWidthSpec(String widthSpec) {
        this.widthSpec = widthSpec;
    }

    public void setHeightSpec(String heightSpec) {
        this.heightSpec = heightSpec;
    }

    public void setOffsetXSpec(String offsetXSpec) {
        this.offsetXSpec = offsetXSpec;
    }

    public void setOffsetYSpec(String offsetYSpec) {
        this.offsetYSpec = offsetYSpec;
    }

    public void setVerticalGravity(int gravity) {
        this.verticalGravity = gravity;
    }

    public int getVerticalGravity() {
        return this.verticalGravity;
    }

    public void setHorizontalGravity(int gravity) {
        this.horizontalGravity = gravity;
    }

    public int getHorizontalGravity() {
        return this.horizontalGravity;
    }


    /**
     * A non-empty spec containing % is taken as a share of superWidth minus horizontal padding, so
     * a percentage result of 200 with padding of 10 and 10 gives 180; any other spec is read as an
     * integer. The width is stored even if negative, but only a result of 0 or more returns true.
     * A null or empty spec returns false and leaves width as it was, which lets callers apply
     * their own fallback.
     */
    public boolean resolveWidth(float superWidth) {
        float finalWidth;
        // maxWidth is resolved whenever its spec exists, whether or not a width spec is set.
        if (maxWidthSpec != null) {
            maxWidth = ValueUtils.parseLength(maxWidthSpec, superWidth);
        }

        if (!TextUtils.isEmpty(this.widthSpec)) {
            if (this.widthSpec.contains("%")) {
                finalWidth = ValueUtils.parsePercent(this.widthSpec, superWidth)-(padding.left + padding.right);
            } else {
                finalWidth = ValueUtils.parseInt(this.widthSpec);
            }
            setWidth(finalWidth);
            return finalWidth >= 0;
        }

        return false;
    }

    /**
     * Follows the same rules as resolveWidth on the vertical axis, subtracting top and bottom
     * padding.
     */
    public boolean resolveHeight(float superHeight) {
        float finalHeight;
        if (maxHeightSpec != null) {
            maxHeight = ValueUtils.parseLength(maxHeightSpec, superHeight);
        }

        if (!TextUtils.isEmpty(heightSpec)) {
            if (heightSpec.contains("%")) {
                finalHeight = ValueUtils.parsePercent(heightSpec, superHeight)-(padding.top + padding.bottom);
            } else {
                finalHeight = ValueUtils.parseInt(heightSpec);
            }
            setHeight(finalHeight);
            return finalHeight >= 0;
        }

        return false;
    }

    /**
     * Stores the parsed offset even when it is negative, returning true only for 0 or more;
     * without a spec the offset is left as it was and false is returned.
     */
    public boolean resolveOffsetX(float superWidth) {
        if (offsetXSpec != null) {
            offsetX = ValueUtils.parseLength(offsetXSpec, superWidth);
            return offsetX >= 0;
        }

        return false;
    }

    public boolean resolveOffsetY(float superHeight) {
        if (offsetYSpec != null) {
            offsetY = ValueUtils.parseLength(offsetYSpec, superHeight);
            return offsetY >= 0;
        }

        return false;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Replaces the rect object, so a rect obtained earlier from getPadding no longer follows later
     * resolves.
     */
    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    public void setMaxWidthSpec(String maxWidthSpec) {
        this.maxWidthSpec = maxWidthSpec;
    }

    public void setMaxHeightSpec(String maxHeightSpec) {
        this.maxHeightSpec = maxHeightSpec;
    }

    public void setClipped(boolean clipped) {
        this.clipped = clipped;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    /**
     * Runs only with exactly four specs, read as left, top, right and bottom; the horizontal ones
     * resolve against superWidth and the vertical ones against superHeight, and the results are
     * truncated to int. Otherwise padding keeps its current values.
     */
    public void resolvePadding(float superWidth, float superHeight) {
        if (paddingSpecs != null && paddingSpecs.length == 4) {
            padding.left = (int)ValueUtils.parseLength(paddingSpecs[0], superWidth);
            padding.right = (int)ValueUtils.parseLength(paddingSpecs[2], superWidth);

            padding.top = (int)ValueUtils.parseLength(paddingSpecs[1], superHeight);
            padding.bottom = (int)ValueUtils.parseLength(paddingSpecs[3], superHeight);
        }
    }

    /**
     * Follows the same order and rules as resolvePadding, writing into margin.
     */
    public void resolveMargin(float superWidth, float superHeight) {
        if (marginSpecs != null && marginSpecs.length == 4) {
            margin.left = (int)ValueUtils.parseLength(marginSpecs[0], superWidth);
            margin.right = (int)ValueUtils.parseLength(marginSpecs[2], superWidth);

            margin.top = (int)ValueUtils.parseLength(marginSpecs[1], superHeight);
            margin.bottom = (int)ValueUtils.parseLength(marginSpecs[3], superHeight);
        }
    }
}
