/*
 * Stores the write-sensitivity level picked in a single-choice dialog, skipping the write when it
 * equals the value shown on opening. The dialog always closes and the menu window refreshes.
 */
package unnamed;

import android.content.DialogInterface;

class WriteSensitiveClickListener implements DialogInterface.OnClickListener {
    final SettingsItemClickHandler outer;
    final String[] values;
    final String current;

    WriteSensitiveClickListener(final SettingsItemClickHandler handler, final String[] array, final String s) {
        this.outer = handler;
        this.values = array;
        this.current = s;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final String value = this.values[n];
        if (!value.equals(this.current)) {
            // parseInt throws NumberFormatException if the entry value is not an integer.
            InputSettings.setWriteSensitive(Integer.parseInt(value));
        }
        dialogInterface.dismiss();
        this.outer.host.menuWindow.refresh();
    }
}
