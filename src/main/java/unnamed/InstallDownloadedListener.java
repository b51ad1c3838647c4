/*
 * Starts installing the package at the stored download record's file path on any dialog button,
 * since which is not checked, unlike the other listeners here.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadInfo;

class InstallDownloadedListener implements DialogInterface.OnClickListener {
   final UpdateController controller;
   final DownloadInfo info;

   InstallDownloadedListener(UpdateController controller, DownloadInfo info) {
      this.controller = controller;
      this.info = info;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
                                InstallManager.startApkInstall(controller.context, info.getFilePath());

   }
}
