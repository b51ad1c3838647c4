package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;
import com.iflytek.inputmethod.setting.DictionarySettingsActivity;
import com.renlerix.voiceinput42shandian.R;

/**
 * Runnable for a worker thread. It saves user words to filePath in the given mode and reports
 * through the activity handler as message 17.
 */
public class BackupTask
  implements Runnable
{
  final DictionarySettingsActivity activity;
  private final int mode;
  private final Context context;
  private final String filePath;
  
  public BackupTask(DictionarySettingsActivity paramDictionarySettingsActivity, Context paramContext, String paramString, int paramInt)
  {
    activity = paramDictionarySettingsActivity;
    filePath = paramString;
    context = paramContext;
    mode = paramInt;
  }

  @Override
  public void run() {
  boolean b = LocalEngine.nativeSmartSaveUserWords(filePath, mode);
    try {
      // Fixed 500 ms pause before the result is posted. An interrupt cuts the pause short and is
      // ignored.
      Thread.sleep(500L);
    }
    catch (InterruptedException localInterruptedException) {
    }

    String str= (b)? context.getString(R.string.success_backupToLocal): 
          context.getString(R.string.error_backupToLocal);
    
    // arg1 is 1 on success and 0 on failure. obj is the message text.
    DictionarySettingsActivity.getHandler(activity).obtainMessage(17, b ? 1 : 0, 0, str).sendToTarget();
    
  }
}
