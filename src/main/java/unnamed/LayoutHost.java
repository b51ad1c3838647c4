/*
 * Contract for a touch target that hosts a list of items and exposes its view, bounds and menu
 * context binding. Painters here treat getItemCount as a number of groups. Each group has its own
 * rect, appearance, layout mode and an item count from getItemOffset. They draw the items from
 * getFirstIndex up to getLastIndex, and getRowCount is the total compared against those indices.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract interface LayoutHost
  extends TouchTarget
{
  public abstract View getView();
  
  public abstract void onUpdateFlags(int updateFlags);
  
  @Override
  public abstract boolean handleMotion(MotionEvent event);
  
  public abstract void bindMenuContext(LayoutGroup layoutGroup, StateListenerAware stateListener);
  
  public abstract void onArrowStateChanged(boolean canForward, boolean canBackward, int loopCount);
  
  public abstract int getItemCount();
  
  public abstract KeyController getItemView(int index);
  
  public abstract LayoutParams getItemRect(int row);
  
  public abstract Rect getBounds();
  
  public abstract Appearance getItemLayout(int row);
  
  public abstract int getItemOffset(int row);
  
  public abstract LayoutMode getItemStyle(int row);
  
  public abstract List getItems();
  
  public abstract void onDetach();
  
  public abstract void layoutChildren();
  
  public abstract void onAttach();
  
  public abstract int getFirstIndex();
  
  public abstract int getLastIndex();
  
  public abstract int getRowCount();
  
  public abstract int getPageCount();
}
