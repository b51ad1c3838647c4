/*
 * Sends one GET or POST through HttpEngine and collects the whole response body into a byte array,
 * which is passed to the listener in notifyResult. onStart sizes the array from the length it is
 * given, writeData copies chunks in at offset, and notifyResult or notifyError report unless
 * cancel was called. get and post clear the cancelled flag, so one object can send again after a
 * cancel.
 */
package com.iflytek.http.download;

import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpSimpleRequest;
import com.iflytek.http.listener.OnHttpRequestListener;

public final class SimpleHttpRequest implements HttpTask, HttpSimpleRequest
{

    public SimpleHttpRequest()
    {
        this(nextId(), 0, 0, 0, null);
    }

    public SimpleHttpRequest(int type, int connectTimeout, int readTimeout, HttpContext httpContext)
    {
        this(nextId(), type, connectTimeout, readTimeout, httpContext);
    }

    // The current time, or one past the last id if the clock has not moved on: two requests made
    // in the same millisecond must not share an id, as UserManager keeps its pending requests by id.
    private static synchronized long nextId()
    {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return lastId;
    }

    public SimpleHttpRequest(long id, int type, int connectTimeout, int readTimeout, HttpContext httpContext)
    {
        listener = null;
        data = null;
        cancelled = false;
        this.id = id;
        this.type = type;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        if (httpContext != null)
        {
            engine = new HttpEngine(httpContext.getContext(), this);
            engine.setHttpHost(httpContext.getHttpHost());
            engine.setUserPasswordCred(httpContext.getUserPasswordCred());
            return;
        } else
        {
            engine = new HttpEngine(null, this);
            return;
        }
    }

    @Override
    public void setOnHttpRequestListener(OnHttpRequestListener onHttpRequestListener)
    {
        listener = onHttpRequestListener;
    }

    @Override
    public void cancel()
    {
        cancelled = true;
        engine.cancel();
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public void get(String url)
    {
        // Clearing the flag lets a cancelled request be sent again.
        cancelled = false;
        engine.get(url, 0L, null, connectTimeout, readTimeout);
    }

    @Override
    public void notifyError(int errorCode)
    {
        if (!cancelled && listener != null)
            listener.onError(errorCode, this);
    }

    @Override
    public void notifyResult()
    {
        // A result is delivered only if onStart allocated a buffer, so a response of unknown or
        // zero length produces neither onResult nor an error from this method.
        if (!cancelled && listener != null && data != null)
            listener.onResult(data, this);
    }

    @Override
    public void onStart(long length, String mimeType, String url, String extra, String contentDisposition, String contentLocation)
    {
        data = null;
        // A buffer exists only for lengths from 1 to Integer.MAX_VALUE; otherwise data stays null
        // and every writeData returns -1.
        if (length > 0L && length <= Integer.MAX_VALUE)
        {
            data = new byte[(int)length];
            offset = 0;
        }
    }

    @Override
    public void post(String url, byte body[])
    {
        cancelled = false;
        engine.post(url, body, connectTimeout, readTimeout);
    }

    @Override
    public int writeData(byte buffer[], int count)
    {
        if (data != null)
        {
            // Rejects a null buffer, a negative count, a count beyond the buffer, or one past the
            // remaining space; e.g. data length 100, offset 90 and count 20 give -1.
            if (buffer == null || count < 0 || count > buffer.length || count > data.length - offset)
                return -1;
            System.arraycopy(buffer, 0, data, offset, count);
            offset = count + offset;
            return 0;
        } else
        {
            return -1;
        }
    }

    private HttpEngine engine;
    private long id;
    private boolean cancelled;
    private int type;
    private byte data[];
    private int connectTimeout;
    private int readTimeout;
    private OnHttpRequestListener listener;
    private int offset;
    /**
     * Last id issued by nextId, guarded by the class lock.
     */
    private static long lastId;
}
