/*
 * Lays out and draws one text label for an item. bind takes the style from getCurrentSkin and the
 * layout from getLabelSize, and must run before layout or drawing. Both layout methods store the
 * bounds and call layoutText, which sizes the content, places an inner text rectangle and a padded
 * outer one at the container's bottom, and fits the text into the inner rectangle for drawContent.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class TextOverlay extends BaseCell {
	protected float textSize;
	protected float textHeight;
	protected String text;
	protected Paint textPaint;
	protected Paint.FontMetrics fontMetrics;
	protected RectF bounds = new RectF();

	/**
	 * Sets the layout height to rect's height and returns the height the layout reports; without a
	 * layout it returns the stored textHeight, 0 at first.
	 */
	public float measureHeight(RectF rect) {
		if (layout != null) {
			float h = rect.bottom - rect.top;
			layout.setHeight(h);
			textHeight = layout.getHeight();
		}

		return textHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn unless the item has text and a style is bound.
		if (item.hasText() && style != null) {
			super.draw(canvas);
		}

	}

	public void layoutInRect(Rect rect, RectF container) {
		if (style != null) {
			bounds.set(rect);
			layoutText(style, item.getText(), style.getBackground(), container);
		}
	}

	public void layoutInBounds(RectF rect, RectF container) {
		if (style != null) {
			bounds.set(rect);
			layoutText(style, item.getText(), style.getBackground(), container);
		}
	}

	/**
	 * Style: cell and text's style. text String to display. background
	 * background drawable, can be null. container RectF of parent cell.
	 */
	private void layoutText(Appearance style, String text, Drawable background,
			RectF container) {
		if (outerBounds == null) {
			outerBounds = new RectF();
		}
		if (innerBounds == null) {
			innerBounds = new RectF();
		}

		int w = 0;
		int h = 0;
		// A background image sets the size; otherwise the text is measured, with height
		// fontMetrics.bottom - fontMetrics.top; with neither the size is 0 by 0.
		if (background != null) {
			// measure by background image
			h = background.getIntrinsicHeight();
			w = background.getIntrinsicWidth();
		} else if (text != null) {
			// measure by text size
			if (textPaint == null) {
				textPaint = PaintFactory.getCachedPaint();
			}
			textPaint.setTextSize(style.getTextSize());
			w = (int) textPaint.measureText(item.getText());
			fontMetrics = textPaint.getFontMetrics();
			h = (int) (fontMetrics.bottom - fontMetrics.top);
		}

		// Half the bounds' width, relative to bounds.left: bounds 100..300 and w 60 put the text
		// at 170..230.
		float centerLeft = (bounds.right - bounds.left)/2;

		// Every case anchors the bottom at the container's bottom minus margin and padding; CENTER
		// centers in bounds, RIGHT aligns to the container's right edge, any other value to its
		// left edge.
		switch (item.getTextAlign()) {
		case CENTER:
			innerBounds.left = centerLeft + bounds.left - w / 2;
			outerBounds.left = innerBounds.left - layout.getPadding().left;
			innerBounds.right = innerBounds.left + w;
			outerBounds.right = innerBounds.right + layout.getPadding().right;
			outerBounds.bottom = container.bottom - layout.getMargin().bottom;
			innerBounds.bottom = outerBounds.bottom - layout.getPadding().bottom;
			innerBounds.top = innerBounds.bottom - h;
			outerBounds.top = innerBounds.top - layout.getPadding().top;
			break;
		case RIGHT:
			outerBounds.right = container.right - layout.getMargin().right;
			innerBounds.right = outerBounds.right - layout.getPadding().right;
			innerBounds.left = innerBounds.right - w;
			outerBounds.left = innerBounds.left - layout.getPadding().left;
			outerBounds.bottom = container.bottom - layout.getMargin().bottom;
			innerBounds.bottom = outerBounds.bottom - layout.getPadding().bottom;
			innerBounds.top = innerBounds.bottom - h;
			outerBounds.top = innerBounds.top - layout.getPadding().top;
			break;
		default:
			outerBounds.left = container.left + layout.getMargin().left;
			innerBounds.left = outerBounds.left + layout.getPadding().left;
			innerBounds.right = innerBounds.left + w;
			outerBounds.right = innerBounds.right + layout.getPadding().right;
			outerBounds.bottom = container.bottom - layout.getMargin().bottom;
			innerBounds.bottom = outerBounds.bottom - layout.getPadding().bottom;
			innerBounds.top = innerBounds.bottom - h;
			outerBounds.top = innerBounds.top - layout.getPadding().top;
			break;
		}

		// If text is null, this.text, textSize and fontMetrics keep their values from an earlier
		// layout.
		if (text != null) {
			// fitText() modifies textPaint for the resultant text size
			if (textPaint == null) {
				textPaint = PaintFactory.getCachedPaint();
			}
			textPaint.setTextSize(style.getTextSize());
			this.text = DrawUtils.fitText(textPaint, text, innerBounds, true);
			// Size and metrics are read after fitting, and drawContent reapplies them to the paint
			// before drawing.
			textSize = textPaint.getTextSize();
			fontMetrics = textPaint.getFontMetrics();
		}
	}

	@Override
	public void bind(Object data) {
		super.bind(data);
		style = item.getCurrentSkin();
		layout = item.getLabelSize();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		if (text != null) {
			textPaint.setTextSize(textSize);
			textPaint.setColor(style.getLineSpacing());
			DrawUtils.drawAlignedText(canvas, textPaint, fontMetrics, text,
					innerBounds, style.getHorizontalAlign());
		}
	}
}
