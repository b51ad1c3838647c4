/*
 * Draws a short label beside a key, on the side given by the alignment passed at construction.
 * bind replaces the base skin and layout with the key's drag or corner ones and picks the label
 * text. layout then sizes the cell from the skin's background drawable, or from the measured label
 * when there is none. It centers the cell vertically on the given rectangle and fits the label to
 * it. draw does nothing while no style is bound.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class TextCell extends BaseCell {

    protected TextCellAlignment align;
    protected String label;
    protected String text;
    /**
     * Last result of measureWidth; it stays 0 until a bound layout reports a width.
     */
    protected float width;
   
    /**
     * Rectangle whose vertical center the cell is aligned to; layout copies it in.
     */
    protected RectF bounds;
    protected Paint.FontMetrics fontMetrics;
    protected float textSize;
    protected Paint textPaint;    

    public TextCell(TextCellAlignment align) {
        this.align = align;
        bounds = new RectF();
    }

    private void layoutText(Appearance appearance, String hint, Drawable background, RectF bounds) {
        // Both rectangles are created here because this path places them directly instead of going
        // through computeBounds.
        if (outerBounds == null) {
            outerBounds = new RectF();
        }
        if (innerBounds == null) {
            innerBounds = new RectF();
        }
        int width = 0;
        int height = 0;
        // Content size is the drawable's intrinsic size if there is one, otherwise the label's
        // measured width and font height, otherwise zero.
        if (background != null) {
            height = background.getIntrinsicHeight();
            width = background.getIntrinsicWidth();
        } else {
            if (hint != null) {
                if (textPaint == null) {
                    textPaint = PaintFactory.getCachedPaint();
                }
                textPaint.setTextSize(style.getTextSize());
                width = (int) textPaint.measureText(hint);
                fontMetrics = textPaint.getFontMetrics();
                height = (int) (fontMetrics.bottom - fontMetrics.top);
            }
        }
        float vcenter = (this.bounds.bottom - this.bounds.top) / 2f;
        
        switch (align) {
            case RIGHT:
                outerBounds.right = bounds.right - layout.getPadding().right;
                innerBounds.right = outerBounds.right - layout.getMargin().right;
                innerBounds.left = innerBounds.right - width;
                outerBounds.left = innerBounds.left - layout.getMargin().left;

                outerBounds.top = vcenter + this.bounds.top - (height / 2) - layout.getPadding().top;
                innerBounds.top = outerBounds.top + layout.getMargin().top;
                innerBounds.bottom = innerBounds.top + height + layout.getMargin().bottom;
                outerBounds.bottom = innerBounds.bottom + layout.getPadding().bottom;
                break;
            case LEFT:
            default:
                // The cell hugs the chosen edge of the layout rectangle, with padding outside and
                // margin inside. Example: edge 0, padding 4, margins of 2 and content width 30
                // give outer left 4, inner left 6 and inner right 36.
                outerBounds.left = bounds.left + layout.getPadding().left;
                innerBounds.left = outerBounds.left + layout.getMargin().left;
                innerBounds.right = innerBounds.left + width;
                outerBounds.right = innerBounds.right + layout.getMargin().right;
                
                // height / 2 is integer division. Example: stored top 10 and bottom 50, height 16,
                // padding of 2 and margins of 1 give outer 20 to 40 and inner 21 to 38.
                outerBounds.top = vcenter + this.bounds.top - (height / 2) - layout.getPadding().top;
                innerBounds.top = outerBounds.top + layout.getMargin().top;
                innerBounds.bottom = innerBounds.top + height + layout.getMargin().bottom;
                outerBounds.bottom = innerBounds.bottom + layout.getPadding().bottom;
                break;
        }
        
        if (hint != null) {
            if (textPaint == null) {
                textPaint = PaintFactory.getCachedPaint();
            }
            textPaint.setTextSize(style.getTextSize());
            text = DrawUtils.fitText(textPaint, hint, innerBounds, true);
            // The size is read back after fitText, so drawContent draws at the size chosen to fit
            // innerBounds.
            textSize = textPaint.getTextSize();
            fontMetrics = textPaint.getFontMetrics();
        }
    }

    /**
     * Lets the layout resolve its height from the given width, then returns the layout's max
     * width; without a layout it returns the previous value.
     */
    public float measureWidth(RectF bounds) {
        if (layout != null) {
            float weight = (bounds.right - bounds.left);
            layout.resolveHeight(weight);
            width = layout.getMaxWidth();
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas) {
        if (style == null) {
            return;
        }

        super.draw(canvas);
    }

    public void layout(Rect bounds, RectF layoutBounds) {
        this.bounds.set(bounds);
        layoutText(style, label, style.getBackground(), layoutBounds);
    }

    public void layout(RectF bounds, RectF layoutBound) {
        this.bounds.set(bounds);
        layoutText(style, label, style.getBackground(), layoutBound);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);
         switch (align) {
            case RIGHT:
                // These replace the skin and layout set by super.bind; draw returns early if the
                // chosen skin is null.
                style = item.getCornerSkin();
                layout = item.getCornerSize();
                label = item.getHint();
                break;
            case LEFT:
            default:
                style = item.getDragSkin();
                layout = item.getDragSize();
                label = item.getTag2();                
                break;
        }       
    }
    
    @Override
    protected void drawContent(Canvas canvas) {
        // text stays null until layout has run with a label, so nothing is drawn before then.
        if (text != null) {
            // setup text
            textPaint.setTextSize(textSize);
            textPaint.setColor(style.getLineSpacing());
            // draw aligned text
            DrawUtils.drawAlignedText(canvas, textPaint, fontMetrics, text, innerBounds, style.getHorizontalAlign());
        }
    }
}
