package unnamed;

public interface InstallCompleteCallback
{
    /**
     * 应用程序安装结束回调
     * @param id 下载ID
     * @param installType 应用程序安装类型
     * @param result 安装结果
     */
    public void onInstallComplete(long id, int installType, int result);
}
