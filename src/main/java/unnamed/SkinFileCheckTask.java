/*
 * Removes a skin file from the app's internal skin folder and reports the result to the settings
 * activity's handler: 8 when removeFile returns true, 7 otherwise.
 */
package unnamed;

import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;

import java.io.File;

public class SkinFileCheckTask implements Runnable {
    final SkinItem skin;
    final SettingSkinActivity activity;

    public SkinFileCheckTask(SettingSkinActivity activity, SkinItem item) {
        this.activity = activity;
        this.skin = item;
    }

    @Override
    public void run() {
        String path = activity.getFilesDir().getAbsolutePath()
                + File.separator
                + "skin"
                + File.separator
                + skin.getFileName();
        boolean deleted = InstallManager.getInstance().removeFile(path);
        if (deleted) {
            SettingSkinActivity.getMessageHandler(activity).sendEmptyMessage(8);
        } else {
            SettingSkinActivity.getMessageHandler(activity).sendEmptyMessage(7);
        }
    }
}
