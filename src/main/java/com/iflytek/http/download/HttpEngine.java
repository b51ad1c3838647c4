package com.iflytek.http.download;

import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Runs one transfer on its own thread. The listener gets onStart, then writeData, then notifyResult on
 * success, or notifyError with a code unless cancelled.
 */
final class HttpEngine extends Thread {
    private Context context;
    private HttpTask listener;

    private String url;
    private int type;
    private int bufferSize;

    private long offset;
    private String etag;

    private File file;
    private byte[] data;

    private int maxRetries;
    private int retryDelay;
    private int retryCount;

    private volatile boolean cancelled;
    private HttpRequestBase request;

    private HttpClient client;
    private HttpHost proxy;
    private Credentials credentials;

    /**
     * Constructs a new HTTP engine.
     *
     * @param context    An application context or null.
     * @param listener The listener object for delivering the callbacks.
     */
    public HttpEngine(final Context context, final HttpTask listener) {
        this.context = context;
        this.listener = listener;

        // Every callback and every error is delivered through the listener, so it is required.
        if (this.listener == null) {
            throw new NullPointerException(
                    "the OnHttpTransListener object can not be null");
        }
    }

    /**
     * Cancels this HTTP engine.
     */
    public final void cancel() {
        // May be called from another thread. Aborting the live request makes a blocked execute or
        // read return, and the flag suppresses onError.
        cancelled = true;
        if (request != null && !request.isAborted()) {
            request.abort();
        }
    }

    /**
     * Starts executing an HTTP download from the given URL.
     *
     * @param url        The URL to download from.
     * @param offset     Starting with the given offset.
     * @param maxRetries The maximum number of retries.
     * @param retryDelay The delay between the retries in milliseconds.
     */
    public final void get(final String url, final long offset, final String etag, final int maxRetries,
                                    final int retryDelay) {
        this.type = 1;
        this.url = url;
        this.bufferSize = 4096;
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.offset = offset;
        this.retryCount = 0;
        this.etag = etag;

        // An engine runs one transfer. Once its thread has ended, isAlive is false again and
        // start() throws IllegalThreadStateException.
        if (!this.isAlive()) {
            this.start();
        }
    }

    /**
     * Starts executing an HTTP upload of the given data to the URL.
     *
     * @param url        The URL to upload to.
     * @param data       The source data to upload.
     * @param maxRetries The maximum number of retries.
     * @param retryDelay The delay between the retries in milliseconds.
     */
    public final void post(final String url, final byte[] data, final int maxRetries, final int retryDelay) {
        this.type = 2;
        this.url = url;
        this.bufferSize = 4096;
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.data = data;
        this.retryCount = 0;

        if (!this.isAlive()) {
            this.start();
        }
    }

    /**
     * Sets the proxy for this engine.
     *
     * @param proxy The proxy host. A null value causes a direct connection.
     */
    public final void setHttpHost(final HttpHost proxy) {
        this.proxy = proxy;
    }

