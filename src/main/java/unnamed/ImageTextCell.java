package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows the content background image when there is one, else falls back to TextItem text measuring
 * and drawing.
 */
public class ImageTextCell extends TextItem {

    /**
     * image bounds
     */
    protected Rect imageBounds;

    @Override
    protected void measure() {
        Drawable d = getContent().getBackground();
        if (d != null) {
            // measure bitmap
            measureDrawable(d);
        } else {
            // fallback to parent class;
            super.measure();
        }
    }

    /**
     * Fits the drawable's intrinsic size into innerBounds, so computeBounds must run first.
     */
    protected void measureDrawable(Drawable d) {
        // compute drawable bounds
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // fit it inside content area
        imageBounds = DrawUtils.fitRect(innerBounds, w, h);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Drawable d = getContent().getBackground();
        // Same test as measure, so drawing takes the same path that was measured.
        if (d != null) {
            // draw content only
            DrawUtils.drawDrawable(canvas, d, imageBounds);
        } else {
            // fallback to base implementation
            super.drawContent(canvas);
        }
    }
}
