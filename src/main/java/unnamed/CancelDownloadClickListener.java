/*
 * Whichever dialog button is clicked, asks the owner's operation manager to cancel the request
 * whose id was captured at construction.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    final StrokeDownloader owner;
    final long downloadId;

    CancelDownloadClickListener(StrokeDownloader owner, long downloadId) {
        this.owner = owner;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.operationManager.cancel(downloadId);
    }
}
