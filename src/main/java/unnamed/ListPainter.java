/*
 * Paints a list host: a background, then each visible item followed by a style box placed just
 * past that item's end. setLayout must run before draw, because it stores the host and sizes the
 * bounds and clip rect from the host's layout.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public class ListPainter
  implements CanvasDrawable
{
  /**
   * Local bounds with origin 0,0. clipRect is their rounded integer copy, used for drawable
   * backgrounds.
   */
  protected RectF bounds = new RectF();
  protected Rect clipRect = new Rect();
  protected LayoutHost layout;
  protected Paint paint = PaintFactory.getTextPaint();
  
  protected void drawBackground(Canvas canvas)
  {
    Appearance style = layout.getStyle();
    float[] radii = style.getOffset();
    // A background drawable takes precedence, and only without one is the getMaxLines value used
    // as a fill color. The stroke is tried either way, with the getStrokeWidth value as its color,
    // and is skipped when that value is 0.
    if (!DrawUtils.drawDrawable(canvas, style.getBackground(), clipRect)) {
      DrawUtils.drawFilledShape(canvas, paint, style.getMaxLines(), bounds, radii[0], radii[1]);
    }
    DrawUtils.drawStrokedShape(canvas, paint, style.getStrokeWidth(), bounds, radii[0], radii[1]);
  }
  
  /**
   * Places an item-sized box at position along the main axis, with the layout margin on the
   * cross axis. Example: vertical mode, left margin 4, size 100x2, position 30 gives (4, 30,
   * 104, 32).
   */
  protected void drawItem(Canvas canvas, Appearance style, LayoutParams itemRect, float position, LayoutMode mode)
  {
    if (style == null) {
      return;
    }
    // getOffset must hold at least two values, used as the x and y corner radii.
    float[] radii = style.getOffset();
    int width = (int)itemRect.getWidth();
    int height = (int)itemRect.getHeight();
    int left;
    int right;
    int top;
    int bottom;
    switch (mode)
    {
    case HORIZONTAL: 
      left = (int)position + 0;
      right = width + (int)position;
      top = layout.getLayout().getMargin().top + 0;
      bottom = height + layout.getLayout().getMargin().top;
      break;
    default: 
      left = layout.getLayout().getMargin().left + 0;
      right = width + layout.getLayout().getMargin().left;
      top = (int)position + 0;
      bottom = height + (int)position;
      break;
    }
    if (!DrawUtils.drawDrawable(canvas, style.getBackground(), left, top, right, bottom)) {
      DrawUtils.drawFilledShape(canvas, paint, style.getMaxLines(), new RectF(left, top, right, bottom), radii[0], radii[1]);
    }
  }
  
  /**
   * For each group, draws getItemOffset(group) consecutive items starting at the first index, and
   * stops at the last index even in the middle of a group.
   */
  protected void drawItems(Canvas canvas)
  {
    int index = layout.getFirstIndex();
    int lastIndex = layout.getLastIndex();
    List items = layout.getItems();
    for (int group = 0; (group < layout.getItemCount()) && (index < lastIndex); group++)
    {
      Appearance groupStyle = layout.getItemLayout(group);
      LayoutParams groupRect = layout.getItemRect(group);
      int count = 0;
      while ((count < layout.getItemOffset(group)) && (index < lastIndex))
      {
        KeyController item = (KeyController)items.get(index);
        item.drawKey(canvas);
        LayoutParams itemLayout = item.getLayoutParams();
        switch (layout.getItemStyle(group))
        {
        default: 
          // The box starts at the item's bottom plus its bottom padding. Example: an item at y 20
          // with height 40 and padding 6 gives position 66.
          drawItem(canvas, groupStyle, groupRect, itemLayout.getOffsetY() + itemLayout.getHeight() + itemLayout.getPadding().bottom, LayoutMode.VERTICAL);
          break;
        case HORIZONTAL: 
          // Horizontal groups use the item's right edge plus its right padding instead.
          drawItem(canvas, groupStyle, groupRect, itemLayout.getOffsetX() + itemLayout.getWidth() + itemLayout.getPadding().right, LayoutMode.HORIZONTAL);
        }
        index++;
        count++;
      }
    }
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    drawBackground(canvas);
    drawItems(canvas);
  }
  
  public void setLayout(Object host)
  {
    layout = ((LayoutHost)host);
    updateBounds(layout.getStyle(), layout.getLayout());
  }
  
  protected void updateBounds(Appearance style, LayoutParams layoutParams)
  {
    // Bounds ignore the layout offset, so drawing is relative to the host's own top-left corner.
    bounds.left = 0.0F;
    bounds.top = 0.0F;
    bounds.right = (bounds.left + layoutParams.getWidth());
    bounds.bottom = (bounds.top + layoutParams.getHeight());
    bounds.round(clipRect);
  }
}
