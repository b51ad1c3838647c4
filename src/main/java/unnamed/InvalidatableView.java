/*
 * A bounded view that accepts a painter and can redraw fully or only within a rect.
 */
package unnamed;

import android.graphics.Rect;

public abstract interface InvalidatableView
  extends BoundedView
{
  public abstract void setPainter(CanvasDrawable paramCanvasDrawable);
  
  public abstract void invalidate();
  
  public abstract void invalidate(Rect paramRect);
}
