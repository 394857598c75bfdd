/*
 * In this stub, it is an immutable record of four constructor values with plain getters.
 */
package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung IAP's InboxVo (not served): one past purchase. */
public class InboxVo {
    private final String itemId;
    private final String paymentId;
    private final String purchaseId;
    private final long purchaseTimestamp;

    public InboxVo(String itemId, String paymentId, String purchaseId, long purchaseTimestamp) {
        this.itemId = itemId;
        this.paymentId = paymentId;
        this.purchaseId = purchaseId;
        this.purchaseTimestamp = purchaseTimestamp;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public long getPurchaseTimestamp() {
        return purchaseTimestamp;
    }
}
