/*
 * Listens for download broadcasts and acts only on those whose url extra equals the activity's
 * dictionary URL. Progress actions (waiting, pendding, running) record the download id and push
 * the current and total lengths to the progress display. Stopped and finished actions record the
 * id, set the download's notification visibility to false, and then branch on the status extra:
 * status 3 closes the progress dialog and, for type 4 with a file path, loads the user dictionary
 * from that file and reports the result, while status 4 reports a failure. The id stored here is
 * what the remove listeners later pass to DownloadManager.remove.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.download.DownloadManager;
import com.iflytek.inputmethod.setting.usercenter.UserCenterActivity;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;

//download status receiver
public class UserCenterDownloadStatusReceiver extends BroadcastReceiver {

    final UserCenterActivity activity;

    public UserCenterDownloadStatusReceiver(UserCenterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.iflytek.download.waiting".equals(action)
                || "com.iflytek.download.pendding".equals(action)
                || "com.iflytek.download.running".equals(action)) {
            String url = intent.getStringExtra("url");
            // Both lengths arrive as long extras and default to 0 when absent.
            int total = (int) intent.getLongExtra(
                    "total_length", 0);
            int progress = (int) intent.getLongExtra(
                    "current_length", 0);

            // url is checked for null before equals is called on it; broadcasts for other
            // downloads are ignored.
            if (url != null && url.equals(UserCenterActivity.getDictUrl(activity))) {
                // The id defaults to -1 when the extra is missing and overwrites the stored id
                // either way.
                UserCenterActivity.setDownloadId(activity, intent.getLongExtra("id", -1L));
                UserCenterActivity.updateProgressOf(activity, progress, total);
            }

        } else if ("com.iflytek.download.stopped".equals(action)
                || "com.iflytek.download.finished".equals(action)) {
            String url = intent.getStringExtra("url");
            String path = intent.getStringExtra("file_path");
            int status = intent.getIntExtra("status", 0);
            long id = intent.getLongExtra("id", -1);
            int type = intent.getIntExtra("type", 0);
            if (url != null && url.equals(UserCenterActivity.getDictUrl(activity))) {
                // This runs for every status, so even statuses other than 3 and 4 update the id
                // and hide the notification.
                UserCenterActivity.setDownloadId(activity, id);
                // change visibility of download notification
                DownloadManager.getInstance().changeVisibility(
                        id,
                        UserCenterActivity.getDictUrl(activity),
                        false);
                if (status == 3) {
                    UserCenterActivity.dismissProgressDialog(activity);
                    // Only type 4 with a path goes on to load the dictionary; other status 3
                    // downloads just close the dialog.
                    if (path != null && type == 4) {
                        if (UserCenterActivity.loadUserDictionaryFrom(activity, path)) {
                            DialogUtils.createProgressDialog(context, null,
                                    activity.getString(R.string.setting_dictionary_recover),
                                    activity.getString(R.string.message_recover_user_dict_succeed)).show();
                        } else {
                            // After a failed load, the message is the user dict info's desc when
                            // there is one, and the generic failure text otherwise.
                            if (UserCenterActivity.getUserDictInfo(activity) == null
                                    || UserCenterActivity.getUserDictInfo(activity).getDesc() == null) {
                                DialogUtils.createProgressDialog(context, null,
                                        activity.getString(R.string.setting_dictionary_recover),
                                        activity.getString(R.string.message_recover_user_dict_failed)).show();
                            } else if (UserCenterActivity.getUserDictInfo(activity).getDesc() != null) {
                                DialogUtils.createProgressDialog(context, null,
                                        activity.getString(R.string.setting_dictionary_recover),
                                        UserCenterActivity.getUserDictInfo(activity).getDesc()).show();
                            }
                            // The downloaded file is deleted only after a failed load; a
                            // successful load leaves it in place.
                            if (path != null) {
                                File f = new File(path);
                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }
                    }
                } else if (status == 4) {
                    // Defaults to -1 and is used only for non-type-4 downloads, where
                    // DownloadManagerHelper maps it to text.
                    int errorCode = intent.getIntExtra("error_code", -1);
                    if (type == 4) {
                        UserCenterActivity.dismissProgressDialog(activity);
                        DialogUtils.createProgressDialog(context, null,
                                activity.getString(R.string.setting_dictionary_recover),
                                activity.getString(R.string.message_recover_user_dict_failed)).show();
                    } else {
                        // For other types the error dialog appears only while the progress dialog
                        // is still showing, so a failure after it was closed shows nothing.
                        if (UserCenterActivity.getProgressDialog(activity) != null && UserCenterActivity.getProgressDialog(activity).isShowing()) {
                            UserCenterActivity.dismissProgressDialog(activity);
                            DialogUtils.createProgressDialog(context, null,
                                    activity.getString(R.string.setting_update),
                                    DownloadManagerHelper.getErrorMessage(context, errorCode)).show();
                        }
                    }
                }
            }

        }
    }
}
