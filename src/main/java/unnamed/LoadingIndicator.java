/*
 * Draws an animated loading strip: an icon fitted inside the margins and padding, then a row of
 * indicator images in which the slot at currentIndex uses a different image. bind must run first;
 * it reads the animation drawables, timing, end background and layout from a LayoutGroup.
 * scheduleUpdate posts message 0 to a TickHandler built around this instance, and cancel removes
 * it. The background is drawn only while the input view is not shown.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public class LoadingIndicator implements CanvasDrawable {

    private AnimationConfig drawables;            // animation data
    private LayoutParams layout;            // layout data
    private Appearance style;            // end background        
    private LayoutGroup data;            // bound data
    private Paint paint;            // paint for shapes
    /**
     * delay in milliseconds
     */
    long delay = 500;
    private Handler handler;            // handles update message
    int currentIndex = 0;            // current indicator index
    /**
     * Keeps the default of 5 unless the bound animation supplies a nonzero repeat count, so the
     * modulo and division in drawIndicators never see zero.
     */
    private int count = 5;        // number of indicators
    TouchCallback host;

    public LoadingIndicator(TouchCallback owner) {
        this.handler = new TickHandler(this);

        host = owner;
    }

    private void drawIndicators(Canvas canvas) {
        // get margins
        Rect margin = layout.getMargin();
        // get padding
        Rect padding = layout.getPadding();
        // calculate separator length
        float segmentLength = (layout.getWidth() - padding.left - padding.right - margin.left - margin.right) / count;
        // compute width and height
        float width = layout.getWidth() - margin.right - padding.right - margin.left - padding.left;
        float height = layout.getHeight() - margin.bottom - padding.bottom - margin.top - padding.top;
        // compute bounds
        float l = margin.left + padding.left;
        float t = margin.top + padding.top;

        // draw icon
        Rect bounds = DrawUtils.fitRect(new RectF(l, t, l + width, t + height),
                drawables.getDrawables()[0].getIntrinsicWidth(), drawables.getDrawables()[0].getIntrinsicHeight());
        DrawUtils.drawDrawable(canvas, drawables.getDrawables()[0], bounds);

        // draw indicators
        currentIndex %= count;
        for (int i = 0; i < count; i++) {
            Drawable drawable;
            if (currentIndex == i) {
                drawable = drawables.getDrawables()[2];
            } else {
                drawable = drawables.getDrawables()[1];
            }
            // calculate representation bounds
            float x = l + (i * segmentLength) + (segmentLength - drawable.getIntrinsicWidth()) / 2f;
            // Vertical centering uses the full layout height shifted by the top inset, not the
            // inner height.
            float y = t + ((layout.getHeight() - drawable.getIntrinsicHeight()) / 2f);
            bounds.set((int) x, (int) y, (int) (x + drawable.getIntrinsicWidth()), (int) (y + drawable.getIntrinsicHeight()));
            DrawUtils.drawDrawable(canvas, drawable, bounds);
        }
    }

    private void drawBackground(Canvas canvas) {
        Rect padding = layout.getPadding();
        Drawable d = style.getBackground();
        // When there is no drawable, a nonzero getMaxLines value selects the shape to fill, and
        // zero draws no background at all.
        int lineType = style.getMaxLines();
        float w = layout.getWidth() - padding.right - padding.left;
        float h = layout.getHeight() - padding.bottom - padding.top;
        float l = padding.left;
        float t = padding.top;
        // attempt to draw drawable
        if (d != null) {
            // fit drawable inside bounds
            Rect bounds = DrawUtils.fitRect(new RectF(l, t, l + w, t + h), d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // draw drawable
            DrawUtils.drawDrawable(canvas, d, bounds);
        } else {
            if (lineType != 0) {
                // create paint if necessary
                if (paint == null) {
                    paint = PaintFactory.createFillPaint();
                }
                // draw shape
                RectF bounds = new RectF(l, t, l + w, t + h);
                DrawUtils.drawFilledShape(canvas, paint, lineType, bounds, 0, 0);
            }
        }
    }

    /**
     * Schedules the next animation update
     */
    public void scheduleUpdate() {
        // Each call queues another message; cancel removes every pending message 0.
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!AppEnvironment.getInstance().isInputShown())
            drawBackground(canvas); // draw background

        drawIndicators(canvas);
    }

    public void bind(Object data) {
        this.data = (LayoutGroup) data;
        drawables = this.data.getAnimation();

        style = this.data.getEndBackground();
        layout = this.data.getLayoutParams();
        // A zero duration or zero repeat count keeps the current values, which are 500 ms and 5
        // unless an earlier bind changed them.
        if (drawables.getDuration() != 0) {
            delay = this.data.getAnimation().getDuration();
        }
        if (drawables.getRepeatCount() != 0) {
            count = this.data.getAnimation().getRepeatCount();
        }
    }

    public void cancel() {
        handler.removeMessages(0);
    }
}
