/*
 * Stores four edge values and two stretch values as floats for an AnimationConfig. Setters keep
 * values exactly as given with no checks, and unset values are 0.
 */
package unnamed;

public class Padding extends AnimationConfig {

    // region [Field: Private]

    private float top;
    private float left;
    private float right;
    private float bottom;
    private float stretchX;
    private float stretchY;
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
