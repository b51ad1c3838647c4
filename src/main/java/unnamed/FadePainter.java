/*
 * Draws the list as ListPainter does, then overlays fades where items extend past the visible
 * range. hasMoreBelow and hasMoreAbove decide this from the host's first and last indices and the
 * item offsets. drawFades places one fade across the item rect and one across the content rect at
 * the area's bottom. Each uses a style's background drawable if present, or a vertical gradient
 * shader otherwise.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.List;

public class FadePainter
  extends ListPainter
{
  /**
   * The paints, shaders and matrix are created together on the first fade draw and reused
   * afterward, so the shader colors are fixed at that time.
   */
  protected Paint bottomPaint;
  protected Shader bottomShader;
  protected Matrix gradientMatrix;
  protected Paint topPaint;
  protected Shader topShader;
  
  private void drawFades(Canvas canvas)
  {
    ScrollableListArea listArea = (ScrollableListArea)layout;
    Appearance normalStyle = listArea.getNormalStyle();
    LayoutParams itemRect = listArea.getItemRect();
    Appearance candidateStyle = listArea.getCandidateStyle();
    LayoutParams contentRect = listArea.getContentRect();
    if ((normalStyle == null) || (candidateStyle == null)) {
      return;
    }
    boolean moreAbove = hasMoreAbove();
    boolean moreBelow = hasMoreBelow();
    LayoutParams areaLayout = listArea.getLayout();
    // The value from each style's getMaxLines serves as the gradient color here.
    int topColor = normalStyle.getMaxLines();
    int bottomColor = candidateStyle.getMaxLines();
    if ((topPaint == null) || (bottomPaint == null))
    {
      topPaint = new Paint();
      bottomPaint = new Paint();
      gradientMatrix = new Matrix();
      if (topColor != 0)
      {
        // A nonzero color fades from its fully opaque form to the same RGB with zero alpha. The
        // gradient spans unit height and is later scaled to the target height.
        topShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, 0xFF000000 | topColor, topColor & 0xFFFFFF, Shader.TileMode.CLAMP);
        topPaint.setShader(topShader);
        topPaint.setXfermode(null);
      }
      else
      {
        topShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, Color.BLACK, 0, Shader.TileMode.CLAMP);
        topPaint.setShader(topShader);
        // With no color, an opaque-to-clear gradient under DST_OUT erases existing pixels, most
        // strongly at the gradient's start, so the drawn content fades out.
        topPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      }
      if (bottomColor != 0)
      {
        bottomShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, 0xFF000000 | bottomColor, 0xFFFFFF & bottomColor, Shader.TileMode.CLAMP);
        bottomPaint.setShader(bottomShader);
        bottomPaint.setXfermode(null);
      }
      else
      {
        bottomShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, Color.BLACK, 0, Shader.TileMode.CLAMP);
        bottomPaint.setShader(bottomShader);
        bottomPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      }
    }
    int saveCount = canvas.getSaveCount();
    if (moreBelow)
    {
      Drawable normalBackground = normalStyle.getBackground();
      if (normalBackground != null)
      {
        normalBackground.setBounds((int)itemRect.getOffsetX(), (int)itemRect.getOffsetY(), (int)(itemRect.getOffsetX() + itemRect.getWidth()), (int)(itemRect.getOffsetY() + itemRect.getHeight()));
        normalBackground.draw(canvas);
      }
      else
      {
        // Stretches the unit gradient to the item rect's height and moves it onto the rect, opaque
        // at its top.
        gradientMatrix.setScale(1.0F, itemRect.getHeight());
        gradientMatrix.postTranslate(itemRect.getOffsetX(), itemRect.getOffsetY());
        topShader.setLocalMatrix(gradientMatrix);
        canvas.drawRect((int)itemRect.getOffsetX(), (int)itemRect.getOffsetY(), (int)(itemRect.getOffsetX() + itemRect.getWidth()), (int)(itemRect.getOffsetY() + itemRect.getHeight()), topPaint);
      }
    }
    if (moreAbove)
    {
      Drawable candidateBackground = candidateStyle.getBackground();
      if (candidateBackground != null)
      {
        int left = (int)contentRect.getOffsetX();
        int right = (int)(contentRect.getOffsetX() + contentRect.getWidth());
        int top = (int)(contentRect.getOffsetY() + areaLayout.getHeight() - contentRect.getHeight());
        candidateBackground.setBounds(left, top, right, (int)(top + contentRect.getHeight()));
        candidateBackground.draw(canvas);
      }
      else
      {
        gradientMatrix.setScale(1.0F, contentRect.getHeight());
        // Rotating 180 degrees flips the gradient upward. After the translation it runs from
        // opaque at the area's bottom edge to clear one content height above it.
        gradientMatrix.postRotate(180.0F);
        gradientMatrix.postTranslate(contentRect.getOffsetX(), areaLayout.getOffsetY() + areaLayout.getHeight());
        bottomShader.setLocalMatrix(gradientMatrix);
        canvas.drawRect((int)contentRect.getOffsetX(), (int)(areaLayout.getOffsetY() + areaLayout.getHeight() - contentRect.getHeight()), (int)(contentRect.getOffsetX() + contentRect.getWidth()), (int)(areaLayout.getOffsetY() + areaLayout.getHeight()), bottomPaint);
      }
    }
    canvas.restoreToCount(saveCount);
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    super.draw(canvas);
    drawFades(canvas);
  }
  
  public boolean hasMoreAbove()
  {
    int rowCount = layout.getRowCount();
    if (rowCount != 0)
    {
      LayoutParams areaLayout = layout.getLayout();
      int visibleBottom = (int)(areaLayout.getHeight() - areaLayout.getMargin().bottom);
      List items = layout.getItems();
      int lastIndex = layout.getLastIndex();
      if ((lastIndex < rowCount) && (lastIndex >= 0)) {
        return true;
      }
      // At the last row, more remains only if the last item's bottom passes the height minus the
      // bottom margin. Example: height 200, margin 10, item top 170 and height 40 give 210 > 190,
      // so the result is true.
      if (lastIndex == rowCount)
      {
        LayoutParams lastItemLayout = ((KeyController)items.get(lastIndex - 1)).getLayoutParams();
        float lastItemTop = lastItemLayout.getOffsetY();
        return (int)(lastItemLayout.getHeight() + lastItemTop) > visibleBottom;
      }
    }
    return false;
  }
  
  public boolean hasMoreBelow()
  {
    if (layout.getRowCount() != 0)
    {
      List items = layout.getItems();
      int firstIndex = layout.getFirstIndex();
      // Skipped rows at the start, or a first item scrolled to a negative offset, count as more
      // content.
      if (firstIndex > 0) {
        return true;
      }
      if (firstIndex == 0) {
        return ((KeyController)items.get(firstIndex)).getLayoutParams().getOffsetY() < 0.0F;
      }
    }
    return false;
  }
}
