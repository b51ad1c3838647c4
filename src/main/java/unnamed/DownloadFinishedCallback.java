package unnamed;

public interface DownloadFinishedCallback
{
    /**
     * 下载完成的回调
     * @param id 下载ID
     * @param url 下载URL
     * @param path 下载文件的路径
     */
    public void onDownloadFinished(long id, String url, String path);
}
