/*
 * Contract for receiving motion events, reporting activity, and being reset, enabled or switched
 * to a mode.
 */
package unnamed;

import android.view.MotionEvent;

public abstract interface InputHandler
{
  public abstract void handleTouch(MotionEvent event, boolean touched);
  
  public abstract boolean isActive();
  
  public abstract void resetInput();
  
  public abstract void setEnabled(boolean paused);
  
  public abstract void setMode(int height);
}
