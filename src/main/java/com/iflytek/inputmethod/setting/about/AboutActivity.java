/*
 * Shows the About page in a WebView, preferring a locally cached HTML file over the bundled asset,
 * and refreshes that cache from the server in the background. onCreate restores the stored
 * AboutInfo for the system language, picks the English or Chinese asset and cache path, loads the
 * page and calls requestAboutInfo. The server answer arrives in onResult. If the server time
 * differs from the stored time, or the cache file is missing, onResult starts downloadAboutHtml.
 * The download callbacks track the file path and, on finish, rename the file onto cachedHtmlPath;
 * the WebView is not reloaded. onDestroy cancels a pending request and download.
 */
package com.iflytek.inputmethod.setting.about;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.operation.entity.AboutInfo;
import com.iflytek.business.operation.factory.OperationManagerFactory;
import com.iflytek.business.operation.interfaces.OperationInfo;
import com.iflytek.business.operation.interfaces.OperationManager;
import com.iflytek.business.operation.listener.OnOperationResultListener;
import com.iflytek.http.factory.HttpRequestFactory;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpDownload;
import com.iflytek.http.listener.OnHttpDownloadListener;
import com.renlerix.voiceinput42shandian.R;

import java.io.File;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.InputSettings;
import unnamed.ServerUrls;

/**
 * “关于”界面
 *
 */
