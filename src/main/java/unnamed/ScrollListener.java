package unnamed;

/**
 * Receives scroll start, end, cancel and page-change events from the ScrollLayout given to
 * setLayout.
 */
public abstract interface ScrollListener
{
  public abstract void onPageChanged(int paramInt);
  
  public abstract void onScrollCancel();
  
  public abstract void onScrollEnd(boolean paramBoolean, int paramInt);
  
  public abstract void onScrollFinished();
  
  public abstract void onScrollStart(boolean paramBoolean, int paramInt);
  
  public abstract void setLayout(ScrollLayout paramScrollLayout);
}
