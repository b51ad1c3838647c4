/*
 * Timer task that checks whether guide audio is still playing. If it is, the task stops playback
 * and posts message 3, which GuideHandler uses to end the speech loop. Otherwise it only logs.
 */
package unnamed;

import com.iflytek.inputmethod.setting.about.GuideActivity;

import java.util.TimerTask;

public class GuideRecordTask extends TimerTask
{
  final GuideActivity activity;

  private GuideRecordTask(GuideActivity paramGuideActivity)
  {
    activity = paramGuideActivity;
  }

  // The second parameter is not used.
  public GuideRecordTask(GuideActivity paramGuideActivity, GuideTouchListener unused)
  {
    this(paramGuideActivity);
  }

  @Override
  public void run()
  {
    if (AudioPlayer.getInstance().isPlaying())
    {
      AudioPlayer.getInstance().stop();
      activity.uiHandler.sendEmptyMessage(3);
      AppLogger.d("GuideActivity", "RecordTask run");
      return;
    }
    AppLogger.d("GuideActivity", "AudioPlayer finish ok");
  }
}
