package unnamed;

/**
 * LayoutHost that scrolls by pages. setLooping and setScrollable both return a boolean.
 */
public abstract interface ScrollLayout
  extends LayoutHost
{
  public abstract boolean canScrollBack();
  
  public abstract boolean canScrollForward();
  
  public abstract int getPageEnd(int paramInt);
  
  public abstract int getPageOffset(int paramInt);
  
  public abstract int getPageStart(int paramInt);
  
  public abstract int getScrollPosition(int paramInt1, int paramInt2);
  
  public abstract boolean setLooping(boolean paramBoolean);
  
  public abstract boolean setScrollable(boolean paramBoolean);
  
  /**
   * Whether the current page was reached by paging forward; a listener bound to this layout starts
   * with a flip in that direction to the current page.
   */
  public abstract boolean isForward();
  
  public abstract int getCurrentPage();
}
