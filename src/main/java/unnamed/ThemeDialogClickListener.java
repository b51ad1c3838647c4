/*
 * Handles a two-item chooser dialog in which item 0 opens the camera and item 1 opens the gallery
 * for the theme image.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.inputmethod.setting.skin.SettingThemeActivity;

//camera or gallery select
public class ThemeDialogClickListener implements DialogInterface.OnClickListener {

    final SettingThemeActivity activity;

    public ThemeDialogClickListener(SettingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only indexes 0 and 1 are handled; any other index does nothing.
        switch (which) {
            case 0: // capture
                SettingThemeActivity.openCamera(activity);
                break;
            case 1: // gallery
                SettingThemeActivity.openGallery(activity);
                break;
        }
    }
}
