/*
 * Touch target that can hold child targets, take a LayoutNode listener, handle raw motion events,
 * and expose its content, appearance and layout parameters.
 */
package unnamed;

import android.view.MotionEvent;

public abstract interface TouchTarget
  extends HitTarget
{
  public abstract void addChild(TouchTarget paramTouchTarget);
  
  public abstract TouchTarget setListener(LayoutNode paramLayoutNode);
  
  public abstract boolean handleMotion(MotionEvent paramMotionEvent);
  
  public abstract RuleMatcher getContent();
  
  public abstract Appearance getStyle();
  
  public abstract LayoutParams getLayout();
  
  public abstract void removeChild(TouchTarget paramTouchTarget);
}
