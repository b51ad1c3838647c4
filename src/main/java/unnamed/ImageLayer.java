/*
 * Draws one animated image cell in a box that starts at the canvas origin and has the bound width
 * and height. The background is drawn first, either as a fitted drawable or, when there is none,
 * as a rectangle filled with a color. The frame chosen by position is drawn on top. bind must run
 * before draw, because it fills the animation, background and size fields from a LayoutGroup.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ImageLayer implements CanvasDrawable { 
    /**
     * Frame index into the animation's drawables; values at or past the drawable count fall back
     * to the last drawable.
     */
    private int position;

    private LayoutGroup itemData;
    private AnimationConfig imageData;
    private Appearance background;
    private LayoutParams size;
    private Paint paint;
    
    private void drawImage(Canvas canvas) {
        int index = position;
        int drawableLength = imageData.getDrawables().length;
        // With 3 drawables, position 5 selects index 2, the last one.
        Drawable drawable = drawableLength > index ?
                imageData.getDrawables()[index] :
                imageData.getDrawables()[drawableLength - 1];
        float left = .0f;
        float top = .0f;
        float right = left + size.getWidth();
        float bottom = top + size.getHeight();
        
        RectF rcTarget = new RectF(left, top, right, bottom);
        // The drawable's intrinsic size is fitted into the cell box, and the drawable is drawn
        // into the resulting rectangle.
        Rect rcDraw = DrawUtils.fitRect(rcTarget, drawable
        		.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        DrawUtils.drawDrawable(canvas, drawable, rcDraw);
    }
    
    private void drawBackground(Canvas canvas) {
        Drawable drawable = background.getBackground();
    	// The value from getMaxLines is used as the fill color, and 0 means no color fill.
    	int bgColor = background.getMaxLines();
        float left = .0f;
        float top = .0f;
        float right = left + size.getWidth();
        float bottom = top + size.getHeight();
        if (drawable != null) {
        	RectF rcTarget = new RectF(left, top, right, bottom);
        	Rect rcDraw = DrawUtils.fitRect(rcTarget, drawable
        			.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        	DrawUtils.drawDrawable(canvas, drawable, rcDraw);
        } else if (bgColor != 0) {
            // The fill paint is created on the first color fill and reused after that.
            if (paint == null) {
                paint = PaintFactory.createFillPaint();
            }
            
        	RectF rcDraw = new RectF(left, top, right, bottom);

        	DrawUtils.drawFilledShape(canvas, paint, bgColor, rcDraw, .0f, .0f);
            
        }
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    @Override
    public void draw(Canvas canvas) {
        drawBackground(canvas);
        drawImage(canvas);
    }
    
    public void bind(Object data) {
        // data must be a LayoutGroup, or this cast throws.
        itemData = (LayoutGroup) data;
        imageData = itemData.getAnimation();
        background = itemData.getEndBackground();
        size = itemData.getLayoutParams();
    }
}
