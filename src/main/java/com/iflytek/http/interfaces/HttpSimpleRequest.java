package com.iflytek.http.interfaces;

import com.iflytek.http.listener.OnHttpRequestListener;

/**
 * One request whose whole response body is handed to the OnHttpRequestListener.
 */
public interface HttpSimpleRequest {
	public void setOnHttpRequestListener(OnHttpRequestListener listener);

	public void get(String url);

	public void post(String url, byte[] body);

	public void cancel();

	public long getId();

	public int getType();
}
