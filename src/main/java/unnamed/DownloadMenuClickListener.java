/*
 * Handles a three-item menu for the download selected in the activity: item 0 restarts it, 1
 * resumes it and 2 removes it, each through the shared DownloadManager by id. This relies on the
 * selected download being set while the dialog is open.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.download.DownloadActivity;

public class DownloadMenuClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    
    public DownloadMenuClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DownloadManager.getInstance().restart(DownloadActivity.getSelectedInfo(activity).getId());
        } else if (which == 1) {
            DownloadManager.getInstance().resume(DownloadActivity.getSelectedInfo(activity).getId());
        } else if (which == 2) {
            DownloadManager.getInstance().remove(DownloadActivity.getSelectedInfo(activity).getId());
        }  
    }

}
