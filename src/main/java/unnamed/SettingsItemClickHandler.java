/*
 * Handles taps in the settings grid of the input menu. onItemClick reads the GridCell at the
 * tapped position and dispatches on its index to open activities, run update or hot-word checks,
 * share, or show one of three single-choice dialogs. Each dialog preselects the stored setting
 * through indexOfValue. Its listener, one of KeyboardHeightClickListener,
 * WriteSensitiveClickListener or HandwriteAreaClickListener, writes the picked value back and
 * refreshes the menu window. All three dialogs go through showDialogOrSticky with false.
 */
package unnamed;

import android.app.AlertDialog;

import com.iflytek.inputmethod.TabSettingsActivity;
import com.iflytek.inputmethod.download.DownloadActivity;
import com.iflytek.inputmethod.setting.SuggestionActivity;
import com.iflytek.inputmethod.setting.about.GuideActivity;
import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;
import com.renlerix.voiceinput42shandian.R;

public class SettingsItemClickHandler implements ItemClickListener {
    final InputMenuController host;
    /**
     * Grid whose cells are indexed by the same position that onItemClick receives.
     */
    private GridElement itemSource;

    public SettingsItemClickHandler(InputMenuController menuController, GridElement gridElement) {
        this.host = menuController;
        this.itemSource = gridElement;
    }

    /**
     * Linear search that returns the first exact match. A null value or no match gives 0, so the
     * dialog then preselects the first entry; for example, "5" against {"3","5"} gives 1.
     */
    private int indexOfValue(String selectedValue, String[] strArr) {
        for (int i = 0; i < strArr.length; i++) {
            if (selectedValue != null && selectedValue.equals(strArr[i])) {
                return i;
            }
        }
        return 0;
    }

    private void showKeyboardHeightDialog() {
        // The stored ratio is turned into a string so it compares with the entry values and lets
        // the listener skip an unchanged pick.
        String settingsItem = String.valueOf(InputSettings.getKeyboardHeightRatio());
        String[] strArr = this.host.context.getResources().getStringArray(R.array.keyboard_height_zoom_ratio_entry_values);
        AlertDialog createSingleChoiceDialog = (AlertDialog) DialogUtils.createSingleChoiceDialog(this.host.context, this.host.context.getString(R.string.setting_keyboard_height_title), R.array.keyboard_height_zoom_ratio_entries, indexOfValue(settingsItem, strArr), new KeyboardHeightClickListener(this, strArr, settingsItem));
        this.host.host.showDialogOrSticky(createSingleChoiceDialog, false);
    }

    private void showHandwriteAreaDialog() {
        int handwriteSetting = InputSettings.getHandwriteSetting();
        // A stored 2 is looked up as 1, so it preselects the same entry that 1 would.
        if (handwriteSetting == 2) {
            handwriteSetting = 1;
        }
        String[] strArr = this.host.context.getResources().getStringArray(R.array.handwrite_area_setting_entry_values);
        // No current value is passed here, so HandwriteAreaClickListener stores every pick.
        AlertDialog createSingleChoiceDialog = (AlertDialog) DialogUtils.createSingleChoiceDialog(this.host.context, this.host.context.getString(R.string.handwrite_area_setting_title), R.array.handwrite_area_setting_entries, indexOfValue(String.valueOf(handwriteSetting), strArr), new HandwriteAreaClickListener(this, strArr));
        this.host.host.showDialogOrSticky(createSingleChoiceDialog, false);
    }

    private void showWriteSensitiveDialog() {
        String settingsItem = String.valueOf(InputSettings.getWriteSensitive());
        String[] strArr = this.host.context.getResources().getStringArray(R.array.write_sensitive_entry_values);
        AlertDialog createSingleChoiceDialog = (AlertDialog) DialogUtils.createSingleChoiceDialog(this.host.context, this.host.context.getString(R.string.setting_write_sensitive), R.array.write_sensitive_entries, indexOfValue(settingsItem, strArr), new WriteSensitiveClickListener(this, strArr, settingsItem));
        this.host.host.showDialogOrSticky(createSingleChoiceDialog, false);
    }

    /**
     * Negative codes open screens, menus or dialogs here. Any other index goes unchanged to
     * menuHost.handleCommand.
     */
    @Override
    public void onItemClick(int i) {
        // The cast assumes every cell is a GridCell.
        GridCell cell = (GridCell) this.itemSource.getCells().get(i);
        int pos = cell.getIndex();
        switch (pos) {
            case -17:
                this.host.openActivityAndClose(DownloadActivity.class);
                return;
            case -13:
                this.host.openActivityAndClose(SuggestionActivity.class);
                return;
            case -12:
                this.host.floatMenu.checkHotWordNow(true, null);
                return;
            case -11:
                this.host.openActivityAndClose(GuideActivity.class);
                return;
            case -10:
                LaunchHelper.startMmpActivity(this.host.context);
                return;
            case -9:
                this.host.sideMenu.checkForUpdate();
                return;
            case -8:
                LaunchHelper.shareToFriend(this.host.context);
                return;
            case -7:
                showKeyboardHeightDialog();
                return;
            case -6:
                this.host.openActivityAndClose(SettingSkinActivity.class);
                return;
            case -5:
                showWriteSensitiveDialog();
                return;
            case -4:
                showHandwriteAreaDialog();
                return;
            case -3:
                // On a pad, the settings screen is started by package and class name through
                // openTargetApp; otherwise TabSettingsActivity opens through openActivityAndClose.
                if (ThemeManager.getInstance().isAndroidPad()) {
                    this.host.openTargetApp(this.host.context.getPackageName(), "com.iflytek.inputmethod.pad.SettingsActivity");
                    return;
                } else {
                    this.host.openActivityAndClose(TabSettingsActivity.class);
                    return;
                }
            default:
                // The second argument is always 0 from this path.
                this.host.menuHost.handleCommand(pos, 0);
                return;
        }
    }
}
