/*
 * Receives scroll events from a ScrollLayout: start and end with direction and page, page changes,
 * cancellation and completion.
 */
package unnamed;

public abstract interface ScrollListener
{
  public abstract void onPageChanged(int page);
  
  public abstract void onScrollCancel();
  
  public abstract void onScrollEnd(boolean forward, int page);
  
  public abstract void onScrollFinished();
  
  public abstract void onScrollStart(boolean forward, int page);
  
  public abstract void setLayout(ScrollLayout layout);
}
