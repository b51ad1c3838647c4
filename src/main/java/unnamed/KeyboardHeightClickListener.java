/*
 * Saves a new keyboard height ratio picked in a dialog and announces it with a
 * "keyboard_height_has_changed" broadcast. Picking the current value only closes the dialog and
 * refreshes the menu window.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

class KeyboardHeightClickListener implements DialogInterface.OnClickListener {
    final SettingsItemClickHandler outer;
    final String[] values;
    /**
     * The ratio stored when the dialog opened, as a string comparable to the entry values.
     */
    final String current;

    KeyboardHeightClickListener(final SettingsItemClickHandler handler, final String[] array, final String s) {
        this.outer = handler;
        this.values = array;
        this.current = s;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final String value = this.values[n];
        // The comparison is by string, so no write or broadcast happens for an unchanged pick.
        if (!value.equals(this.current)) {
            InputSettings.setKeyboardHeightRatio(Integer.parseInt(value));
            this.outer.host.context.sendBroadcast(new Intent("keyboard_height_has_changed"));
        }
        dialogInterface.dismiss();
        this.outer.host.menuWindow.refresh();
    }
}
