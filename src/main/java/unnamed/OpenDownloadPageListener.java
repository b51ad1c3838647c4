/*
 * Opens the download activity through the controller's navigator when the positive button (which
 * == -1, DialogInterface.BUTTON_POSITIVE) of the "download exists" confirmation is pressed; other
 * buttons do nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.download.DownloadActivity;

class OpenDownloadPageListener implements DialogInterface.OnClickListener {
   final UpdateController controller;

   OpenDownloadPageListener(UpdateController controller) {
      this.controller = controller;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
if (-1 == which)
                                    {
                                        controller.dialogHost.startActivity(controller.context,
                                                DownloadActivity.class);
                                    }
   }
}
