/*
 * Runnable that installs the skin found at SkinPath.skinPath plus the item's path, then posts 2 to
 * the settings activity's handler when installTheme returns 0 and 3 for any other result.
 */
package unnamed;

import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;

//install skin
public class SkinInstallTask implements Runnable {

    final SkinItem skin;
    final SettingSkinActivity activity;

    public SkinInstallTask(SettingSkinActivity activity, SkinItem item) {
        this.activity = activity;
        this.skin = item;
    }

    @Override
    public void run() {
        SkinItem skinItem = skin;
        // This is plain concatenation, so the prefix or the item path must supply any separator.
        String path = SkinPath.skinPath + skinItem.getPath();
        int ret = InstallManager.getInstance().installTheme(path, true);
        if (ret == 0) {
            SettingSkinActivity.getMessageHandler(activity).sendEmptyMessage(2);
        } else {
            SettingSkinActivity.getMessageHandler(activity).sendEmptyMessage(3);
        }
    }
}
