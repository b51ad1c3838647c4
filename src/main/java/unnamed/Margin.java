/*
 * Stores four edge values and two stretch values as floats, each with a plain getter and setter.
 * Values are kept exactly as given, with no range checks, and default to 0.
 */
package unnamed;

public class Margin extends AnimationConfig {

    // region [Field: Private]

    private float top;
    private float bottom;
    /**
     * The stretch values are independent of the edges; nothing here combines or clamps them.
     */
    private float stretchX;
    private float stretchY;

    private float left;
    private float right;
    // endregion

    // region [Property: Get]

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getStretchX() {
        return stretchX;
    }

    public float getStretchY() {
        return stretchY;
    }

    // endregion

    // region [Property: Set]

    public void setLeft(float value) {
        left = value;
    }

    public void setTop(float value) {
        top = value;
    }

    public void setRight(float value) {
        right = value;
    }

    public void setBottom(float value) {
        bottom = value;
    }

    public void setStretchX(float value) {
        stretchX = value;
    }

    public void setStretchY(float value) {
        stretchY = value;
    }

    // endregion
}
