/*
 * Callbacks for an item view taking part in a gesture: down and move events, start, stop, end and
 * cancel notices, and a pressed state.
 */
package unnamed;

import android.view.MotionEvent;

public abstract interface GestureController
  extends ItemView
{
  public abstract void onCancel();
  
  public abstract void onDown(MotionEvent event);
  
  public abstract void onEnd();
  
  public abstract void onMove(MotionEvent event);
  
  public abstract void onStart();
  
  public abstract void onStop();
  
  public abstract void setPressed(boolean pressed);
}
