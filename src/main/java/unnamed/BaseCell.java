/*
 * Draws one key on a canvas from a bound Key. bind takes the key's alternate skin and layout
 * parameters. update turns the layout into outer and inner rectangles and then calls the measure
 * hook. draw paints the background and then the drawContent hook, which subclasses fill in. bind
 * must run before update or draw, because computeBounds reads layout and drawBackground reads
 * style and outerBounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BaseCell implements CanvasDrawable {

    /**
     * refresh sets this to true and bind sets it to false, so a non-forced update recomputes only
     * once after each bind.
     */
    protected boolean dirty;
    protected boolean visible = true;

    /**
     * paint for shapes and text
     */
    protected Paint paint;
    /**
     * the data bound to this view
     */
    protected Key item;
    /**
     * key appearance data
     */
    protected Appearance style;
    /**
     * key layout data
     */
    protected LayoutParams layout;
    /**
     * cell total bounds
     */
    protected RectF outerBounds;
    /**
     * cell content, inside the margins
     */
    protected RectF innerBounds;

    public BaseCell() {
        paint = PaintFactory.getTextPaint();
    }

    protected void measure() {
        // override in derived classes
    }

    @Override
    public void draw(Canvas canvas) {
        drawBackground(canvas, paint, style);
        drawContent(canvas);
    }

    protected void drawBackground(Canvas canvas, Paint paint, Appearance style) {
        // get offset
        float[] offset = style.getOffset();
        // draw the background
        if (!DrawUtils.drawDrawable(canvas, style.getBackground(), (int) outerBounds.left, (int) outerBounds.top,
                (int) outerBounds.right, (int) outerBounds.bottom)) {
            // The filled shape is a fallback used only when drawDrawable reports that it drew
            // nothing. The style's getMaxLines value is passed as the shape argument, and the
            // style offset shifts the shape.
            DrawUtils.drawFilledShape(canvas, paint, style.getMaxLines(), outerBounds, offset[0], offset[1]);
        }
        // draw the stroke
        DrawUtils.drawStrokedShape(canvas, paint, style.getStrokeWidth(), outerBounds, offset[0], offset[1]);
    }

    public void bind(Object data) {
        item = (Key) data;
        style = item.getCurrentAltSkin();
        layout = item.getLayoutParams();
        dirty = false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Gives subclasses their content skin, falling back to the normal skin when the key has no
     * current skin; drawBackground uses the alternate skin stored by bind instead.
     */
    protected Appearance getContent() {
        Appearance result = item.getCurrentSkin();
        if (result == null) {
            // fall to default
            result = item.getNormalSkin();
        }

        return result;
    }

    protected void drawContent(Canvas canvas) {
        // to be overridden in derived classes
    }

    public void update(boolean forced) {
        if (forced || !dirty) {
            refresh();
        }
    }

    protected void refresh() {
        computeBounds();
        measure();
        dirty = true;
    }

    protected RectF getBounds() {
        return outerBounds;
    }

    protected void computeBounds() {
        // Both rectangles are created once and then overwritten in place on every refresh.
        if (outerBounds == null) {
            outerBounds = new RectF();
        }

        if (innerBounds == null) {
            innerBounds = new RectF();
        }

        // Example: offset (10, 20), size 100 by 50 and margins of 5 give outer (10, 20, 110, 70)
        // and inner (15, 25, 105, 65). With no margin the inner rectangle copies the outer one.
        outerBounds.left = layout.getOffsetX();
        outerBounds.top = layout.getOffsetY();
        outerBounds.right = outerBounds.left + layout.getWidth();
        outerBounds.bottom = outerBounds.top + layout.getHeight();

        Rect margin = layout.getMargin();
        if (margin != null) {
            innerBounds.left = outerBounds.left + margin.left;
            innerBounds.top = outerBounds.top + margin.top;
            innerBounds.right = outerBounds.right - margin.right;
            innerBounds.bottom = outerBounds.bottom - margin.bottom;
        } else {
            innerBounds.set(outerBounds);
        }
    }
}
