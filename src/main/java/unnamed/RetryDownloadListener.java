/*
 * Queues the stored URL again through DownloadManagerHelper with the true flag when the positive
 * button (which == -1) is pressed on the retry prompt that follows a size-mismatched finished
 * download; other buttons do nothing.
 */
package unnamed;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
   final UpdateController controller;
   final String url;

   RetryDownloadListener(UpdateController controller, String url) {
      this.controller = controller;
      this.url = url;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
if (-1 == which)
                                            {
                                                DownloadManagerHelper
                                                        .getInstance()
                                                        .addApplication(this.url,
                                                                true);
                                            }
   }
}
