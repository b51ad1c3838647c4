/*
 * Steps a MyAnimationView along its stored path, one frame per message. Each message advances the
 * frame count. Code 101 moves the start point to the next path coordinates and redraws. Code 102,
 * or a step that fails, tells the view's listener the animation has ended.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.setting.about.MyAnimationView;

public class AnimationHandler extends Handler
{
	final MyAnimationView view;

	public AnimationHandler(MyAnimationView view)
	{
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg)
	{
		AppLogger.d("GuideActivity", "handleMessage = " + msg.what);
		// The frame count is advanced for every message, including codes that the switch then
		// ignores.
		MyAnimationView.incrementFrameCount(view);
		switch (msg.what)
		{
		default:
			return;
		case 102:
			MyAnimationView.getListener(view).onAnimationEnd();
			return;
		case 101:
		}
		// Once the frame count runs past the end of the path arrays, the index throws, which lands
		// in the catch and ends the animation.
		try
		{
			MyAnimationView.getStartPoint(view).x = MyAnimationView.getPathX(view)[MyAnimationView.getFrameCount(view)];
			MyAnimationView.getStartPoint(view).y = MyAnimationView.getPathY(view)[MyAnimationView.getFrameCount(view)];
			if (MyAnimationView.getFrameCount(view) < MyAnimationView.getPathX(view).length)
			{
				view.invalidate();
			}
		}
		catch (Exception e)
		{
			AppLogger.d("GuideActivity", "e = " + e);
			MyAnimationView.getListener(view).onAnimationEnd();
			return;
		}
	}
}
