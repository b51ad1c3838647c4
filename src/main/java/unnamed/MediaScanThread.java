/*
 * Background thread that waits for the theme's temp image to appear in the external image media
 * store. It queries by display name, sleeping before each query, and posts 2 to the activity's
 * handler on the first match. It posts 4 when the attempts run out, when the activity is
 * finishing, or when anything throws. The activity's handler, temp image file and finishing state
 * are read from this thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.inputmethod.setting.skin.SettingThemeActivity;

public class MediaScanThread extends Thread {

    final SettingThemeActivity activity;
    private int maxAttempts = 5;
    private int intervalMillis = 50;

    public MediaScanThread(SettingThemeActivity activity, Context context,int maxAttempts,int intervalMillis) {
        super();
        this.activity = activity;
        this.maxAttempts = maxAttempts;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void run() {
        AppLogger.i(SettingThemeActivity.getLogTag(), "scan thread start");
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = activity.getContentResolver();
            // The loop also ends early once the activity is finishing, and that path still posts
            // 4.
            for (int i=0;i<maxAttempts && !activity.isFinishing(); i++)
            {
                // The sleep comes before the first query, so even an already indexed file is
                // reported only after one interval.
                Thread.sleep(intervalMillis);
                // Matches on the file name only, not on the full path.
                Cursor cursor = cr.query(uri,
                        null,
                        MediaStore.Images.Media.DISPLAY_NAME + "=?",
                        new String[] { SettingThemeActivity.getTempImageFile(activity).getName() },
                        null);
                // The cursor is closed in finally, including on the early return after a match.
                try {
                AppLogger.i(SettingThemeActivity.getLogTag(), "scan thread "+i);
                if (cursor != null && cursor.getCount() > 0)
                {
                    activity.handler.sendEmptyMessage(2);
                    return;
                }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only when no attempt found the file.
            activity.handler.sendEmptyMessage(4);
        } catch (Exception e) {
            // An interrupted sleep or a failing query also ends polling, with the same message 4.
            activity.handler.sendEmptyMessage(4);
        }

    }
}
