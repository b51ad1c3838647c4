/*
 * Appearance that also stores a width, height and radius as plain integers; these accessors only
 * store and return them, and each starts at 0.
 */
package unnamed;

public class SizedBackground extends Appearance {
    private int width;
    private int height;
    private int radius;

    public SizedBackground() {
        super();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
