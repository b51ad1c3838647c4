/*
 * Drives the step-by-step input guide on GuideActivity's UI thread, keyed on message codes. In the
 * speech part, 1 starts playback and a 100 ms volume loop (2); 3 stops that loop and schedules 4,
 * which resets speech and counts down through 5 to the end of the speech guide. In the handwriting
 * part, 6 feeds replayed touches to the keyboard and 7 shows the recognized candidates. In the
 * menu part, 8 opens the candidate menu and counts through 9 to an animation, and 10 closes popups
 * and starts the last animation. Code 11 picks the next stage from the guide step.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.iflytek.inputmethod.setting.about.GuideActivity;
import com.renlerix.voiceinput42shandian.R;

import java.util.Arrays;
import java.util.List;

public class GuideHandler extends Handler
{
  final GuideActivity activity;

  public GuideHandler(GuideActivity guideActivity)
  {
    activity = guideActivity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Messages still queued after the activity starts finishing are dropped, so none of them touch
    // views that are being torn down.
    if (activity.isFinishing()) {
      AppLogger.d("GuideActivity", "handleMessage| isFinishing");
      return;
    }
    switch (msg.what)
    {
      case 11:
        if ((GuideActivity.getGuideStep(activity) == 2) || (GuideActivity.getGuideStep(activity) == 5))
        {
          GuideActivity.forwardStartHcrGuide(activity);
          return;
        }
        if ((GuideActivity.getGuideStep(activity) == 6) || (GuideActivity.getGuideStep(activity) == 7))
        {
          GuideActivity.forwardStartMenuAnimation(activity);
          return;
        }
        // Any other step ends the guide: the dialog's button finishes the activity, and the
        // activity itself receives the dismiss event.
        Dialog finishDialog = DialogUtils.createSingleButtonDialog(activity, activity.getResources().getDrawable(R.drawable.app_icon), activity.getString(R.string.guide_finish_title), activity.getString(R.string.guide_finish_content), new GuideFinishListener(this), activity.getString(R.string.guide_finish_button_text));
        finishDialog.setOnDismissListener(activity);
        finishDialog.show();
        return;
      case 1:
        GuideActivity.getAnimationLayout(activity).removeAllViews();
        GuideActivity.getKeyboardManager(activity).onUiTick();
        GuideActivity.getSpeechController(activity).setStateValue((byte)1);
        GuideActivity.forwardStartSpeechPlayback(activity);
        // Starts the volume loop that case 2 keeps alive.
        activity.uiHandler.sendEmptyMessage(2);
        return;
      case 6:
        if (GuideActivity.getKeyboardManager(activity) != null)
          GuideActivity.getKeyboardManager(activity).onTouchEvent((MotionEvent)msg.obj);
        return;
      case 8:
        GuideActivity.getAnimationLayout(activity).removeAllViews();
        GuideActivity.getKeyboardManager(activity).showCandidateMenu();
        GuideActivity.forwardInputMenu(activity, null);
        activity.uiHandler.sendEmptyMessage(9);
        return;
      case 9:
        // Re-posts itself every 100 ms while the counter is at most 10, advancing it each time.
        // Once the counter is past 10, it moves the guide to step 10 and resets the counter for
        // the next counted wait.
        if (GuideActivity.getAnimCounter(activity) <= 10)
        {
          activity.uiHandler.sendEmptyMessageDelayed(9, 100L);
          GuideActivity.nextAnimCounter(activity);
          return;
        }
        GuideActivity.setGuideStep(activity, 10);
        GuideActivity.forwardAnimation(activity, 100, GuideActivity.getHcrPathX(activity), GuideActivity.getHcrPathY(activity));
        GuideActivity.setAnimCounter(activity, 0);
        return;
      case 10:
        if (GuideActivity.getPopupWindow(activity) != null)
          GuideActivity.getPopupWindow(activity).dismiss();
        if (GuideActivity.getMenuPopup(activity) != null)
        {
          GuideActivity.getMenuPopup(activity).dismiss();
          GuideActivity.setMenuPopup(activity, null);
        }
        GuideActivity.forwardStartFinalAnimation(activity);
        return;
      case 2:
        if (GuideActivity.getKeyboardManager(activity) != null)
        {
        	// A random level from 0 to 4 keeps the volume display moving. The loop stops when the
        	// keyboard manager is null or when case 3 removes the pending 2 messages.
        	int volumeLevel = GuideActivity.getRandom(activity).nextInt(5);
          GuideActivity.getKeyboardManager(activity).onVolumeKey(volumeLevel);
          activity.uiHandler.sendEmptyMessageDelayed(2, 100L);
          return;
        }
        return;
      case 5:
       if (GuideActivity.getAnimCounter(activity) <= 10)
       {
          activity.uiHandler.sendEmptyMessageDelayed(5, 100L);
          GuideActivity.nextAnimCounter(activity);
          return;
        }
        GuideActivity.forwardFinishSpeechGuide(activity);
        GuideActivity.setAnimCounter(activity, 0);
        return;
      case 3:
        GuideActivity.setGuideStep(activity, 5);
        activity.uiHandler.removeMessages(2);
        // Sets step 5 before the speech stage ends, so a later message 11 takes the handwriting
        // branch.
        activity.uiHandler.sendEmptyMessageDelayed(4, 1000L);
        return;
      case 4:
        GuideActivity.getAnimationLayout(activity).removeAllViews();
        GuideActivity.getKeyboardManager(activity).resetSpeech();
        GuideActivity.getSpeechController(activity).setStateValue((byte)2);
        activity.uiHandler.sendEmptyMessage(5);
        return;
      case 7:
        if (GuideActivity.getKeyboardManager(activity) != null)
        {
          // The recognized words come from a fixed resource array, not from real recognition.
          List hcrResults = Arrays.asList(activity.getResources().getStringArray(R.array.guide_hcr_result));
          GuideActivity.getKeyboardManager(activity).updateCandidates(hcrResults);
        }
        GuideActivity.forwardFinishHcrGuide(activity);
        return;
      default:
        return;
    }
  }
}
