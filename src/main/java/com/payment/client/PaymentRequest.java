package com.payment.client;

/**
 * Payment request data, required to begin a payment process
 */
public interface PaymentRequest {

    /**
     * Required for sending secret
     *
     * @return secret
     */
    String getSecret();

    /**
     * Required for sending buttonId
     * @return buttonId
     */
    String getButtonId();

    /**
     * Get a request parameter.
     * @return parameter value
     */
    String getParameter(Object field);

    /**
     * Set request parameters.
     * @param field parameter name {@link RequestField}
     * @param value parameter value
     */
    void setParameter(RequestField field, String value);



}
