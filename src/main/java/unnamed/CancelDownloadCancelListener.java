/*
 * When its dialog is cancelled, asks the owner's operation manager to cancel the request whose id
 * was captured at construction.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDownloadCancelListener implements DialogInterface.OnCancelListener {
    final StrokeDownloader owner;
    final long downloadId;

    CancelDownloadCancelListener(StrokeDownloader owner, long downloadId) {
        this.owner = owner;
        this.downloadId = downloadId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.operationManager.cancel(downloadId);
    }
}
