/*
 * Bounded container of Android views. Views can be added, removed or stored under a key, cleared,
 * shown or hidden, bound by direction, and given an animation listener.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public abstract interface ViewContainer
  extends BoundedView
{
  public abstract void bindItem(Direction direction);
  
  public abstract void setVisible(boolean visible);
  
  public abstract void clear();
  
  public abstract void putView(String key, View view);
  
  public abstract void addView(View view);
  
  public abstract void setAnimationListener(Animation.AnimationListener listener);
  
  public abstract void removeView(View view);
}