public class AboutActivity extends Activity implements 
    OnOperationResultListener, HttpContext, OnHttpDownloadListener {
	
    /** 关于信息接口 */
    private OperationManager operationManager;
    /** 请求Id */
    private long operationRequestId;
    /** 下载器 */
    private HttpDownload downloader;
    /** 本地关于信息，来自于偏好设置中存储的信息 */
    private AboutInfo aboutInfo;
    /** 应用信息 */
    private AppEnvironment appInfo;
    
    /** 当前下载的文件路径 */
    private String downloadedFilePath;
    /** 本地缓存html文件保存路径 */
    private String cachedHtmlPath;
    
	/**
	 * 请求关于信息
	 */
    private void requestAboutInfo() {
    	// The activity implements both the result listener and HttpContext; server answers come
    	// back through onResult.
    	operationManager = OperationManagerFactory.newInstance(
    			AboutActivity.this, 
    			AboutActivity.this, 
    			this.appInfo.getAppConfig(), 
    			ServerUrls.getOssUrl());
    	//默认参数
    	String time = "1970-01-01 00:00:00";
    	// The cached time is sent when one is stored; otherwise the fixed default string is used.
    	if (this.aboutInfo != null && this.aboutInfo.getTime() != null) {
    		time = this.aboutInfo.getTime();
    	}
    	// The request id is kept so that onDestroy can cancel this request.
    	operationRequestId = operationManager.getAboutInfo(time, Locale.getDefault().getLanguage());
    }

    /**
     * 下载关于信息html文件
     * @param strUrl 下载地址
     * @param saveFilePath 存储路径，包括路径和文件名
     */
    private void downloadAboutHtml(String strUrl, String saveFilePath) {
    	// A null or empty URL downloads nothing and leaves the existing cache file alone.
    	if (strUrl == null || strUrl.length() <= 0) {
    		return;
    	}
    	File file = new File(saveFilePath);
    	// Any existing file at the target path is removed before the download starts.
    	if (file.exists()) {
    		file.delete();
    	}
		AppLogger.i("AboutActivity", "download about html url : " + strUrl);
    	downloader = HttpRequestFactory.newDownloadRequestInstance(
    			0, 
    			3, 
    			3000,
    			this);
    	downloader.setOnHttpDownloadListener(this);
    	downloader.start(strUrl, null, saveFilePath, false, null);
    }
    
	@Override
	public void onResult(int operationCode, OperationInfo result, long requestId, int resultId) {
		// Only operation code 0 is handled. Other codes, a null result or an unsuccessful
		// AboutInfo are ignored, and the stored state stays as it was.
		if (operationCode != 0) {
			return;
		}
		if (result == null) {
			return;
		}
		AboutInfo info = (AboutInfo) result;
		if (info == null || !info.isSuccessful()) {
			return;
		}
		//本地存储的上次更新的时间
		String lastUpdateTime = this.aboutInfo == null ? null : this.aboutInfo.getTime();
		//远程更新时间有效，并且与本地存储不一致，则更新本地记录。
		if (info.getTime() != null && !info.getTime().equalsIgnoreCase(lastUpdateTime)) {
			//保存关于信息
			InputSettings.saveAboutInfo(info, lastUpdateTime, appInfo.readChannelId(this), appInfo.getVersionName());
			// equalsIgnoreCase(null) returns false, so when nothing is stored yet, any non-null
			// server time causes a save and a download. The info is saved together with the
			// previous time before the HTML download begins.
			downloadAboutHtml(info.getLinkUrl(), this.cachedHtmlPath);
		} else {
			//本地缓存的html文件不存在时重新下载
			File file = new File(this.cachedHtmlPath);
			// When the times match, the file is downloaded again only if the cache file is
			// missing.
			if (!file.exists()) {
				downloadAboutHtml(info.getLinkUrl(), this.cachedHtmlPath);
			}
		}
	}

	@Override
	public Context getContext() {
		// The HTTP layer gets this activity as its Context.
		return AboutActivity.this;
	}

	@Override
	public HttpHost getHttpHost() {
		// Proxy host and credentials both come from the AppEnvironment singleton.
		return AppEnvironment.getInstance().getHttpHost();
	}

	@Override
	public UsernamePasswordCredentials getUserPasswordCred() {
		return AppEnvironment.getInstance().getUserPasswordCred();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renlerix.voiceinput42shandian.R.layout.about_view);
        WebView webView = (WebView) findViewById(com.renlerix.voiceinput42shandian.R.id.webview);
        // JavaScript is turned on, while pages loaded from file URLs are denied access to other
        // file URLs and to any other origin.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setBackgroundColor(Color.BLACK);
        //获取应用信息
        this.appInfo = AppEnvironment.getInstance();
        //从缓存的数据中获取到上次更新的时间
        String systemLanguage = Locale.getDefault().getLanguage();
        // The stored info is looked up by language, channel id and version name; the code below
        // treats null as nothing cached.
        this.aboutInfo = InputSettings.parseAboutInfo(systemLanguage, this.appInfo.readChannelId(this), this.appInfo.getVersionName());
        //加载网页
        String url = "";
        // Only "en" selects the English page. Every other language, for example "fr", uses
        // about_zh.html for both the asset and the cache file.
        if (systemLanguage.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
        	url = "file:///android_asset/about/about_en.html";
        	this.cachedHtmlPath = getFilesDir().getAbsolutePath() + File.separator + "about_en.html";
        } else {
        	url = "file:///android_asset/about/about_zh.html";
        	this.cachedHtmlPath = getFilesDir().getAbsolutePath() + File.separator + "about_zh.html";
        }
        //设置标题
        if (this.aboutInfo == null || this.aboutInfo.getTitle() == null) {
        	setTitle(R.string.setting_version_info);
        	//加载asset目录下的固定文件
        	webView.loadUrl(url);
        } else {
        	setTitle(this.aboutInfo.getTitle());
        	File file = new File(this.cachedHtmlPath);
        	if (file.exists()) {
        		//加载本地缓存的html文件
        		webView.loadUrl("file://" + this.cachedHtmlPath);
        	} else {
            	//加载asset目录下的固定文件
            	webView.loadUrl(url);
        	}
        }
        // The request is sent after the page is loaded, so what is displayed never waits on the
        // network.
        requestAboutInfo();
    }
    
    @Override
    protected void onDestroy() {
    	// Only a positive request id is treated as a request that can be cancelled.
    	if (operationManager != null && operationRequestId > 0) {
    		operationManager.cancel(operationRequestId);
    	}
    	if (downloader != null) {
    		downloader.cancel();
    	}
    	super.onDestroy();
    }

	@Override
	public void onError(int errorCode, HttpDownload downloader) {
		// Deletes the file at the path reported by onStart, if one was recorded.
		AppLogger.i("AboutActivity", "download about html error : " + errorCode);
		//下载出现错误，删除已下载的文件
		if (this.downloadedFilePath != null) {
			File file = new File(this.downloadedFilePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public void onFinish(String filePath, HttpDownload downloader) {
		// The path given on finish replaces the one recorded in onStart.
		this.downloadedFilePath = filePath;
		//下载完成
		if (this.downloadedFilePath != null) {
			File file = new File(this.downloadedFilePath);
			//该文件存在，替换本地的html文件
			if (file.exists()) {
				AppLogger.i("AboutActivity", "download about html finish : " + this.downloadedFilePath);
				// This rename replaces the cache file, and the new page is shown the next time the
				// activity is created.
				file.renameTo(new File(this.cachedHtmlPath));
			}
		}
	}

	@Override
	public void onProgress(long length, int percent, HttpDownload downloader) {
	}

	@Override
	public void onStart(long totalLength, String fileName, String filePath, String mimeType,
			HttpDownload downloader) {
		// The file path is recorded here so that onError can delete it if the download fails.
		this.downloadedFilePath = filePath;
	}
}
