package com.payment.client.core;

/**
 * Mode the MoPay application runs the payment in, handed to it as "mopay_running_type"
 */
public enum RunningType {
    LIVE
}
