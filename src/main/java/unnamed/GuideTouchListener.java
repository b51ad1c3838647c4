/*
 * Touch hook on the guide's input field that sets its input type to 0 on every touch. It returns
 * false so the view still handles the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.inputmethod.setting.about.GuideActivity;

public class GuideTouchListener implements View.OnTouchListener
{
  final GuideActivity activity;

  public GuideTouchListener(GuideActivity guideActivity)
  {
    activity = guideActivity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    GuideActivity.getInputEdit(activity).setInputType(0);
    return false;
  }
}
