/*
 * Contract for a single touchable item: binding by direction and state, a title and a key view,
 * drop handling, click, show and hide callbacks, refresh and reset, a listener and state flags.
 */
package unnamed;

import android.view.View;

public abstract interface ItemView
  extends TouchTarget
{
  public abstract void bindItem(Direction direction, int state);
  
  public abstract String getTitle();
  
  public abstract View getKeyView();
  
  public abstract boolean handleDrop(InputType inputType, Direction direction, boolean handleEffect);
  
  public abstract void onClick();
  
  public abstract void onHide();
  
  public abstract void onShow();
  
  public abstract void refresh();
  
  public abstract void resetItem();
  
  public abstract void setListener(Block block);
  
  public abstract void setState(int flags);
}
