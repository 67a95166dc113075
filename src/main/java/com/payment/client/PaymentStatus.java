/*
 * Payment transaction states, with parsing from their text form.
 */
package com.payment.client;

/**
 * Purchase transaction status
 */
public enum PaymentStatus  {
    ERROR,
    SUCCESS,
    INPROGRESS,
    UPDATING;

    /**
     * Case-sensitive exact match; UPDATING, lowercase text and null all give null.
     */
    public static PaymentStatus parse(String value){

        if("ERROR".equals(value)) return ERROR;
        else  if("SUCCESS".equals(value)) return SUCCESS;
        else if("INPROGRESS".equals(value)) return INPROGRESS;

        return null;
    }
}
