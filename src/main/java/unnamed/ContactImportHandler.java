/*
 * Shows the import result on the thread whose looper the handler was built on. Message 0 dismisses
 * the waiting dialog if it is still showing and asks the importer to show its result. Once an
 * import is cancelled, every message is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ContactImportHandler extends Handler {

    final ContactImporter owner;

    ContactImportHandler(ContactImporter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.cancelled) {
            return;
        }

        switch (msg.what) {
        case 0:
            if (null != owner.waitDialog && owner.waitDialog.isShowing()) {
                owner.waitDialog.dismiss();
            }
            owner.showImportResult();
            break;
        default:
            break;
        }
    }
}
