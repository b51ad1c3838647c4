package unnamed;

import android.content.DialogInterface;

/**
 * Refreshes the host of the pre-test manager when a dialog button is clicked.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final PreTestManager owner;

    DismissClickListener(PreTestManager owner) {
        this.owner = owner;
    }

    /**
     * Any button index only refreshes the host's theme. The dialog is not dismissed here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.host.refreshTheme();
    }
}
