package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Adds edge fades on top of the ListPainter output. The layout must be a ScrollableListArea,
 * because drawFades casts it.
 */
public class FadePainter
  extends ListPainter
{
  protected Paint bottomPaint;
  protected Shader bottomShader;
  protected Matrix gradientMatrix;
  protected Paint topPaint;
  protected Shader topShader;
  
  private void drawFades(Canvas paramCanvas)
  {
    ScrollableListArea localScrollableListArea = (ScrollableListArea)layout;
    Appearance localAppearance1 = localScrollableListArea.getNormalStyle();
    LayoutParams localLayoutParams1 = localScrollableListArea.getItemRect();
    Appearance localAppearance2 = localScrollableListArea.getCandidateStyle();
    LayoutParams localLayoutParams2 = localScrollableListArea.getContentRect();
    // Without both styles, no fade is drawn.
    if ((localAppearance1 == null) || (localAppearance2 == null)) {
      return;
    }
    boolean bool1 = hasMoreAbove();
    boolean bool2 = hasMoreBelow();
    LayoutParams localLayoutParams3 = localScrollableListArea.getLayout();
    int j = localAppearance1.getMaxLines();
    int k = localAppearance2.getMaxLines();
    // Paints and shaders are built once, from the colours current on the first draw; later colour
    // changes are not picked up.
    if ((topPaint == null) || (bottomPaint == null))
    {
      topPaint = new Paint();
      bottomPaint = new Paint();
      Matrix localMatrix = new Matrix();
      gradientMatrix = localMatrix;
      if (j != 0)
      {
        // The gradient runs over a unit height from the opaque colour to the same RGB at alpha 0.
        // Example: 0x80FF0000 fades from 0xFFFF0000 to 0x00FF0000.
        topShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, 0xFF000000 | j, j & 0xFFFFFF, Shader.TileMode.CLAMP);
        topPaint.setShader(topShader);
        topPaint.setXfermode(null);
      }
      else
      {
        // For colour 0, DST_OUT with a black-to-transparent gradient erases the content beneath in
        // proportion to alpha instead of painting a colour.
        topShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, -16777216, 0, Shader.TileMode.CLAMP);
        topPaint.setShader(topShader);
        topPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      }
      if (k != 0)
      {
        bottomShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, 0xFF000000 | k, 0xFFFFFF & k, Shader.TileMode.CLAMP);
        bottomPaint.setShader(bottomShader);
        bottomPaint.setXfermode(null);
      }
      else
      {
        bottomShader = new LinearGradient(0.0F, 0.0F, 0.0F, 1.0F, -16777216, 0, Shader.TileMode.CLAMP);
        bottomPaint.setShader(bottomShader);
        bottomPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      }
    }
    // Restored to this depth after both fades.
    int m = paramCanvas.getSaveCount();
    // hasMoreBelow() controls the fade at the item rect drawn with topPaint; hasMoreAbove()
    // controls the one at the layout's bottom edge.
    if (bool2)
    {
      Drawable localDrawable2 = localAppearance1.getBackground();
      if (localDrawable2 != null)
      {
        localDrawable2.setBounds((int)localLayoutParams1.getOffsetX(), (int)localLayoutParams1.getOffsetY(), (int)(localLayoutParams1.getOffsetX() + localLayoutParams1.getWidth()), (int)(localLayoutParams1.getOffsetY() + localLayoutParams1.getHeight()));
        localDrawable2.draw(paramCanvas);
      }
      else
      {
        // Scaling the unit gradient by the rect height and translating it maps it onto the rect.
        // Example: offsetY 20, height 16 spans y = 20..36.
        gradientMatrix.setScale(1.0F, localLayoutParams1.getHeight());
        gradientMatrix.postTranslate(localLayoutParams1.getOffsetX(), localLayoutParams1.getOffsetY());
        topShader.setLocalMatrix(gradientMatrix);
        paramCanvas.drawRect((int)localLayoutParams1.getOffsetX(), (int)localLayoutParams1.getOffsetY(), (int)(localLayoutParams1.getOffsetX() + localLayoutParams1.getWidth()), (int)(localLayoutParams1.getOffsetY() + localLayoutParams1.getHeight()), topPaint);
      }
    }
    if (bool1)
    {
      Drawable localDrawable1 = localAppearance2.getBackground();
      if (localDrawable1 != null)
      {
        int i4 = (int)localLayoutParams2.getOffsetX();
        int i2 = (int)(localLayoutParams2.getOffsetX() + localLayoutParams2.getWidth());
        // The drawable's bottom edge lands at content offsetY + layout height.
        int i5 = (int)(localLayoutParams2.getOffsetY() + localLayoutParams3.getHeight() - localLayoutParams2.getHeight());
        localDrawable1.setBounds(i4, i5, i2, (int)(i5 + localLayoutParams2.getHeight()));
        localDrawable1.draw(paramCanvas);
      }
      else
      {
        gradientMatrix.setScale(1.0F, localLayoutParams2.getHeight());
        // The 180 degree turn about the origin flips the gradient so its opaque end sits at the
        // bottom. Example: layout bottom 200, fade height 20 gives opaque at 200 and transparent
        // at 180.
        gradientMatrix.postRotate(180.0F);
        gradientMatrix.postTranslate(localLayoutParams2.getOffsetX(), localLayoutParams3.getOffsetY() + localLayoutParams3.getHeight());
        bottomShader.setLocalMatrix(gradientMatrix);
        paramCanvas.drawRect((int)localLayoutParams2.getOffsetX(), (int)(localLayoutParams3.getOffsetY() + localLayoutParams3.getHeight() - localLayoutParams2.getHeight()), (int)(localLayoutParams2.getOffsetX() + localLayoutParams2.getWidth()), (int)(localLayoutParams3.getOffsetY() + localLayoutParams3.getHeight()), bottomPaint);
      }
    }
    paramCanvas.restoreToCount(m);
  }
  
  @Override
  public void draw(Canvas paramCanvas)
  {
    super.draw(paramCanvas);
    drawFades(paramCanvas);
  }
  
  /**
   * True when the last index lies in 0..rowCount-1. When it equals rowCount, true only if the last
   * item's bottom passes the layout height minus the bottom margin. Example: height 200, margin
   * 10, item at 170 with height 30 gives 200 > 190. Any other index gives false.
   */
  public boolean hasMoreAbove()
  {
    int i = layout.getRowCount();
    if (i != 0)
    {
      LayoutParams localLayoutParams = layout.getLayout();
      int k = (int)(localLayoutParams.getHeight() - localLayoutParams.getMargin().bottom);
      List localList = layout.getItems();
      int n = layout.getLastIndex();
      if ((n < i) && (n >= 0)) {
        return true;
      }
      if (n == i)
      {
        LayoutParams localLayoutParams1 = ((KeyController)localList.get(n - 1)).getLayoutParams();
        float f1 = localLayoutParams1.getOffsetY();
        return (int)(localLayoutParams1.getHeight() + f1) > k;
      }
    }
    return false;
  }
  
  /**
   * True when the first index is past 0, or when the first item has been scrolled to a negative
   * offsetY. Zero rows give false.
   */
  public boolean hasMoreBelow()
  {
    if (layout.getRowCount() != 0)
    {
      List localList = layout.getItems();
      int j = layout.getFirstIndex();
      if (j > 0) {
        return true;
      }
      if (j == 0) {
        return ((KeyController)localList.get(j)).getLayoutParams().getOffsetY() < 0.0F;
      }
    }
    return false;
  }
}
