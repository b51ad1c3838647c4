/*
 * Stops the import when the user cancels the waiting dialog, by calling cancelImport on the owning
 * importer.
 */
package unnamed;

import android.content.DialogInterface;

class ContactImportCancelListener implements DialogInterface.OnCancelListener {

    final ContactImporter owner;

    ContactImportCancelListener(ContactImporter owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.cancelImport();
    }
}
