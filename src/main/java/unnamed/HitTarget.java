/*
 * Touch-target basics: parent link, enabled, pressed and visible state, hit and touch handling by
 * swipe direction, and reset.
 */
package unnamed;

import android.graphics.RectF;

public abstract interface HitTarget
{
  public abstract TouchTarget getParentTarget();
  
  public abstract boolean isEnabled();
  
  public abstract boolean isPressed();
  
  public abstract boolean isVisible();
  
  public abstract boolean onHit(Direction paramSwipeDirection, RectF paramRectF);
  
  public abstract boolean onTouch(Direction paramSwipeDirection);
  
  public abstract void reset();
}
