/*
 * Bundles one download's record and HTTP transfer object with its owning service.
 */
package com.iflytek.download;

import com.iflytek.http.interfaces.HttpDownload;

final class DownloadTaskHolder {
	private DownloadService service;
    DownloadInfo info;
    HttpDownload httpDownload;
    
    DownloadTaskHolder(DownloadService service) {
        this.service = service;
    }
    
}
