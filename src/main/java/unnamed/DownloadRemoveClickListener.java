/*
 * Handles a dialog where option 0 removes the selected download from the DownloadManager by id.
 * Any other option does nothing, so the dialog simply closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.download.DownloadActivity;

public class DownloadRemoveClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    
    public DownloadRemoveClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DownloadManager.getInstance().remove(DownloadActivity.getSelectedInfo(activity).getId());
        } 
    }

}
