/*
 * Dialog click handler that asks the owner's host to open DownloadActivity, whichever button
 * fired; StrokeDownloader attaches it to its confirm-labelled button.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.download.DownloadActivity;

class DownloadActivityOpener implements DialogInterface.OnClickListener {
    final StrokeDownloader owner;

    DownloadActivityOpener(StrokeDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.host.startActivityOf(DownloadActivity.class);
    }
}
