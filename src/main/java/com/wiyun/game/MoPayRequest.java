/*
 * Holds a secret and button id fixed at construction, plus a map that setParameter fills and
 * getParameter reads; a field never set reads as null.
 */
package com.wiyun.game;

import com.payment.client.PaymentRequest;
import com.payment.client.RequestField;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment request WiGame.startMoPay hands to the MoPay client
 */
final class MoPayRequest implements PaymentRequest {
    private final String secret;
    private final String buttonId;
    private final Map parameters = new HashMap();

    MoPayRequest(String secret, String buttonId) {
        this.secret = secret;
        this.buttonId = buttonId;
    }

    public final String getSecret() {
        return secret;
    }

    public final String getButtonId() {
        return buttonId;
    }

    /**
     * Takes any Object as the key, but setParameter only ever stores RequestField keys.
     */
    public final String getParameter(Object field) {
        return (String) parameters.get(field);
    }

    public final void setParameter(RequestField field, String value) {
        parameters.put(field, value);
    }
}
