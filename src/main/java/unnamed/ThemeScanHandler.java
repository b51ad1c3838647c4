/*
 * Drives the pick-image-then-crop flow by message code, on the thread whose Looper was current
 * when this handler was built. Code 3 shows the waiting dialog and starts a MediaScanThread, which
 * later posts 2 when the temp image is in the media store or 4 when it gives up or fails. Code 2
 * opens the crop step and closes the dialog, code 4 closes it and shows a scan error toast, and
 * code 1 only shows the dialog. The progress dialog is activity state that is created on first
 * need and reused.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.inputmethod.setting.skin.SettingThemeActivity;
import com.renlerix.voiceinput42shandian.R;

//media scan
public class ThemeScanHandler extends Handler {

    final SettingThemeActivity activity;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one.
     */
    public ThemeScanHandler(SettingThemeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                AppLogger.i(SettingThemeActivity.getLogTag(), "sccan media started");
                // The dialog is created lazily, so the first code 1 or 3 builds it.
                if (SettingThemeActivity.getProgressDialog(activity) == null) {
                    SettingThemeActivity.setProgressDialog(activity, activity.createWaitingDialog());
                }
                // show() is skipped when the dialog is already visible, so repeated 1 or 3
                // messages do not show it twice.
                if (!SettingThemeActivity.getProgressDialog(activity).isShowing()) {
                    SettingThemeActivity.getProgressDialog(activity).show();
                }
                break;
            case 2:
                AppLogger.i(SettingThemeActivity.getLogTag(), "sccan media finish");
                SettingThemeActivity.openCrop(activity);
                // The dialog may never have been created if 2 arrives without an earlier 1 or 3,
                // so null is checked first.
                if (SettingThemeActivity.getProgressDialog(activity) != null && SettingThemeActivity.getProgressDialog(activity).isShowing()) {
                    SettingThemeActivity.getProgressDialog(activity).dismiss();
                }
                break;
            // Shows the waiting dialog, then a thread polls the media store up to 40 times, 300 ms
            // apart, so at most about 12 s of sleeping.
            case 3:
                AppLogger.i(SettingThemeActivity.getLogTag(), "sccan file");
                if (SettingThemeActivity.getProgressDialog(activity) == null) {
                    SettingThemeActivity.setProgressDialog(activity, activity.createWaitingDialog());
                }
                if (!SettingThemeActivity.getProgressDialog(activity).isShowing()) {
                    SettingThemeActivity.getProgressDialog(activity).show();
                }
                // The activity is passed both as owner and as Context.
                MediaScanThread mediaScanThread = new MediaScanThread(activity, activity, 40, 300);
                mediaScanThread.start();
                break;
            case 4:
                AppLogger.i(SettingThemeActivity.getLogTag(), "sccan file fail");
                // Code 4 gets the same null check as code 2 before dismissing.
                if (SettingThemeActivity.getProgressDialog(activity) != null && SettingThemeActivity.getProgressDialog(activity).isShowing()) {
                    SettingThemeActivity.getProgressDialog(activity).dismiss();
                }
                Toast.makeText(activity, activity.getResources().getString(R.string.scan_error),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
