/*
 * Cancels, through the controller's checker, the version-check operation whose task id was
 * captured at construction whenever the progress dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final UpdateController controller;
   final long id;
   DialogCancelListener(UpdateController controller, long id) {
      this.controller = controller;
      this.id = id;
   }
   @Override
   public void onCancel(DialogInterface dialog) {
      controller.versionChecker.cancelOperation(id);
   }
}
