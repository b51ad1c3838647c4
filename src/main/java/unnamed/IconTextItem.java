/*
 * Sizes a content box from the style's background drawable, or from the measured description text
 * when there is no drawable, places it by the item's image alignment, and fits the description
 * text into it. bind takes the style and size layout from the item. layoutInRect or layoutInBounds
 * then stores the reference bounds and computes the outer and inner rectangles. drawContent paints
 * the fitted text inside the inner rectangle. Layout reads style, layout and item, so it must run
 * after bind; drawing reads wrappedText, textSize, fontMetrics and paint3, so it must run after
 * layout.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IconTextItem extends BaseCell
{
	
	protected float lineHeight;
	protected RectF bounds;
	protected String wrappedText;
	protected float textSize;
	protected Paint.FontMetrics fontMetrics;
	protected Paint paint3;
	protected float offsetX;
	
    /**
     * The icon's intrinsic size sets the box when an icon is given; otherwise the text's measured
     * width and its font top-to-bottom height do. Padding offsets the outer box from the frame,
     * and margins separate the outer box from the inner one. When both icon and text are present,
     * the text is still fitted, into a box sized by the icon.
     */
    private void layoutContent(final Appearance appearance, final String text, final Drawable icon, final RectF frame) {
        int imageWidth = 0;
        int imageHeight = 0;
        if (this.outerBounds == null) {
            this.outerBounds = new RectF();
        }
        if (this.innerBounds == null) {
            this.innerBounds = new RectF();
        }
        if (icon != null) {
            imageHeight = icon.getIntrinsicHeight();
            imageWidth = icon.getIntrinsicWidth();
        }
        else if (text != null) {
            if (this.paint3 == null) {
                this.paint3 = PaintFactory.getCachedPaint();
            }
            this.paint3.setTextSize(this.style.getTextSize());
            imageWidth = (int)this.paint3.measureText(text);
            this.fontMetrics = this.paint3.getFontMetrics();
            imageHeight = (int)(this.fontMetrics.bottom - this.fontMetrics.top);
        }
        // Alignments without their own case, RIGHT_OVERRIDE among them, take the default branch.
        final KeyImageAlignment alignment = this.item.getImageAlign();

        switch (alignment) {
            default: {
                // Placed right of the horizontal center, shifted by offsetX
                final float outerWidth = (this.bounds.right - this.bounds.left) / 2.0f;
                this.outerBounds.left = this.bounds.left + outerWidth + this.offsetX + this.layout.getPadding().left;
                this.innerBounds.left = this.outerBounds.left + this.layout.getMargin().left;
                this.innerBounds.right = this.innerBounds.left + imageWidth;
                this.outerBounds.right = this.innerBounds.right + this.layout.getMargin().right;
                // Only the default branch adds 2 to the top edge and 2 more to the inner height;
                // the other branches start exactly at the padded frame top.
                this.outerBounds.top = frame.top + this.layout.getPadding().top + 2.0f;
                this.innerBounds.top = this.outerBounds.top + this.layout.getMargin().top;
                this.innerBounds.bottom = this.innerBounds.top + imageHeight + 2.0f;
                this.outerBounds.bottom = this.innerBounds.bottom + this.layout.getMargin().bottom;
                break;
            }
            case LEFT: {
                this.outerBounds.left = frame.left + this.layout.getPadding().left;
                this.innerBounds.left = this.outerBounds.left + this.layout.getMargin().left;
                this.innerBounds.right = this.innerBounds.left + imageWidth;
                this.outerBounds.right = this.innerBounds.right + this.layout.getMargin().right;
                this.outerBounds.top = frame.top + this.layout.getPadding().top;
                this.innerBounds.top = this.outerBounds.top + this.layout.getMargin().top;
                this.innerBounds.bottom = this.innerBounds.top + imageHeight;
                this.outerBounds.bottom = this.innerBounds.bottom + this.layout.getMargin().bottom;
                break;
            }
            case RIGHT: {
                this.outerBounds.right = frame.right - this.layout.getPadding().right;
                this.innerBounds.right = this.outerBounds.right - this.layout.getMargin().right;
                this.innerBounds.left = this.innerBounds.right - imageWidth;
                this.outerBounds.left = this.innerBounds.left - this.layout.getMargin().left;
                this.outerBounds.top = frame.top + this.layout.getPadding().top;
                this.innerBounds.top = this.outerBounds.top + this.layout.getMargin().top;
                this.innerBounds.bottom = this.innerBounds.top + imageHeight;
                this.outerBounds.bottom = this.innerBounds.bottom + this.layout.getMargin().bottom;
                break;
            }
            // Centers on the midpoint of bounds, not of frame, and applies no horizontal padding.
            // Example: bounds 0 to 200 with imageWidth 41 give a midpoint of 100, innerBounds.left
            // of 100 minus 20 (integer halving) = 80, and right = 121.
            case CENTER: {
                final float outerWidth = (this.bounds.right - this.bounds.left) / 2.0f;
                this.innerBounds.left = outerWidth + this.bounds.left - imageWidth / 2;
                this.outerBounds.left = this.innerBounds.left - this.layout.getMargin().left;
                this.innerBounds.right = this.innerBounds.left + imageWidth;
                this.outerBounds.right = this.innerBounds.right + this.layout.getMargin().right;
                this.outerBounds.top = frame.top + this.layout.getPadding().top;
                this.innerBounds.top = this.outerBounds.top + this.layout.getMargin().top;
                this.innerBounds.bottom = this.innerBounds.top + imageHeight;
                this.outerBounds.bottom = this.innerBounds.bottom + this.layout.getMargin().bottom;
                break;
            }
        }
        // Fitting runs after the switch because fitText needs the final innerBounds. textSize is
        // read back afterwards so that drawing uses the size the paint has once fitted.
        if (text != null) {
            if (this.paint3 == null) {
                this.paint3 = PaintFactory.getCachedPaint();
            }
            this.paint3.setTextSize(this.style.getTextSize());
            this.wrappedText = DrawUtils.fitText(this.paint3, text, this.innerBounds, true);
            this.textSize = this.paint3.getTextSize();
            this.fontMetrics = this.paint3.getFontMetrics();
        }
    }
	/**
	 * Asks the layout to resolve against the given rectangle's height and returns the layout's max
	 * height. With no layout it returns the last stored value, which starts at 0.
	 */
	public float measureHeight(RectF rectf) {
		if (this.layout != null) {
			float height = rectf.bottom - rectf.top;
			this.layout.resolveHeight(height);
			this.lineHeight = this.layout.getMaxHeight();
		}
		return this.lineHeight;
	}
	public void setOffsetX(float ofx)
	{
		this.offsetX = ofx;
	}
	
	public IconTextItem()
	{
	    this.bounds = new RectF();
	}
	
	/**
	 * Nothing is drawn, including the base cell's drawing, when the item has no description or no
	 * style is bound.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (!this.item.hasDescription() || this.style == null) {
			return;
		}
		super.draw(canvas);
	}
	
	/**
	 * The two layout entry points differ only in whether the reference bounds arrive as a Rect or
	 * a RectF. With no style, both leave the previous layout as it was.
	 */
	public void layoutInRect(Rect rect, RectF rectf) {
		if (this.style == null) {
			return;
		}
		this.bounds.set(rect);
		layoutContent(this.style, this.item.getDescription(), this.style.getBackground(), rectf);
    }
	
	public void layoutInBounds(RectF area, RectF rectf)
	{
        if (this.style == null) {
        	return;
        }
        this.bounds.set(area);
        layoutContent(this.style, this.item.getDescription(), this.style.getBackground(), rectf);
	}
	
	/**
	 * Style and layout are read from the item after the base bind, so layout calls must follow
	 * bind.
	 */
	@Override
	public void bind(Object data)
	{
        super.bind(data);
        this.style = this.item.getIconSkin();
        this.layout = this.item.getIconSize();
	}

    /**
     * Sets the saved text size and the colour again because paint3 is also configured during
     * layout. The colour is taken from the style's getLineSpacing value.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        if (this.wrappedText == null) {
            return;
        }
        this.paint3.setTextSize(this.textSize);
        this.paint3.setColor(this.style.getLineSpacing());
        DrawUtils.drawAlignedText(canvas, this.paint3, this.fontMetrics, this.wrappedText, this.innerBounds, this.style.getHorizontalAlign());
    }
    	
	
}
