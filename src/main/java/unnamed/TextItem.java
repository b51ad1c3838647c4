/*
 * Fits an item's label into the cell's inner bounds during measure, then draws it aligned,
 * coloured and optionally underlined according to the cell's appearance. measure must run before
 * drawContent, which reads the fitted text, size and metrics that measure stores.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextItem extends BaseCell
{
	
	protected Paint paint2;
	protected RectF bounds;
	protected String wrappedText;
	protected float textSize;
	protected Paint.FontMetrics fontMetrics;
	
	public TextItem()
	{
		this.paint2 = PaintFactory.getCachedPaint();
	}
	
	@Override
	protected void measure()
	{
		String text = this.item.getLabel();
		layoutText(text);
	}
	
	/**
	 * A null label clears wrappedText so nothing is drawn. Otherwise bounds copies innerBounds as
	 * they are now, and the fitted size is saved for drawing.
	 */
	protected void layoutText(String text)
	{
		if (text != null) {
			if (this.bounds == null) {
			    this.bounds = new RectF();
			}
			this.bounds.set(this.innerBounds);
			final Appearance content = this.getContent();
			this.paint2.setTextSize(content.getTextSize());
			this.wrappedText = DrawUtils.fitText(this.paint2, text, this.bounds, this.visible);
			this.textSize = this.paint2.getTextSize();
			this.fontMetrics = this.paint2.getFontMetrics();
		}
		else {
		    this.wrappedText = null;
		}
	}
	
	@Override
	protected void drawContent(Canvas canvas)
	{
		if (this.wrappedText == null) {
			return;
		} 

		final Appearance content = this.getContent();
		this.paint2.setTextSize(this.textSize);
		this.paint2.setColor(content.getLineSpacing());
		// Underline is set in both cases because paint2 keeps its settings between draws.
		if (content.getFontStyle() == FontStyle.UNDERLINE) {
			this.paint2.setUnderlineText(true);
		}
		else {
			this.paint2.setUnderlineText(false);
		}
	    DrawUtils.drawAlignedText(canvas, this.paint2, this.fontMetrics, this.wrappedText, this.bounds, content.getHorizontalAlign());
	}
	
}
