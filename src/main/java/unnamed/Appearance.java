/*
 * Holds the visual settings for one element: a background drawable and the skin image name it is
 * reloaded from, alignment, font style, dock side, offset, stroke width, line spacing, line limit
 * and text size. Setters turn integer codes into enum values, text size can be scaled by the theme
 * as it is stored, and a copy made by clone shares its drawable and offset array with the
 * original.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class Appearance implements Cloneable {
    protected Drawable background;
    protected String imageName;

    private Alignment horizontalAlign;
    private FontStyle fontStyle;
    private Side dockSide;
    private float[] offset;
    private int strokeWidth;
    private int lineSpacing;
    private int maxLines;
    private int textSize;

    public Appearance() {
        fontStyle = FontStyle.NORMAL;
    }

    @Override
    public Appearance clone() {
        // Object.clone makes a shallow copy, so background and the offset array are shared. The
        // catch cannot run because the class implements Cloneable, so null is not returned in
        // practice.
        Appearance obj = null;
        try {
            obj = (Appearance)super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return obj;
    }

    public void reloadBackground(boolean arg) {
        // Without an image name the current background is kept; otherwise it is replaced by the
        // default skin drawable for that name, with the flag passed through.
        if (imageName != null)
            background = ResourceManager.getInstance().getDefaultSkinDrawable(imageName, arg);
    }

    // region [Property: Get]

    public Alignment getHorizontalAlign() {
        return horizontalAlign;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Drawable getBackground() {
        return background;
    }

    public float[] getOffset() {
        // Created on first read as {0, 0}, so the result is never null and is the stored array
        // itself: writing into it changes this appearance.
        if (offset == null)
            offset = new float[] {0, 0};

        return offset;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }
    // endregion

    // region [Property: Set]

    public void setHorizontalAlign(int value) {
        // Codes 0, 1 and 2 give LEFT, CENTER and RIGHT, and any other code gives CENTER. Before
        // the first call the alignment is null.
        switch (value) {
            case 0:
                horizontalAlign = Alignment.LEFT;
                break;
            case 1:
                horizontalAlign = Alignment.CENTER;
                break;
            case 2:
                horizontalAlign = Alignment.RIGHT;
                break;
            default:
                horizontalAlign = Alignment.CENTER;
        }
    }

    public void setFontStyle(int value) {
        switch (value) {
            case 0:
                fontStyle = FontStyle.NORMAL;
                break;
            case 1:
                fontStyle = FontStyle.ITALIC;
                break;
            case 2:
                fontStyle = FontStyle.BOLD;
                break;
            case 3:
                fontStyle = FontStyle.UNDERLINE;
                break;
            default:
                fontStyle = FontStyle.NORMAL;
        }
    }

    /**
     * Codes follow 0 LEFT, 1 TOP, 2 RIGHT, 3 BOTTOM, which is not the declaration order of Side;
     * other codes give LEFT.
     */
    public void setDockSide(int value) {
        switch (value) {
            case 0:
                dockSide = Side.LEFT;
                break;
            case 1:
                dockSide = Side.TOP;
                break;
            case 2:
                dockSide = Side.RIGHT;
                break;
            case 3:
                dockSide = Side.BOTTOM;
                break;
            default:
                dockSide = Side.LEFT;
        }
    }

    public void setLineSpacing(int value) {
        lineSpacing = value;
    }

    public void setMaxLines(int value) {
        maxLines = value;
    }

    public void setTextSize(int value, boolean arg) {
        // The product is truncated toward zero: 15 with scale 1.5 and aspect ratio 1.5 gives
        // 33.75, stored as 33.
        if (arg)
            value = (int) (value * ThemeManager.getInstance().getThemeScale() * ThemeManager.getInstance().getAspectRatio());

        textSize = value;
    }

    public void setImageName(String value) {
        imageName = value;
    }

    public void setBackground(Drawable image) {
        background = image;
    }
    // endregion
}
