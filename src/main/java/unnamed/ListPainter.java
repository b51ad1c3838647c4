package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Paints a LayoutHost: the background first, then the items over it. setLayout must run before
 * draw.
 */
public class ListPainter
  implements CanvasDrawable
{
  /**
   * Local bounds at the origin, sized to the layout; clipRect is the same rect rounded to
   * integers.
   */
  protected RectF bounds = new RectF();
  protected Rect clipRect = new Rect();
  protected LayoutHost layout;
  protected Paint paint = PaintFactory.getTextPaint();
  
  /**
   * A background drawable takes priority. Without one, getMaxLines() is passed as the fill colour.
   * getStrokeWidth() is always passed as the stroke colour, and 0 skips either pass. The radius
   * array needs at least two entries.
   */
  protected void drawBackground(Canvas paramCanvas)
  {
    Appearance localAppearance = layout.getStyle();
    float[] arrayOfFloat = localAppearance.getOffset();
    if (!DrawUtils.drawDrawable(paramCanvas, localAppearance.getBackground(), clipRect)) {
      DrawUtils.drawFilledShape(paramCanvas, paint, localAppearance.getMaxLines(), bounds, arrayOfFloat[0], arrayOfFloat[1]);
    }
    DrawUtils.drawStrokedShape(paramCanvas, paint, localAppearance.getStrokeWidth(), bounds, arrayOfFloat[0], arrayOfFloat[1]);
  }
  
  /**
   * Places an item-sized box at paramFloat along the main axis, with the layout margin on the
   * cross axis. Example: vertical mode, left margin 4, size 100x2, paramFloat 30 gives (4, 30,
   * 104, 32).
   */
  protected void drawItem(Canvas paramCanvas, Appearance paramAppearance, LayoutParams paramLayoutParams, float paramFloat, LayoutMode paramLayoutMode)
  {
    if (paramAppearance == null) {
      return;
    }
    float[] arrayOfFloat = paramAppearance.getOffset();
    int i = (int)paramLayoutParams.getWidth();
    int j = (int)paramLayoutParams.getHeight();
    int k;
    int m;
    int n;
    int i1;
    switch (paramLayoutMode)
    {
    case HORIZONTAL: 
      k = (int)paramFloat + 0;
      m = i + (int)paramFloat;
      n = layout.getLayout().getMargin().top + 0;
      i1 = j + layout.getLayout().getMargin().top;
      break;
    default: 
      k = layout.getLayout().getMargin().left + 0;
      m = i + layout.getLayout().getMargin().left;
      n = (int)paramFloat + 0;
      i1 = j + (int)paramFloat;
      break;
    }
    if (!DrawUtils.drawDrawable(paramCanvas, paramAppearance.getBackground(), k, n, m, i1)) {
      DrawUtils.drawFilledShape(paramCanvas, paint, paramAppearance.getMaxLines(), new RectF(k, n, m, i1), arrayOfFloat[0], arrayOfFloat[1]);
    }
  }
  
  /**
   * For each group, draws getItemOffset(k) consecutive items starting at the first index, and
   * stops at the last index even in the middle of a group.
   */
  protected void drawItems(Canvas paramCanvas)
  {
    int i = layout.getFirstIndex();
    int j = layout.getLastIndex();
    List localList = layout.getItems();
    for (int k = 0; (k < layout.getItemCount()) && (i < j); k++)
    {
      Appearance localAppearance = layout.getItemLayout(k);
      LayoutParams localLayoutParams1 = layout.getItemRect(k);
      int m = 0;
      while ((m < layout.getItemOffset(k)) && (i < j))
      {
        KeyController localKeyController = (KeyController)localList.get(i);
        localKeyController.drawKey(paramCanvas);
        LayoutParams localLayoutParams2 = localKeyController.getLayoutParams();
        switch (layout.getItemStyle(k))
        {
        default: 
          // The group appearance goes just past the item's far edge. Example: offsetY 10, height
          // 30, bottom padding 2 puts it at 42.
          drawItem(paramCanvas, localAppearance, localLayoutParams1, localLayoutParams2.getOffsetY() + localLayoutParams2.getHeight() + localLayoutParams2.getPadding().bottom, LayoutMode.VERTICAL);
          break;
        case HORIZONTAL: 
          drawItem(paramCanvas, localAppearance, localLayoutParams1, localLayoutParams2.getOffsetX() + localLayoutParams2.getWidth() + localLayoutParams2.getPadding().right, LayoutMode.HORIZONTAL);
        }
        i++;
        m++;
      }
    }
  }
  
  @Override
  public void draw(Canvas paramCanvas)
  {
    drawBackground(paramCanvas);
    drawItems(paramCanvas);
  }
  
  /**
   * Any object that is not a LayoutHost throws here. In this class, bounds are recomputed only
   * here, so a size change needs another call.
   */
  public void setLayout(Object paramObject)
  {
    layout = ((LayoutHost)paramObject);
    updateBounds(layout.getStyle(), layout.getLayout());
  }
  
  protected void updateBounds(Appearance paramAppearance, LayoutParams paramLayoutParams)
  {
    bounds.left = 0.0F;
    bounds.top = 0.0F;
    bounds.right = (bounds.left + paramLayoutParams.getWidth());
    bounds.bottom = (bounds.top + paramLayoutParams.getHeight());
    bounds.round(clipRect);
  }
}
