/*
 * In this stub, getJsonString builds its JSON from the getters and gives "" on JSONException.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Samsung IAP's PurchaseVo (not served): a completed purchase and its JSON. */
public class PurchaseVo extends InboxVo {
    public PurchaseVo(String itemId, String paymentId, String purchaseId, long purchaseTimestamp) {
        super(itemId, paymentId, purchaseId, purchaseTimestamp);
    }

    public String getJsonString() {
        try {
            return new JSONObject()
                    .put("mItemId", getItemId())
                    .put("mPaymentId", getPaymentId())
                    .put("mPurchaseId", getPurchaseId())
                    .put("mPurchaseDate", getPurchaseTimestamp())
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
