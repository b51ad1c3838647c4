/*
 * An AnimationConfig that also carries x, y, width and height as floats. The accessors store and
 * return them with no range check, and all four start at 0.
 */
package unnamed;

public
class RelativeBounds extends AnimationConfig {
    private float x;
    private float y;
    private float width;
    private float height;

    public
    float getX() {
        return x;
    }

    public
    void setX(float x) {
        this.x = x;
    }

    public
    float getY() {
        return y;
    }

    public
    void setY(float y) {
        this.y = y;
    }

    public
    void setWidth(float width) {
        this.width = width;
    }

    public
    void setHeight(float height) {
        this.height = height;
    }

    public
    float getWidth() {
        return width;
    }

    public
    float getHeight() {
        return height;
    }
}
