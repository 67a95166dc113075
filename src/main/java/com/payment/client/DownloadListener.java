package com.payment.client;

/**
 * Interface for listening download status change events
 */
public interface DownloadListener {
    void onDownloadStatusChanged(DownloadStatus status);
}
