package com.iflytek.http.interfaces;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * What an HTTP request needs from its owner: a context, the proxy host (null for a direct
 * connection) and the proxy credentials.
 */
public interface HttpContext {
	public Context getContext();

	public HttpHost getHttpHost();

	public UsernamePasswordCredentials getUserPasswordCred();
}
