package com.iflytek.http.download;

/**
 * The side of a transfer that HttpEngine reports to: the response start, each block of data
 * (a nonzero return stops the transfer with that error code), then the result or an error.
 */
interface HttpTask {
    void onStart(long length, String mimeType, String url, String extra, String contentDisposition,
            String contentLocation);

    int writeData(byte[] buffer, int count);

    void notifyError(int errorCode);

    void notifyResult();
}
