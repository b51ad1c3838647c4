/*
 * When a download dialog is dismissed, this clears the activity's selected download, so later
 * status broadcasts no longer check that entry against a dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadInfo;
import com.iflytek.inputmethod.download.DownloadActivity;

public class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final DownloadActivity activity;
    
    public DownloadDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLogger.d("DownloadActivity", "dialog dismissed");
        DownloadActivity.setSelectedInfo(activity, (DownloadInfo) null);
    }
}
