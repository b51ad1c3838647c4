package com.iflytek.http.factory;

import com.iflytek.http.download.HttpDownloadTask;
import com.iflytek.http.download.SimpleHttpRequest;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpDownload;
import com.iflytek.http.interfaces.HttpSimpleRequest;

/**
 * Makes downloads and simple requests. Without an id the current time is used.
 * maxRetries is the total number of attempts, retryDelay the pause between them in ms.
 */
public final class HttpRequestFactory {

	public static HttpDownload newDownloadRequestInstance(int type, int maxRetries, int retryDelay,
			HttpContext httpContext) {
		return newDownloadRequestInstance(System.currentTimeMillis(), type, maxRetries, retryDelay, httpContext);
	}

	public static HttpDownload newDownloadRequestInstance(long id, int type, int maxRetries, int retryDelay,
			HttpContext httpContext) {
		return new HttpDownloadTask(id, type, maxRetries, retryDelay, httpContext);
	}

	public static HttpSimpleRequest newSimpleRequestInstance(int type, int maxRetries, int retryDelay,
			HttpContext httpContext) {
		return new SimpleHttpRequest(type, maxRetries, retryDelay, httpContext);
	}

	public static HttpSimpleRequest newSimpleRequestInstance(long id, int type, int maxRetries, int retryDelay,
			HttpContext httpContext) {
		return new SimpleHttpRequest(id, type, maxRetries, retryDelay, httpContext);
	}
}
