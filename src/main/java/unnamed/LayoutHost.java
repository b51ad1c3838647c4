package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Touch target that owns a list of items and lays them out in groups, rows and pages.
 */
public abstract interface LayoutHost
  extends TouchTarget
{
  public abstract View getView();
  
  public abstract void onUpdateFlags(int paramInt);
  
  @Override
  public abstract boolean handleMotion(MotionEvent paramMotionEvent);
  
  public abstract void bindMenuContext(LayoutGroup paramLayoutGroup, StateListenerAware paramStateListenerAware);
  
  public abstract void onArrowStateChanged(boolean paramBoolean1, boolean paramBoolean2, int paramInt);
  
  /**
   * Number of item groups, not of items; ListPainter walks groups from 0 to this count.
   */
  public abstract int getItemCount();
  
  public abstract KeyController getItemView(int paramInt);
  
  public abstract LayoutParams getItemRect(int paramInt);
  
  public abstract Rect getBounds();
  
  public abstract Appearance getItemLayout(int paramInt);
  
  /**
   * ListPainter uses this as the number of consecutive items drawn for group k.
   */
  public abstract int getItemOffset(int paramInt);
  
  public abstract LayoutMode getItemStyle(int paramInt);
  
  public abstract List getItems();
  
  public abstract void onDetach();
  
  public abstract void layoutChildren();
  
  public abstract void onAttach();
  
  /**
   * ListPainter draws items from this index up to, but not including, getLastIndex().
   */
  public abstract int getFirstIndex();
  
  public abstract int getLastIndex();
  
  public abstract int getRowCount();
  
  public abstract int getPageCount();
}
