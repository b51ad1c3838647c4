/*
 * Handles a dialog for the selected download: option 0 opens it through the activity and option 1
 * removes it from the DownloadManager. Other indexes are ignored. This needs a selected download
 * to be set.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.download.DownloadActivity;

public class DownloadRetryClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    
    public DownloadRetryClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DownloadActivity.openDownload(activity, DownloadActivity.getSelectedInfo(activity));
        } else if (which == 1) {
            DownloadManager.getInstance().remove(DownloadActivity.getSelectedInfo(activity).getId());
        }            
    }

}
