/*
 * Scroll layout that also reports each page's height and width.
 */
package unnamed;

public abstract interface PagedScrollLayout
  extends ScrollLayout
{
  public abstract int getPageHeight(int page);
  
  public abstract int getPageWidth(int page);
}
