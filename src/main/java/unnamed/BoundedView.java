/*
 * Contract for a component that exposes its bounds and Android view and is laid out from
 * appearance and layout parameters.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract interface BoundedView
{
  public abstract Rect getBounds();
  
  public abstract void layoutView(Appearance paramAppearance, LayoutParams paramLayoutParams);
  
  public abstract View getView();
}
