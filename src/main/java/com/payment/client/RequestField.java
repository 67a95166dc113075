/*
 * A fixed set of keys for PaymentRequest parameters. The private constructor limits instances to
 * the five constants below. toString returns the name, the same string startPayment uses as the
 * intent extra key.
 */
package com.payment.client;

public final  class RequestField {

    /**
     * Name of the Field
     */
    private final String name;

    private RequestField(final String name) {
        this.name = name;
    }

    /**
     * Client id
     */
    public static final RequestField MY_ID = new RequestField("myid");

    /**
     * Product name
     */
    public static final RequestField PRODUCT_NAME = new RequestField("productname");


    /**
     * Optional: service name
     */
    public static final RequestField SERVICE_NAME = new RequestField("servicename");


    /**
     * an id of the end user
     */
    public static final RequestField EXTERNAL_UID = new RequestField("externaluid");


    /**
     * Optional: Destination country
     */
    public static final RequestField COUNTRY = new RequestField("country");

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestField that = (RequestField) o;

        // Equality goes by name, treating two null names as equal, and hashCode matches it.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    public final int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public final String toString() {
        // For example, COUNTRY.toString() returns country.
        return name;
    }
}
