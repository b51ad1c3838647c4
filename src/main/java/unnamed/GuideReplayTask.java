package unnamed;

import com.iflytek.inputmethod.setting.about.GuideActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Replays recorded handwriting from an asset. It sends one touch event per line, with at least 35
 * ms between lines, and scales the coordinates by getScale.
 */
public class GuideReplayTask
  implements Runnable
{
  final GuideActivity activity;

  public GuideReplayTask(GuideActivity paramGuideActivity)
  {
    activity = paramGuideActivity;
  }

  @Override
  public void run()
  {
    InputStream localInputStream = null;
    try
    {
      localInputStream = activity.getResources().getAssets().open("hcr_480x800.txt");
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream), 8192);
      // Reused for every line. forwardSplit fills the action, x and y.
      String[] arrayOfString = new String[3];
      while (true)
      {
        String str = localBufferedReader.readLine();
        if (str == null)
        {
          // At end of file, message 7 is posted 500 ms later to finish the handwriting guide.
          if (activity.uiHandler != null)
            activity.uiHandler.sendEmptyMessageDelayed(7, 500L);
          return;
        }
        try
        {
          Thread.sleep(35L);
        }
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
        }
        // A pause ends the replay without message 7.
        if (GuideActivity.isPaused(activity))
          return;
        GuideActivity.forwardSplit(activity, str, arrayOfString);
        // Action codes follow MotionEvent: 0 down, 1 up, 2 move
        int i = 0;
        // An unknown action keeps 0 and is sent as down.
        if (arrayOfString[0].equalsIgnoreCase("down"))
        {
          i = 0;
        }
        else if (arrayOfString[0].equalsIgnoreCase("move"))
        {
          i = 2;
        }
        else if (arrayOfString[0].equalsIgnoreCase("up"))
        {
          i = 1;
        }
        // For example, x 100 with scale 1.5 gives 150.
        float f1 = Float.parseFloat(arrayOfString[1]) * GuideActivity.getScale(activity);
        float f2 = Float.parseFloat(arrayOfString[2]) * GuideActivity.getScale(activity);
        GuideActivity.forwardTouchEvent(activity, i, f1, f2);
      }
    }
    catch (Exception localException)
    {
      // Any read or parse error ends the replay without message 7.
      localException.printStackTrace();
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
  }
}
