/*
 * Installs a class dictionary package after waiting, under the activity's lock, up to one second
 * for the decode service connection to supply the keystroke input. The result is posted to the
 * activity's handler the same way InstallTask does.
 */
package unnamed;

import com.iflytek.inputmethod.install.FlyDeliverActivity;

//安装分类词库文件
public class WaitInstallTask implements Runnable {

    final FlyDeliverActivity activity;
    final String filePath;

    public WaitInstallTask(FlyDeliverActivity act, String filePath) {
        this.activity = act;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        synchronized (FlyDeliverActivity.getLock(activity)) {
            // With an if rather than a loop, a timeout or early wakeup goes ahead with whatever
            // input is set, possibly null, in which case the dictionary is installed but not
            // loaded.
            if (FlyDeliverActivity.getKeystokeInput(activity) == null) {
                try {
                    FlyDeliverActivity.getLock(activity).wait(1000); // wait 1s at most
                } catch (InterruptedException e) {
                    // do nothing currently
                }
            }
            // The install runs while the lock is held, so a service connection arriving meanwhile
            // blocks in onServiceConnected until it finishes.
            int result = InstallManager.getInstance().installClassDict(FlyDeliverActivity.getKeystokeInput(activity), filePath, true);
            FlyDeliverActivity.getHandler(activity).sendMessage(FlyDeliverActivity.getHandler(activity).obtainMessage(result, FlyDeliverActivity.getInstallType(activity)));
        }
    }

}
