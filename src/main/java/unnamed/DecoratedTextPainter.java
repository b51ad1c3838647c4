/*
 * Extends an image-and-text cell with up to four decorations bound to the same item, for text,
 * description, tag2 and hint. measure creates each decoration the first time the item has that
 * feature and reserves room for it along one edge. That room comes out of imageBounds when a
 * background drawable exists, or out of innerBounds otherwise. drawContent paints the base cell
 * and then each decoration that exists.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DecoratedTextPainter
  extends ImageTextCell
{
  protected TextCell bottomDecor;
  protected TextOverlay leftDecor;
  protected IconTextItem rightDecor;
  protected TextCell topDecor;
  
  @Override
  protected void drawContent(Canvas canvas)
  {
    super.drawContent(canvas);
    // Drawn after super so the decorations sit on top of the base content.
    if (leftDecor != null) {
      leftDecor.draw(canvas);
    }
    if (rightDecor != null) {
      rightDecor.draw(canvas);
    }
    if (topDecor != null) {
      topDecor.draw(canvas);
    }
    if (bottomDecor != null) {
      bottomDecor.draw(canvas);
    }
  }
  
  @Override
  protected void measure()
  {
    Drawable background;
    float leftDecorHeight;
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
      topDecor = new TextCell(TextCellAlignment.LEFT);
      topDecor.bind(item);
    }
    if ((item.getHint() != null) && (bottomDecor == null))
    {
      bottomDecor = new TextCell(TextCellAlignment.RIGHT);
      bottomDecor.bind(item);
    }
    // With LEFT_OVERRIDE, the text decoration is laid out first against an empty rect. The inner
    // area then starts after its right edge plus the item's right padding.
    if ((item.hasText()) && (item.getTextAlign() == KeyTextAlignment.LEFT_OVERRIDE))
    {
      Rect emptyRect = new Rect();
      leftDecor.layoutInRect(emptyRect, innerBounds);
      RectF leftDecorBounds = leftDecor.getBounds();
      float leftDecorRight = leftDecorBounds.right;
      float paddingRight = item.getLayoutParams().getPadding().right;
      innerBounds.left = (leftDecorRight + paddingRight);
    }
    // With a background drawable, a decoration pushes an image edge inward only when the gap
    // between the image and the outer bounds is too small for it.
    background = getContent().getBackground();
    if (background != null)
    {
      measureDrawable(background);
      if ((item.hasText()) && (item.getTextAlign() != KeyTextAlignment.LEFT_OVERRIDE))
      {
        leftDecorHeight = leftDecor.measureHeight(outerBounds);
        // Example: outer bottom 100, image bottom 95 and decoration height 12. The 5-pixel gap is
        // short, so image bottom becomes 88.
        if (outerBounds.bottom - imageBounds.bottom < leftDecorHeight) {
          imageBounds.bottom = (int)(outerBounds.bottom - leftDecorHeight);
        }
        leftDecor.layoutInRect(imageBounds, outerBounds);
      }
      if (item.hasDescription())
      {
        float rightDecorHeight = rightDecor.measureHeight(outerBounds);
        if (imageBounds.top - outerBounds.top < rightDecorHeight) {
          imageBounds.top = (int)(rightDecorHeight + outerBounds.top);
        }
        rightDecor.layoutInRect(imageBounds, outerBounds);
      }
      if (item.getTag2() != null)
      {
        float topDecorWidth = topDecor.measureWidth(outerBounds);
        if (imageBounds.left - outerBounds.left < topDecorWidth) {
          imageBounds.left = (int)(topDecorWidth + outerBounds.left);
        }
        topDecor.layout(imageBounds, outerBounds);
      }
      if (item.getHint() != null)
      {
        float bottomDecorWidth = bottomDecor.measureWidth(outerBounds);
        if (outerBounds.right - imageBounds.right < bottomDecorWidth) {
          imageBounds.right = (int)(outerBounds.right - bottomDecorWidth);
        }
        bottomDecor.layout(imageBounds, outerBounds);
      }
      // Returning here means the label layout below runs only when there is no background
      // drawable.
      return;
    }
    String label = item.getLabel();
    if (label != null)
    {
      if ((item.hasText()) && (item.getTextAlign() != KeyTextAlignment.LEFT_OVERRIDE))
      {
        float leftHeight = leftDecor.measureHeight(outerBounds);
        // Without a background, the decorations take space directly from innerBounds: text from
        // the bottom, description from the top, tag2 from the left and hint from the right.
        innerBounds.bottom -= leftHeight;
        leftDecor.layoutInBounds(innerBounds, outerBounds);
      }
      if (item.hasDescription())
      {
        float rightHeight = rightDecor.measureHeight(outerBounds);
        innerBounds.top = (rightHeight + innerBounds.top);
        // RIGHT_OVERRIDE narrows the description's area to the label's measured width, starting at
        // innerBounds.left, and offsets it by half that width.
        if (item.getImageAlign() == KeyImageAlignment.RIGHT_OVERRIDE)
        {
          RectF textArea = new RectF();
          textArea.set(innerBounds);
          layoutText(label);
          float textWidth = paint2.measureText(wrappedText);
          textArea.right = (textArea.left + textWidth);
          rightDecor.setOffsetX(textWidth / 2.0F);
          rightDecor.layoutInBounds(textArea, outerBounds);
        }
        else
        {
          rightDecor.layoutInBounds(innerBounds, outerBounds);
        }
      }
      if (item.getTag2() != null)
      {
        float topWidth = topDecor.measureWidth(outerBounds);
        innerBounds.left = (topWidth + innerBounds.left);
        topDecor.layout(innerBounds, outerBounds);
      }
      if (item.getHint() != null)
      {
        float bottomWidth = bottomDecor.measureWidth(outerBounds);
        innerBounds.right -= bottomWidth;
        bottomDecor.layout(innerBounds, outerBounds);
      }
      // Runs after every decoration has taken its share, so the label is wrapped to the final
      // innerBounds.
      layoutText(label);
      return;
    }
    // With no background and no label there is nothing to wrap.
    wrappedText = null;
  }
}
