/*
 * When the user cancels the progress dialog, cancels the hot word request using the ID captured
 * when that dialog was built.
 */
package unnamed;

import android.content.DialogInterface;

class HotWordCancelListener implements DialogInterface.OnCancelListener {
    final HotWordUpdater updater;
    final long requestId;

    HotWordCancelListener(HotWordUpdater hotWordUpdater, long rid) {
        updater = hotWordUpdater;
        requestId = rid;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        updater.operationManager.cancel(requestId);
    }
}
