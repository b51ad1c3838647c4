/*
 * Forwards the downloader's dialog requests to its host, casting each one to AlertDialog, and
 * ignores activity requests.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

class ActivityDialogCallback implements Navigator {
    final StrokeDownloader owner;

    ActivityDialogCallback(StrokeDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void showDialog(Context context, Dialog dialog) {
        // A dialog that is not an AlertDialog makes this cast throw ClassCastException.
        owner.host.showDialog((AlertDialog)dialog);
    }

    /**
     * The body is empty, so activity launches requested through this callback do nothing.
     */
    @Override
    public void startActivity(Context context, Class activity) {

    }
}
