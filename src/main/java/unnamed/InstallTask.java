/*
 * Installs a theme package on the running thread with needDel true, so the source file is kept. It
 * then posts the result code as the message's what, with the activity's install type as obj.
 */
package unnamed;

import com.iflytek.inputmethod.install.FlyDeliverActivity;

//安装非分类词库文件
public class InstallTask implements Runnable {

    final FlyDeliverActivity activity;
    final String filePath;

    public InstallTask(FlyDeliverActivity act, String filePath) {
        this.activity = act;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        int result = InstallManager.getInstance().installTheme(filePath, true);
        FlyDeliverActivity.getHandler(activity).sendMessage(FlyDeliverActivity.getHandler(activity).obtainMessage(result, FlyDeliverActivity.getInstallType(activity)));
    }

}
