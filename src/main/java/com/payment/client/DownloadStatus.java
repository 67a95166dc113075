package com.payment.client;

/**
 * Enum class for app download statuses
 */
public enum DownloadStatus {
    DOWNLOAD_STATUS_STARTED,
    DOWNLOAD_STATUS_STOPPED,
    DOWNLOAD_STATUS_OK, DOWNLOAD_STATUS_FAILED
}
