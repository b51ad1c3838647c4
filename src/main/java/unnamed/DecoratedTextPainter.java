package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * ImageTextCell with up to four extra painters. They are drawn after the base content in field
 * order, so later ones paint over earlier ones.
 */
public class DecoratedTextPainter
  extends ImageTextCell
{
  protected TextCell bottomDecor;
  protected TextOverlay leftDecor;
  protected IconTextItem rightDecor;
  protected TextCell topDecor;
  
  @Override
  protected void drawContent(Canvas paramCanvas)
  {
    super.drawContent(paramCanvas);
    if (leftDecor != null) {
      leftDecor.draw(paramCanvas);
    }
    if (rightDecor != null) {
      rightDecor.draw(paramCanvas);
    }
    if (topDecor != null) {
      topDecor.draw(paramCanvas);
    }
    if (bottomDecor != null) {
      bottomDecor.draw(paramCanvas);
    }
  }
  
  @Override
  protected void measure()
  {
    Drawable localDrawable;
    float f;
    // Each decoration is created once, on the first measure that needs it, and is never cleared
    // here.
    if ((item.hasText()) && (leftDecor == null))
    {
      leftDecor = new TextOverlay();
      leftDecor.bind(item);
    }
    if ((item.hasDescription()) && (rightDecor == null))
    {
      rightDecor = new IconTextItem();
      rightDecor.bind(item);
    }
    if ((item.getTag2() != null) && (topDecor == null))
    {
      topDecor = new TextCell(Alignment3.LEFT);
      topDecor.bind(item);
    }
    if ((item.getHint() != null) && (bottomDecor == null))
    {
      bottomDecor = new TextCell(Alignment3.RIGHT);
      bottomDecor.bind(item);
    }
    // The text decoration is laid out first, and the inner area starts after its right edge plus
    // the right padding. Example: right edge 40, padding 6 gives left 46.
    if ((item.hasText()) && (item.getTextAlign() == Alignment2.LEFT_OVERRIDE))
    {
      Rect localRect1 = new Rect();
      leftDecor.layoutInRect(localRect1, innerBounds);
      RectF localRectF3 = leftDecor.getBounds();
      float f8 = localRectF3.right;
      float f9 = item.getLayoutParams().getPadding().right;
      innerBounds.left = (f8 + f9);
    }
    // With a background drawable, each decoration shrinks imageBounds only when the existing gap
    // is smaller than it needs. Example: outer bottom 100, image bottom 90, need 16 gives a gap of
    // 10, so the image bottom becomes 84. wrappedText is left as it was.
    localDrawable = getContent().getBackground();
    if (localDrawable != null)
    {
      measureDrawable(localDrawable);
      if ((item.hasText()) && (item.getTextAlign() != Alignment2.LEFT_OVERRIDE))
      {
        f = leftDecor.measureHeight(outerBounds);
        if (outerBounds.bottom - imageBounds.bottom < f) {
          imageBounds.bottom = (int)(outerBounds.bottom - f);
        }
        leftDecor.layoutInRect(imageBounds, outerBounds);
      }
      if (item.hasDescription())
      {
        float f5 = rightDecor.measureHeight(outerBounds);
        if (imageBounds.top - outerBounds.top < f5) {
          imageBounds.top = (int)(f5 + outerBounds.top);
        }
        rightDecor.layoutInRect(imageBounds, outerBounds);
      }
      if (item.getTag2() != null)
      {
        float f6 = topDecor.measureWidth(outerBounds);
        if (imageBounds.left - outerBounds.left < f6) {
          imageBounds.left = (int)(f6 + outerBounds.left);
        }
        topDecor.layout(imageBounds, outerBounds);
      }
      if (item.getHint() != null)
      {
        float f7 = bottomDecor.measureWidth(outerBounds);
        if (outerBounds.right - imageBounds.right < f7) {
          imageBounds.right = (int)(outerBounds.right - f7);
        }
        bottomDecor.layout(imageBounds, outerBounds);
      }
      return;
    }
    // Without a drawable, each decoration cuts into innerBounds, so each one receives the area
    // already reduced by the ones before it.
    String str = item.getLabel();
    if (str != null)
    {
      if ((item.hasText()) && (item.getTextAlign() != Alignment2.LEFT_OVERRIDE))
      {
        float f1 = leftDecor.measureHeight(outerBounds);
        innerBounds.bottom -= f1;
        leftDecor.layoutInBounds(innerBounds, outerBounds);
      }
      if (item.hasDescription())
      {
        float f4 = rightDecor.measureHeight(outerBounds);
        innerBounds.top = (f4 + innerBounds.top);
        // The text is laid out early to learn its width. The decoration gets a rect that wide,
        // offset by half of it.
        if (item.getImageAlign() == Alignment4.RIGHT_OVERRIDE)
        {
          RectF localRectF2 = new RectF();
          localRectF2.set(innerBounds);
          layoutText(str);
          float f5 = paint2.measureText(wrappedText);
          localRectF2.right = (localRectF2.left + f5);
          rightDecor.setOffsetX(f5 / 2.0F);
          rightDecor.layoutInBounds(localRectF2, outerBounds);
        }
        else
        {
          rightDecor.layoutInBounds(innerBounds, outerBounds);
        }
      }
      if (item.getTag2() != null)
      {
        float f3 = topDecor.measureWidth(outerBounds);
        innerBounds.left = (f3 + innerBounds.left);
        topDecor.layout(innerBounds, outerBounds);
      }
      if (item.getHint() != null)
      {
        float f2 = bottomDecor.measureWidth(outerBounds);
        innerBounds.right -= f2;
        bottomDecor.layout(innerBounds, outerBounds);
      }
      // Laid out again after all decorations have shrunk the inner area.
      layoutText(str);
      return;
    }
    // With no text, wrappedText is cleared.
    wrappedText = null;
  }
}
