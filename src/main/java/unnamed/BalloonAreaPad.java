/*
 * Menu area whose touch input goes through a list dispatcher. initTouchHandler creates the
 * dispatcher over menuSettings, with this area as its listener. onViewFixed activates it, and
 * slides are forwarded to it. createArea supplies a balloon view as the area's display.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import com.iflytek.inputmethod.newui.view.display.BalloonAreaView;

public class BalloonAreaPad
  extends MenuArea
  implements Updatable
{
  private static final String TAG = BalloonAreaPad.class.getSimpleName();
  
  public BalloonAreaPad(Context context, InputView inputView, TouchController touchController)
  {
    super(context, inputView, touchController);
  }
  
  public KeyController getCurrentCandidate()
  {
    // Null until initTouchHandler has run. The cast assumes the handler is the list dispatcher
    // created there.
    if (touchHandler != null) {
      return ((ListTouchDispatcher)touchHandler).getCurrent();
    }
    return null;
  }
  
  @Override
  protected void initTouchHandler()
  {
    touchHandler = new ListTouchDispatcher(context, this);
    touchHandler.setView(menuSettings);
    touchHandler.setListener(this);
  }
  
  @Override
  public void onViewFixed()
  {
    AppLogger.d(TAG, "onViewFixed");
    ((ListTouchDispatcher)touchHandler).activate();
    int[] screenLocation = new int[2];
    areaView.getView().getLocationOnScreen(screenLocation);
  }
  
  /**
   * Forwards the event and the start index unchanged to the dispatcher's slide handling.
   */
  public void dispatchTouchEvent(MotionEvent event, int startIndex)
  {
    ((ListTouchDispatcher)touchHandler).beginSlide(event, startIndex);
  }
  
  @Override
  protected void createArea()
  {
    areaView = new BalloonAreaView(context, this);
  }
}
