/*
 * Holds one purchase, either parsed from a JSON record or filled through setters. WiGame's
 * main-thread handler later reads its alias, quantity, transaction id and error code to tell the
 * clients whether the purchase went through or failed.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.WiGame;

import org.json.JSONObject;

/**
 * A purchase of an item: what ChargeBuy buys and what the portal lists as bought.
 */
public class PurchaseItem {
    private String alias;
    /**
     * Defaults to one, so an item built through setters without a quantity still counts as a
     * single unit.
     */
    private int quantity = 1;
    private String dlcId;
    private long transactionId;
    private boolean consumed;
    /**
     * fromJson never sets this; only setErrorCode fills it, so a parsed item holds null here.
     */
    private WiGame.IAPErrorCode errorCode;

    /**
     * @return null if <tt>jsonObject</tt> has no item alias
     */
    public static PurchaseItem fromJson(JSONObject jsonObject) {
        PurchaseItem o = new PurchaseItem();
        o.alias = jsonObject.optString("item_alias");
        if (TextUtils.isEmpty(o.alias)) {
            return null;
        }
        // A missing item_count also yields 1, matching the field default, while an explicit 0
        // stays 0.
        o.quantity = jsonObject.optInt("item_count", 1);
        o.dlcId = jsonObject.optString("dlc_id");
        o.transactionId = jsonObject.optLong("transaction_id");
        o.consumed = jsonObject.optBoolean("consumed");
        return o;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDlcId(String dlcId) {
        this.dlcId = dlcId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public WiGame.IAPErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(WiGame.IAPErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
