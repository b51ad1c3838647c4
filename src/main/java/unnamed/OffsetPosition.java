/*
 * Holds an X and a Y offset as plain floats on top of AnimationConfig, with no validation.
 */
package unnamed;

/**
 * 偏移位置
 */
public class OffsetPosition extends AnimationConfig {

    /**
     * X偏移量
     */
    private float offsetX;

    /**
     * Y偏移量
     */
    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
