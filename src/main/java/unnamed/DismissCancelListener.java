package unnamed;

import android.content.DialogInterface;

/**
 * Refreshes the host of the pre-test manager when a dialog is cancelled.
 */
class DismissCancelListener implements DialogInterface.OnCancelListener {

    final PreTestManager owner;

    DismissCancelListener(PreTestManager owner) {
        this.owner = owner;
    }

    /**
     * Cancelling refreshes the host's theme, the same as a button click in DismissClickListener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.host.refreshTheme();
    }
}
