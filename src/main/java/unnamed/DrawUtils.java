/*
 * Static drawing helpers shared by painters: fitting a rect or a string into bounds, drawing text
 * aligned in a box, and filling, stroking or drawing a drawable. The draw helpers report whether
 * anything was drawn, so callers can fall back to another style. fitText may change the paint's
 * text size, and its ellipsis path goes through the private ellipsize loop.
 */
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
   * Drops one character per pass and re-attaches the marker. It stops once the result, marker
   * included, is within maxWidth plus half a pixel, or when one character remains, which may still
   * be too wide. Example: keeping the end of "abcdef" with "..." yields "...def" if that is the
   * first form that fits.
   */
  private static String ellipsize(Paint paint, String text, float maxWidth, String marker, boolean keepStart)
  {
    int length = text.length();
    String result = text;
    int kept = length;
    while (!(paint.measureText(result) <= 0.5D + maxWidth) && (kept > 1))
    {
      kept--;
      if (keepStart) {
        result = text.substring(0, kept);
      } else {
        // Keeps the last kept characters.
        result = text.substring(length - kept, length);
      }
      if (!TextUtils.isEmpty(marker))
      {
        String marked;
        if (keepStart) {
          marked = result.concat(marker);
        } else {
          marked = marker.concat(result);
        }
        result = marked;
      }
    }
    return result;
  }
  
  public static Rect fitRect(RectF bounds, int width, int height)
  {
    float boundsWidth = bounds.width();
    float boundsHeight = bounds.height();
    // Only shrinks, never enlarges, and one scale for both sides keeps the aspect ratio. Example:
    // bounds 50x50 and size 100x40 give scale min(0.5, 1.25) = 0.5, so the rect is 50x20, centered
    // at top offset 15.
    if ((boundsWidth < width) || (boundsHeight < height))
    {
      float scale = Math.min(boundsWidth / width, boundsHeight / height);
      width = (int)(width * scale);
      height = (int)(scale * height);
    }
    float left = bounds.left + (bounds.width() - width) / 2.0F;
    float top = bounds.top + (bounds.height() - height) / 2.0F;
    Rect rect = new Rect(0, 0, width, height);
    rect.offsetTo((int)left, (int)top);
    return rect;
  }
  
  public static String fitText(Paint paint, String text, RectF bounds, boolean shrinkToFit)
  {
    // Returns null for empty text, zero-width or zero-height bounds, or a non-positive text size.
    if ((text == null) || (text.length() == 0)) {
      return null;
    }
    float maxWidth = bounds.width();
    float maxHeight = bounds.height();
    if ((maxWidth == 0.0F) || (maxHeight == 0.0F)) {
      return null;
    }
    float textSize = paint.getTextSize();
    float textWidth = paint.measureText(text);
    if (!(textSize > 0.0F)) {
      return null;
    }
    if (shrinkToFit)
    {
      Paint.FontMetrics metrics = paint.getFontMetrics();
      // Lowers the paint's text size one unit at a time and leaves it changed for the caller. It
      // stops when text width and line height are both strictly below the bounds, or when the size
      // reaches 1. The text itself comes back unchanged.
      for (float lineHeight = metrics.bottom - metrics.top; (textSize > 1.0F) && (!(textWidth < maxWidth) || !(lineHeight < maxHeight)); )
      {
        textSize -= 1.0F;
        paint.setTextSize(textSize);
        textWidth = paint.measureText(text);
        Paint.FontMetrics newMetrics = paint.getFontMetrics();
        lineHeight = newMetrics.bottom - newMetrics.top;
      }
    }
    else if (textWidth > maxWidth)
    {
      // An overflowing single character yields null. Longer text keeps its end behind a leading
      // "...".
      if (text.length() <= 1) {
        return null;
      }
      return ellipsize(paint, text, maxWidth, "...", false);
    }
    return text;
  }
  
  public static void drawAlignedText(Canvas canvas, Paint paint, Paint.FontMetrics metrics, String text, RectF bounds, Alignment alignment)
  {
    if ((text == null) || (text.length() == 0)) {
      return;
    }
    float lineHeight = metrics.bottom - metrics.top;
    float boundsWidth = bounds.width();
    float verticalGap = (bounds.height() - lineHeight) / 2.0F;
    float x;
    if (alignment == Alignment.LEFT)
    {
      float xOffset = 0.0F;
      x = xOffset + bounds.left;
    }
    else
    {
      float textWidth = paint.measureText(text);
      float xOffset;
      if (alignment == Alignment.RIGHT) {
        xOffset = boundsWidth - textWidth;
      } else {
        xOffset = (boundsWidth - textWidth) / 2.0F;
      }
      x = xOffset + bounds.left;
    }
    // metrics.top is negative, so subtracting it moves the baseline down from the centered line
    // box. Example: bounds top 0 and height 40, metrics top -24 and bottom 6, give a gap of 5 and
    // a baseline of 29.
    float baseline = bounds.top + verticalGap - metrics.top;
    canvas.drawText(text, x, baseline, paint);
  }
  
  public static boolean drawFilledShape(Canvas canvas, Paint paint, int color, RectF bounds, float radiusX, float radiusY)
  {
    boolean drawn = false;
    // A color of 0 means no fill. The false result lets callers try something else.
    if (color != 0)
    {
      paint.setColor(color);
      paint.setStyle(Paint.Style.FILL);
      if ((radiusX > 0.0F) || (radiusY > 0.0F)) {
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
      } else {
        canvas.drawRect(bounds, paint);
      }
      drawn = true;
    }
    return drawn;
  }
  
  public static boolean drawDrawable(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom)
  {
    boolean drawn = false;
    if (drawable != null)
    {
      drawable.setBounds(left, top, right, bottom);
      drawable.draw(canvas);
      drawn = true;
    }
    return drawn;
  }
  
  public static boolean drawDrawable(Canvas canvas, Drawable drawable, Rect rect)
  {
    boolean drawn = false;
    if ((drawable != null) && (rect != null))
    {
      drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
      drawable.draw(canvas);
      drawn = true;
    }
    return drawn;
  }
  
  public static boolean drawStrokedShape(Canvas canvas, Paint paint, int color, RectF bounds, float radiusX, float radiusY)
  {
    boolean drawn = false;
    if (color != 0)
    {
      paint.setColor(color);
      paint.setStyle(Paint.Style.STROKE);
      // Corners are square only when both radii are exactly zero.
      if ((radiusX == 0.0F) && (radiusY == 0.0F)) {
        canvas.drawRect(bounds, paint);
      } else {
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
      }
      drawn = true;
    }
    return drawn;
  }
}
