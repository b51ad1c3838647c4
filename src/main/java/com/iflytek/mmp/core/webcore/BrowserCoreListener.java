/*
 * Callback interface for page events of the browser core: before a new page starts, page start and
 * finish, resource loads, progress and load errors. Listener objects that do not implement it have
 * methods of the same names called through reflection.
 */
package com.iflytek.mmp.core.webcore;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * BrowserCore 的页面事件监听；未实现本接口的监听对象按同名方法反射调用。
 */
public interface BrowserCoreListener
{
	/** 即将打开新页面（跳转或前进后退）之前 */
	public void onBefortePageStarted(WebView view, String url);

	public void onLoadResource(WebView view, String url);

	public void onPageFinished(WebView view, String url);

	public void onPageStarted(WebView view, String url, Bitmap favicon);

	public void onProgressChanged(WebView view, int newProgress);

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
