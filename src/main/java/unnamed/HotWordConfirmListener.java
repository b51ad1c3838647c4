package unnamed;

import android.content.DialogInterface;

/**
 * Starts the hot word update only when the confirm dialog's positive button is pressed; the other
 * buttons do nothing.
 */
class HotWordConfirmListener implements DialogInterface.OnClickListener {
    final HotWordUpdater updater;

    HotWordConfirmListener(HotWordUpdater hotWordUpdater) {
        updater = hotWordUpdater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which ==  DialogInterface.BUTTON_POSITIVE) {
            updater.applyUpdate();
        }
    }
}
