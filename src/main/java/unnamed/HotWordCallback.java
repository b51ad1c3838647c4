/*
 * Once a hot word download finishes, shows a dialog with the stored upgrade text when the install
 * state is 0, and a check-failed message for any other state, making that dialog the updater's
 * current dialog.
 */
package unnamed;

import com.renlerix.voiceinput42shandian.R;

class HotWordCallback implements InstallCompleteCallback {
    final HotWordUpdater updater;

    HotWordCallback(HotWordUpdater hotWordUpdater) {
        updater = hotWordUpdater;
    }

    @Override
    public void onInstallComplete(long id, int resultCode, int installState) {
        String info = (installState == 0
                ? updater.upgradeInfo : updater.context.getString(R.string.setting_hot_word_update_checking_fail));
        updater.dialog = updater.createDialogWithText(R.string.setting_hot_word_update, info);
        updater.navigator.showDialog(updater.context, updater.dialog);
    }
}