    /**
     * Sets the credentials for this engine.
     *
     * @param credentials The credentials to use for authentication.
     */
    public final void setUserPasswordCred(final Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Normalizes a given content type: trimmed, lower-cased and without parameters.
     *
     * @param value The original content type.
     * @return The normalized content type, or null if none was given.
     */
    private static String normalizeContentType(final String value) {
        String result = null;
        try {
            // Locale.ENGLISH keeps lower-casing independent of the device locale. For example,
            // "Text/HTML; charset=UTF-8" becomes "text/html". A null value throws inside the try,
            // so null is returned.
            result = value.trim().toLowerCase(Locale.ENGLISH);
            int index = result.indexOf(';');
            if (index != -1) {
                result = result.substring(0, index);
            }
        } catch (NullPointerException ignore) {
        }
        return result;
    }

    /**
     * Decides if the thread should do a retry of the HTTP transfer. The retry is canceled when the maximum number of
     * retries has been reached. Otherwise, the thread sleeps for some time before the retry.
     *
     * @param delay Optional delay time before resuming the thread. When 0 or less, the default retry delay is used.
     * @return True, if the thread execution should continue.
     */
    private boolean shouldRetry(final int delay) {
        retryCount++;

        // retryCount is incremented first, so maxRetries is the total number of attempts. With 3,
        // the first two failures sleep and retry and the third stops. A value of 1 or less never
        // retries.
        if (retryCount < maxRetries) {
            long sleep = (delay > 0) ? delay : retryDelay;

            try {
                // An interrupt only cuts the sleep short; the retry still happens.
                sleep(sleep);
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * Builds the request for the current transfer type.
     *
     * @return 0 on success, otherwise an error code.
     */
    private int prepareRequest() {
        // Type 1 is a GET and type 2 posts the byte array. Any other type streams the file with
        // its length, unchunked, so a Content-Length header is sent.
        if (type == 1) { // download
            HttpGet get_req = new HttpGet(url);

            // A resumed download asks only for the bytes from offset onward. With If-Match, the
            // server should answer 412 instead of 206 if the resource no longer has that ETag.
            if (offset > 0) {
                if (etag != null) {
                    get_req.addHeader("If-Match", etag);
                }

                get_req.addHeader("Range", "bytes=" + offset + "-");
            }

            this.request = get_req;
        } else { //upload
            HttpPost post_req = new HttpPost(url);

            try {
                if (type == 2) {
                    ByteArrayEntity data_e = new ByteArrayEntity(data);
                    post_req.setEntity(data_e);

                } else {
                    InputStreamEntity file_e = new InputStreamEntity(new FileInputStream(file), file.length());
                    file_e.setContentType("binary/octet-stream");
                    file_e.setChunked(false);
                    post_req.setEntity(file_e);
                }
            } catch (FileNotFoundException e) {
                return HTTP_UPL_CANNOT_OPEN_FILE;
            }

            this.request = post_req;
        }

        return 0;
    }

    /**
     * Decides if the thread should do a retry of the HTTP transfer. The retry is canceled when the maximum number of
     * retries has been reached. Otherwise, the thread sleeps for the retry delay before the retry.
     *
     * @return True, if the thread execution should continue.
     */
    private boolean waitBeforeRetry() {
        retryCount++;

        if (retryCount < maxRetries) {
            try {
                sleep(retryDelay);
            } catch (InterruptedException ignore) {
                ignore.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Executes the prepared HTTP request, follows redirects, retries on errors and delivers the response data to the
     * listener. Any error code other than 0 is reported to the listener unless the engine was cancelled.
     */
    @Override
    public final void run() {
        // Lowered priority keeps the transfer from competing with the foreground thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Starts at -1 so an exception before the request is built is reported as -1.
        int error_code = -1;
        int status_code = 0;

        PowerManager.WakeLock wake_lock = null;

        try {
            byte[] buffer = new byte[bufferSize];
            // Resume position, advanced when the connection breaks off while reading
            long position = offset;

            if (context != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                // The partial wake lock keeps the CPU running during the transfer. It is released
                // in finally on every exit path.
                wake_lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Android/InputMethod_HTTP");
                wake_lock.acquire();
            }

            HttpParams httpParameters = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 20000;
            HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            // Set the buffer size
            HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
            // Redirects are handled by the loop below so the new URL is kept in url and the
            // request is rebuilt with the same Range and If-Match headers.
            HttpClientParams.setRedirecting(httpParameters, false);
            HttpProtocolParams.setUserAgent(httpParameters, "Android/InputMethod");
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            DefaultHttpClient defHttpClient =
                    new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters, schemeRegistry),
                            httpParameters);

            if (proxy != null) {
                defHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            if (credentials != null) {
                defHttpClient.getCredentialsProvider()
                        .setCredentials(AuthScope.ANY, credentials);
            }

            this.client = defHttpClient;

            error_code = prepareRequest();
            if (error_code != 0) {
                return;
            }

            for (; ; ) {
                if (cancelled) {
                    break;
                }

                HttpResponse response;

                try {
                    // Checked again just before the blocking call so a cancel during a retry sleep
                    // skips the next attempt.
                    if (cancelled) {
                        return;
                    }
                    response = client.execute(request);
                } catch (IllegalArgumentException ignore) {
                    error_code = HTTP_CONNECTION_FAILURE;
                    request.abort();
                    if (!waitBeforeRetry() || prepareRequest() != 0) {
                        break;
                    }
                    continue;
                } catch (IOException ignore) {
                    error_code = HTTP_CANNOT_RESUME;
                    request.abort();
                    if (!waitBeforeRetry() || prepareRequest() != 0) {
                        break;
                    }
                    continue;
                }

                // A ranged request must answer 206 and a full request 200; any other status is
                // retried as an error.
                boolean partial_data = (offset > 0);
                status_code = response.getStatusLine().getStatusCode();

                if ((status_code == HttpStatus.SC_MOVED_PERMANENTLY) || (status_code == HttpStatus.SC_MOVED_TEMPORARILY) || (status_code ==
                        HttpStatus.SC_SEE_OTHER) || (status_code == HttpStatus.SC_TEMPORARY_REDIRECT)) {

                    Header header = response.getFirstHeader("Location");

                    if (header == null) {
                        error_code = HTTP_MISSING_DATA;
                        request.abort();
                        break;
                    }

                    try {
                        url = new URI(url).resolve(new URI(header.getValue())).toString();
                    } catch (URISyntaxException ignore) {
                        error_code = HTTP_MISSING_DATA;
                        request.abort();
                        break;
                    }

                    // The old request is aborted to release its connection before the request is
                    // replaced.
                    request.abort();
                    error_code = prepareRequest();
                    if (error_code == 0) {
                        continue;
                    } else {
                        break;
                    }

                } else if (status_code == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    int retry_time = 0;
                    error_code = status_code;
                    request.abort();

                    // Retry-After in seconds, clamped to 30..3600
                    Header header = response.getFirstHeader("Retry-After");
                    if (header != null) {
                        try {
                            int header_value = Integer.parseInt(header.getValue());

                            // A negative value leaves retry_time at 0, so shouldRetry falls back
                            // to retryDelay. A non-numeric value, such as an HTTP date, does the
                            // same.
                            if (header_value < 0) {
                                retry_time = 0;
                            } else {
                                if (header_value < 30) {
                                    header_value = 30;
                                } else if (header_value > 3600) {
                                    header_value = 3600;
                                }

                                // For example, 10 becomes 30000 ms and 7200 becomes 3600000 ms.
                                retry_time = header_value * 1000;
                            }
                        } catch (NumberFormatException ignore) {
                        }
                    }

                    if (!shouldRetry(retry_time) || prepareRequest() != 0) {
                        break;
                    }

                    continue;

                } else if (!partial_data && status_code != HttpStatus.SC_OK || partial_data && status_code != HttpStatus
                        .SC_PARTIAL_CONTENT) {

                    error_code = status_code;
                    request.abort();
                    if (!waitBeforeRetry() || prepareRequest() != 0) {
                        break;
                    }

                    continue;
                }

                String disposition_filename = null;
                String redirect_location = null;
                String content_type = null;
                String content_length = null;
                String http_eTag = null;

                Header header;

                header = response.getFirstHeader("Content-Disposition");
                if (header != null) {
                    disposition_filename = header.getValue();
                }

                header = response.getFirstHeader("Content-Location");
                if (header != null) {
                    redirect_location = header.getValue();
                }

                header = response.getFirstHeader("Content-Type");
                if (header != null) {
                    content_type = normalizeContentType(header.getValue());
                }

                header = response.getFirstHeader("Content-Length");
                if (header != null) {
                    content_length = header.getValue();
                }

                header = response.getFirstHeader("ETag");
                if (header != null) {
                    http_eTag = header.getValue();
                }

                long length = 0;

                if (content_length != null) {
                    // A malformed Content-Length throws NumberFormatException. The outer catch
                    // turns that into error -1.
                    length = Long.parseLong(content_length);
                }

                // For a ranged response, Content-Length counts only the remaining bytes, so the
                // resume position is added. For example, position 1000 plus Content-Length 4000
                // gives a length of 5000.
                if (position > 0) {
                    length += position;
                }

                // A response without Content-Length on a fresh download gives length 0 and is
                // rejected, because completion is judged by byte count.
                if (length <= 0) {
                    error_code = HTTP_MISSING_DATA;
                    request.abort();
                    break;
                }


                listener.onStart(length, content_type, url, http_eTag, disposition_filename, redirect_location);


                InputStream stream = null;
                // Counts from the resume position so it can be compared with the full length from
                // above.
                long downloadProgress = position;

                try {
                    stream = response.getEntity().getContent();
                    int len;

                    while (!cancelled) {
                        len = stream.read(buffer);
                        if (len == -1) {
                            // End of stream counts as success only when exactly length bytes have
                            // arrived in total.
                            if (downloadProgress != length) {
                                error_code = HTTP_MISSING_DATA;
                                request.abort();
                            } else {
                                listener.notifyResult();
                                error_code = HTTP_SUCCESS;
                            }
                            break;
                        }

                        // A nonzero return from the listener stops the transfer, and that value is
                        // reported through onError.
                        int result = listener.writeData(buffer, len);

                        if (result != 0) {
                            if (request != null) {
                                request.abort();
                            }
                            error_code = result;
                            break;
                        }

                        downloadProgress += len;
                    }
                } catch (IOException ignore) {
                    error_code = HTTP_CANNOT_RESUME;
                    request.abort();
                    if (waitBeforeRetry()) {
                        // After a broken read, progress is kept so the next attempt's length and
                        // byte count include what was already delivered.
                        position = downloadProgress;
                        offset = downloadProgress;
                        if (prepareRequest() == 0) {
                            continue;
                        }
                    }
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception ignore) {
                    }
                }

                // Any exit from the read loop without a retry ends the transfer. This covers
                // success, short data, a listener error, cancellation, or an IO error with no
                // retries left.
                break;
            }
        } catch (Exception ignore) {
            // Any unexpected exception, including a runtime one from a listener callback, is
            // reported as -1.
            error_code = -1;
            if (request != null) {
                request.abort();
            }
        } finally {
            if (wake_lock != null) {
                wake_lock.release();
            }
            if (client != null) {
                // Closes the pooled connections; the client is built anew on each run.
                client.getConnectionManager().shutdown();
                client = null;
            }

            // Success (0) has already been signalled through onComplete. After cancel, no error is
            // reported.
            if (error_code != 0 && !cancelled) {
                listener.notifyError(error_code);
            }
        }
    }

    /**
     * HTTP transfer finished successfully.
     */
    private static final int HTTP_SUCCESS = 0;

    /**
     * Executing the HTTP request failed with an invalid argument.
     */
    private static final int HTTP_CONNECTION_FAILURE = 701;

    /**
     * HTTP connection failed or was lost due to an IO error.
     */
    private static final int HTTP_CANNOT_RESUME = 702;

    /**
     * HTTP upload could not start because the source file could not be opened.
     */
    private static final int HTTP_UPL_CANNOT_OPEN_FILE = 812;

    /**
     * HTTP response could not be used: no redirect location, an invalid redirect URI, no content length or
     * incomplete data.
     */
    private static final int HTTP_MISSING_DATA = 710;
}
