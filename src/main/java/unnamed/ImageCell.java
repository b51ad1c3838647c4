/*
 * Draws a key as just its content drawable, scaled to fit inside the margin area that BaseCell
 * computes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageCell extends BaseCell {

    protected Rect imageBounds;

    @Override
    protected void measure() {
        // When the content skin has no background drawable, imageBounds keeps its previous value,
        // which is null before the first fit.
        Drawable d = getContent().getBackground();
        if (d != null) {
            // compute drawable bounds
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // fit it inside content area
            imageBounds = DrawUtils.fitRect(innerBounds, w, h);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // draw content only
        DrawUtils.drawDrawable(canvas, getContent().getBackground(), imageBounds);
    }
}
