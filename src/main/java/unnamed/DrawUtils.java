package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class DrawUtils
{
  /**
   * Drops one character per pass until the text fits within the width plus 0.5 px. A true flag
   * keeps the start and appends the marker; false keeps the end and prepends it. At least one
   * character is always kept, so the result can still be too wide.
   */
  private static String ellipsize(Paint paramPaint, String paramString1, float paramFloat, String paramString2, boolean paramBoolean)
  {
    int i = paramString1.length();
    String str1 = paramString1;
    int j = i;
    // From the second pass on, the measured width includes the marker.
    while (!(paramPaint.measureText(str1) <= 0.5D + paramFloat) && (j > 1))
    {
      j--;
      if (paramBoolean) {
        str1 = paramString1.substring(0, j);
      } else {
        // Keeps the last j characters.
        str1 = paramString1.substring(i - j, i);
      }
      if (!TextUtils.isEmpty(paramString2))
      {
        String str2;
        if (paramBoolean) {
          str2 = str1.concat(paramString2);
        } else {
          str2 = paramString2.concat(str1);
        }
        str1 = str2;
      }
    }
    return str1;
  }
  
  /**
   * Scales the size down uniformly only when it exceeds the rect in either dimension, never up,
   * then centres it. Example: rect 100x50, size 200x40 gives scale min(0.5, 1.25) = 0.5, so
   * 100x20, placed 15 px below the rect top.
   */
  public static Rect fitRect(RectF paramRectF, int paramInt1, int paramInt2)
  {
    float f1 = paramRectF.width();
    float f2 = paramRectF.height();
    if ((f1 < paramInt1) || (f2 < paramInt2))
    {
      float f3 = Math.min(f1 / paramInt1, f2 / paramInt2);
      paramInt1 = (int)(paramInt1 * f3);
      paramInt2 = (int)(f3 * paramInt2);
    }
    float f4 = paramRectF.left + (paramRectF.width() - paramInt1) / 2.0F;
    float f5 = paramRectF.top + (paramRectF.height() - paramInt2) / 2.0F;
    Rect localRect = new Rect(0, 0, paramInt1, paramInt2);
    // Casting to int truncates the centred offsets rather than rounding them.
    localRect.offsetTo((int)f4, (int)f5);
    return localRect;
  }
  
  /**
   * Returns null for empty text, a zero-width or zero-height rect, or a text size that is not
   * positive. With the flag set, the paint's text size is changed in place and the caller sees it.
   * The string is returned even if it still does not fit at size 1.
   */
  public static String fitText(Paint paramPaint, String paramString, RectF paramRectF, boolean paramBoolean)
  {
    if ((paramString == null) || (paramString.length() == 0)) {
      return null;
    }
    float f1 = paramRectF.width();
    float f2 = paramRectF.height();
    if ((f1 == 0.0F) || (f2 == 0.0F)) {
      return null;
    }
    float f3 = paramPaint.getTextSize();
    float f4 = paramPaint.measureText(paramString);
    if (!(f3 > 0.0F)) {
      return null;
    }
    if (paramBoolean)
    {
      Paint.FontMetrics localFontMetrics = paramPaint.getFontMetrics();
      // Both comparisons are strict, so text exactly as wide or tall as the rect still shrinks by
      // one more step.
      for (float f5 = localFontMetrics.bottom - localFontMetrics.top; (f3 > 1.0F) && (!(f4 < f1) || !(f5 < f2)); )
      {
        f3 -= 1.0F;
        paramPaint.setTextSize(f3);
        f4 = paramPaint.measureText(paramString);
        Paint.FontMetrics localFontMetrics2 = paramPaint.getFontMetrics();
        f5 = localFontMetrics2.bottom - localFontMetrics2.top;
      }
    }
    else if (f4 > f1)
    {
      // A single character that does not fit cannot be ellipsized, so null is returned.
      if (paramString.length() <= 1) {
        return null;
      }
      return ellipsize(paramPaint, paramString, f1, "...", false);
    }
    return paramString;
  }
  
  /**
   * Centres the line box (bottom - top) vertically. Every alignment other than LEFT and RIGHT is
   * centred horizontally.
   */
  public static void drawAlignedText(Canvas paramCanvas, Paint paramPaint, Paint.FontMetrics paramFontMetrics, String paramString, RectF paramRectF, Alignment paramAlignment)
  {
    if ((paramString == null) || (paramString.length() == 0)) {
      return;
    }
    float f1 = paramFontMetrics.bottom - paramFontMetrics.top;
    float f2 = paramRectF.width();
    float f3 = (paramRectF.height() - f1) / 2.0F;
    float f5;
    if (paramAlignment == Alignment.LEFT)
    {
      float f4 = 0.0F;
      f5 = f4 + paramRectF.left;
    }
    else
    {
      float f6 = paramPaint.measureText(paramString);
      float f7;
      if (paramAlignment == Alignment.RIGHT) {
        f7 = f2 - f6;
      } else {
        f7 = (f2 - f6) / 2.0F;
      }
      f5 = f7 + paramRectF.left;
    }
    // metrics.top is negative, so subtracting it moves the baseline down. Example: rect height 40,
    // line height 20, top -16 gives a gap of 10 and a baseline at rect top + 26.
    float f8 = paramRectF.top + f3 - paramFontMetrics.top;
    paramCanvas.drawText(paramString, f5, f8, paramPaint);
  }
  
  /**
   * Colour 0 means no fill and returns false; callers can use the result to tell whether anything
   * was drawn. A rounded rect is used when either radius is positive.
   */
  public static boolean drawFilledShape(Canvas paramCanvas, Paint paramPaint, int paramInt, RectF paramRectF, float paramFloat1, float paramFloat2)
  {
    boolean bool = false;
    if (paramInt != 0)
    {
      paramPaint.setColor(paramInt);
      paramPaint.setStyle(Paint.Style.FILL);
      if ((paramFloat1 > 0.0F) || (paramFloat2 > 0.0F)) {
        paramCanvas.drawRoundRect(paramRectF, paramFloat1, paramFloat2, paramPaint);
      } else {
        paramCanvas.drawRect(paramRectF, paramPaint);
      }
      bool = true;
    }
    return bool;
  }
  
  /**
   * Returns false without drawing when there is no drawable, so callers can fall back to a fill.
   */
  public static boolean drawDrawable(Canvas paramCanvas, Drawable paramDrawable, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    boolean bool = false;
    if (paramDrawable != null)
    {
      paramDrawable.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
      paramDrawable.draw(paramCanvas);
      bool = true;
    }
    return bool;
  }
  
  public static boolean drawDrawable(Canvas paramCanvas, Drawable paramDrawable, Rect paramRect)
  {
    boolean bool = false;
    if ((paramDrawable != null) && (paramRect != null))
    {
      paramDrawable.setBounds(paramRect.left, paramRect.top, paramRect.right, paramRect.bottom);
      paramDrawable.draw(paramCanvas);
      bool = true;
    }
    return bool;
  }
  
  /**
   * Colour 0 skips the stroke. Any non-zero radius, negative ones included, takes the rounded-rect
   * path.
   */
  public static boolean drawStrokedShape(Canvas paramCanvas, Paint paramPaint, int paramInt, RectF paramRectF, float paramFloat1, float paramFloat2)
  {
    boolean bool = false;
    if (paramInt != 0)
    {
      paramPaint.setColor(paramInt);
      paramPaint.setStyle(Paint.Style.STROKE);
      if ((paramFloat1 == 0.0F) && (paramFloat2 == 0.0F)) {
        paramCanvas.drawRect(paramRectF, paramPaint);
      } else {
        paramCanvas.drawRoundRect(paramRectF, paramFloat1, paramFloat2, paramPaint);
      }
      bool = true;
    }
    return bool;
  }
}
