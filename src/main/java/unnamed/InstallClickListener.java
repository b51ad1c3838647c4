/*
 * Confirm-dialog button handler that, on the positive button only, starts installing the APK at
 * the file path of the DownloadInfo captured when the dialog was built.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.download.DownloadInfo;

class InstallClickListener implements DialogInterface.OnClickListener
{
	final DownloadTaskDialog owner;
	
	final DownloadInfo info;
	
	InstallClickListener(DownloadTaskDialog dialog, DownloadInfo downloadInfo)
	{
		owner = dialog;
		info = downloadInfo;
	}
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            InstallManager.startApkInstall(owner.context, info.getFilePath());
        }
    }
}
