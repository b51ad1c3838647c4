/*
 * Replays a recorded handwriting trace from the hcr_480x800.txt asset as touch events on
 * GuideActivity, one line every 35 ms. Half a second after the last line it posts message 7.
 */
package unnamed;

import com.iflytek.inputmethod.setting.about.GuideActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GuideReplayTask
  implements Runnable
{
  final GuideActivity activity;

  public GuideReplayTask(GuideActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    InputStream input = null;
    try
    {
      input = activity.getResources().getAssets().open("hcr_480x800.txt");
      BufferedReader reader = new BufferedReader(new InputStreamReader(input), 8192);
      String[] fields = new String[3];
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
        {
          // Message 7 is sent only when the file ends normally. A pause or an exception returns
          // without sending it.
          if (activity.uiHandler != null)
            activity.uiHandler.sendEmptyMessageDelayed(7, 500L);
          return;
        }
        try
        {
          Thread.sleep(35L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        // Checked after each sleep, so a pause stops the replay at the next line.
        if (GuideActivity.isPaused(activity))
          return;
        // Fills the three-slot fields array, which is reused for every line, with the action word,
        // x and y.
        GuideActivity.forwardSplit(activity, line, fields);
        // Action codes follow MotionEvent: 0 down, 1 up, 2 move
        int action = 0;
        // An unknown action word leaves action at 0, so that line is sent as a down event.
        if (fields[0].equalsIgnoreCase("down"))
        {
          action = 0;
        }
        else if (fields[0].equalsIgnoreCase("move"))
        {
          action = 2;
        }
        else if (fields[0].equalsIgnoreCase("up"))
        {
          action = 1;
        }
        // Recorded coordinates are scaled by the activity's factor; for example, x 200 with scale
        // 1.5 becomes 300.
        float x = Float.parseFloat(fields[1]) * GuideActivity.getScale(activity);
        float y = Float.parseFloat(fields[2]) * GuideActivity.getScale(activity);
        GuideActivity.forwardTouchEvent(activity, action, x, y);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
