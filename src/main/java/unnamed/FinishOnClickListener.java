/*
 * Finishes the download activity when any button of the dialog is pressed, whatever its index.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.download.DownloadActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    final DownloadActivity activity;
    
    public FinishOnClickListener(DownloadActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
    
}
