package com.payment.client;

/**
 * Enum class to store outcome for check method in MopayClient
 */
public enum CheckResult {
    OK,
    INTERNET_CONNECTION_NOT_AVAILABLE,
    MOPAY_APP_DOWNLOADING
}
