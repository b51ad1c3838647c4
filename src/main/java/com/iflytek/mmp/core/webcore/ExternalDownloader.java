package com.iflytek.mmp.core.webcore;

import android.os.Bundle;

/**
 * 由应用提供的下载器，页面的 startDownload 交给它；extras 中有 "title" 和 "desc"。
 */
public interface ExternalDownloader
{
	public void startDownload(String url, Bundle extras);
}
