package unnamed;

/**
 * LayoutHost that scrolls by pages. setLooping and setScrollable both return a boolean.
 */
public abstract interface ScrollLayout
  extends LayoutHost
{
  public abstract boolean canScrollBack();
  
  public abstract boolean canScrollForward();
  
  public abstract int getPageEnd(int page);
  
  public abstract int getPageOffset(int page);
  
  public abstract int getPageStart(int page);
  
  public abstract int getScrollPosition(int row, int page);
  
  public abstract boolean setLooping(boolean forward);
  
  public abstract boolean setScrollable(boolean forward);
  
  /**
   * Whether the current page was reached by paging forward; a listener bound to this layout starts
   * with a flip in that direction to the current page.
   */
  public abstract boolean isForward();
  
  public abstract int getCurrentPage();
}
