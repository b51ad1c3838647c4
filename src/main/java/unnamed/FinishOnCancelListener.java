/*
 * Finishes the download activity when one of its dialogs is cancelled, for example by the back
 * key, so the screen does not stay open without it.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.download.DownloadActivity;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    final DownloadActivity activity;
    
    public FinishOnCancelListener(DownloadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
