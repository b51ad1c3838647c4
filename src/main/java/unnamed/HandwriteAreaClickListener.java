/*
 * Stores the handwriting-area value picked in a single-choice dialog. The first time the value 3
 * is picked, it also shows a one-off explanatory dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renlerix.voiceinput42shandian.R;

class HandwriteAreaClickListener implements DialogInterface.OnClickListener {
    final SettingsItemClickHandler outer;
    /**
     * Entry values in the same order as the dialog entries; the clicked position indexes this
     * array.
     */
    final String[] values;

    HandwriteAreaClickListener(final SettingsItemClickHandler handler, final String[] elements) {
        this.outer = handler;
        this.values = elements;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // parseInt throws NumberFormatException if the entry value is not an integer.
        InputSettings.setHandwriteSetting(Integer.parseInt(this.values[n]));
        dialogInterface.dismiss();
        this.outer.host.menuWindow.refresh();
        // The key-dialog flag is set before the dialog is shown, so later picks of 3 skip the
        // notice.
        if (!InputSettings.isHandwriteSettingKeyDialog() && InputSettings.getHandwriteSetting() == 3) {
            InputSettings.updateHandwriteSettingKeyDialog(true);
            AlertDialog dialog = (AlertDialog) DialogUtils.createSingleButtonDialog(this.outer.host.context, null, this.outer.host.context.getString(R.string.handwrite_area_setting_ref_title), this.outer.host.context.getString(R.string.handwrite_area_setting_title_toast), null, this.outer.host.context.getString(R.string.button_text_iknown));
            this.outer.host.host.showDialogOrSticky(dialog, false);
        }
    }
}
