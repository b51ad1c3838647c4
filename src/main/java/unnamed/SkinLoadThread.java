/*
 * Background thread that rebuilds the skin lists through refreshLists and only then posts 6 to the
 * settings activity's handler, so the handler sees the finished lists.
 */
package unnamed;

import com.iflytek.inputmethod.setting.skin.SettingSkinActivity;

//refresh skin all list adapter
public class SkinLoadThread extends Thread {

    final SettingSkinActivity activity;

    public SkinLoadThread(SettingSkinActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        SettingSkinActivity.refreshLists(activity);
        SettingSkinActivity.getMessageHandler(activity).sendEmptyMessage(6);
    }

}
