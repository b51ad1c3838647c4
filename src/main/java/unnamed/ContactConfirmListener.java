/*
 * Handles the contact dialog's confirm button. It reads the adapter's selected text at click time
 * and passes it to the ContactSelectionListener, so the result includes each toggle made before
 * confirming.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ContactConfirmListener implements OnClickListener {
    final ContactSelectionListener listener;
    final ContactImportAdapter adapter;

    ContactConfirmListener(ContactSelectionListener listener, ContactImportAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onSelected(adapter.getSelectedText());
    }
}
