/*
 * Keeps the download screen in step with download broadcasts. Removal, pending and waiting
 * actions, or a missing list, cause a full reload; any other action is applied to the list, and
 * the adapter is then refreshed. If a download is selected, its fresh entry is looked up by id,
 * and the open dialog is dismissed when that entry is gone or has switched between stopped and not
 * stopped. With nothing selected, a showing dialog is dismissed once the list has entries.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.iflytek.download.DownloadInfo;
import com.iflytek.download.DownloadStatus;
import com.iflytek.inputmethod.download.DownloadActivity;

public class DownloadStatusReceiver extends BroadcastReceiver {
    
    final DownloadActivity activity;
    
    public DownloadStatusReceiver(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The action strings are compared exactly, spelling included.
        if ("com.iflytek.download.removed".equals(action)
                || "com.iflytek.download.allremoved".equals(action)
                || "com.iflytek.download.pendding".equals(action)
                || "com.iflytek.download.waiting".equals(action)
                || DownloadActivity.getDownloadInfos(activity) == null) {
            DownloadActivity.reloadDownloadList(activity);
        } else {
            DownloadActivity.handleStatusIntent(activity, intent);
            ((BaseAdapter)activity.getListAdapter()).notifyDataSetChanged();
        }

        if (DownloadActivity.getSelectedInfo(activity) != null) {
            DownloadInfo info = null;
            // This loop relies on the list being non-null at this point; it is a linear search by
            // id.
            for (Object item : DownloadActivity.getDownloadInfos(activity)) {
                if (((DownloadInfo) item).getId() == DownloadActivity.getSelectedInfo(activity).getId()) {
                    info = (DownloadInfo) item;
                    break;
                }
            }

            boolean dismiss = false;
            if (info == null) {
                AppLogger.d("DownloadActivity", "selected download info deleted");
                dismiss = true;
            } else {
                boolean selectedStopped = DownloadStatus
                        .isStatusStopped(DownloadActivity.getSelectedInfo(activity)
                                .getStatus());
                boolean stopped = DownloadStatus.isStatusStopped(info.getStatus());
                
                AppLogger.d("DownloadActivity", "selected status stopped = " + selectedStopped + 
                        " found status stopped = " + stopped);
                // XOR is true only when exactly one of the two is stopped: a running selection
                // whose fresh entry is now stopped gets dismissed, while two stopped states do
                // not.
                if (selectedStopped ^ stopped) {
                    
                    AppLogger.d("DownloadActivity", "selected download info change status");
                    dismiss = true;
                }
            }            

            AppLogger.d("DownloadActivity", "need dismiss dialog = " + dismiss);
            
            // Clearing the dialog reference keeps later broadcasts from dismissing the same dialog
            // again.
            if (dismiss && DownloadActivity.getDialog(activity) != null) {
                DownloadActivity.getDialog(activity).dismiss();
                DownloadActivity.setDialog(activity, (AlertDialog) null);
            }
        } else if (DownloadActivity.getDialog(activity) != null
                && DownloadActivity.getDialog(activity).isShowing()) {
            // With nothing selected, a showing dialog is closed only when the list is non-empty.
            if (DownloadActivity.getDownloadInfos(activity) != null
                    && !DownloadActivity.getDownloadInfos(activity).isEmpty()) {
                DownloadActivity.getDialog(activity).dismiss();
                DownloadActivity.setDialog(activity, (AlertDialog) null);
            }
        }
    }

}
