/*
 * Reports a view's label, size, position and visibility.
 */
package unnamed;

public interface LayoutInfo
{
    String getLabel();
    int getWidth();
    int getHeight();
    int getLeft();
    int getTop();
    boolean isVisible();
}
