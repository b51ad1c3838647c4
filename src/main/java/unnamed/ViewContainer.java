package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Bounded view that holds child views; putView stores a view under a string key, addView without
 * one.
 */
public abstract interface ViewContainer
  extends BoundedView
{
  public abstract void bindItem(Direction paramSwipeDirection);
  
  public abstract void setVisible(boolean paramBoolean);
  
  public abstract void clear();
  
  public abstract void putView(String paramString, View paramView);
  
  public abstract void addView(View paramView);
  
  public abstract void setAnimationListener(Animation.AnimationListener paramAnimationListener);
  
  public abstract void removeView(View paramView);
}
