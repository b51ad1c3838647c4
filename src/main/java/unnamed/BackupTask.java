/*
 * Background job that saves user words to a file through the native engine with the given mode. It
 * then reports the outcome to the dictionary screen's handler as message 17, which
 * DictionaryHandler shows in a dialog.
 */
package unnamed;

import android.content.Context;

import com.iflytek.inputmethod.business.inputdecode.impl.engine.LocalEngine;
import com.iflytek.inputmethod.setting.DictionarySettingsActivity;
import com.renlerix.voiceinput42shandian.R;

public class BackupTask
  implements Runnable
{
  final DictionarySettingsActivity activity;
  private final int mode;
  private final Context context;
  private final String filePath;
  
  public BackupTask(DictionarySettingsActivity dictionaryActivity, Context resourceContext, String userWordsPath, int saveMode)
  {
    activity = dictionaryActivity;
    filePath = userWordsPath;
    context = resourceContext;
    mode = saveMode;
  }

  @Override
  public void run() {
  boolean saved = LocalEngine.nativeSmartSaveUserWords(filePath, mode);
    try {
      // Waits 500 ms before reporting. An interrupt only cuts the wait short, and the report is
      // still sent.
      Thread.sleep(500L);
    }
    catch (InterruptedException e) {
    }

    String resultText= (saved)? context.getString(R.string.success_backupToLocal): 
          context.getString(R.string.error_backupToLocal);
    
    // arg1 carries 1 for success and 0 for failure, and obj carries the localized result text.
    DictionarySettingsActivity.getHandler(activity).obtainMessage(17, saved ? 1 : 0, 0, resultText).sendToTarget();
    
  }
}
