/*
 * Read-only accessors describing one order's result: status, identifiers, amount, location, error
 * and redirect details.
 */
package com.payment.client;

public interface OrderInfo {

    PaymentStatus getStatus();

    String getOrderId();

    String getMessage();

    long getTimestamp();

    Double getPrice();

    String getCurrency();

    String getCountry();

    int getErrorCode();

    String getRedirectUrl();


}
