/*
 * In this stub, each getter reads one key of the wrapped JSON, and a missing key gives "" or NaN.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/** Stand-in for Samsung IAP's ItemVo (not served): one catalogue item, read from its JSON entry. */
public class ItemVo {
    private final JSONObject json;

    public ItemVo(JSONObject json) {
        this.json = json;
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getItemName() {
        return json.optString("itemName");
    }

    public double getItemPrice() {
        return json.optDouble("itemPrice");
    }

    public String getItemPriceString() {
        return json.optString("itemPriceString");
    }

    public String getCurrencyUnit() {
        return json.optString("currencyUnit");
    }

    public String getCurrencyCode() {
        return json.optString("currencyCode");
    }

    public String getItemDesc() {
        return json.optString("itemDesc");
    }

    public String getType() {
        return json.optString("type");
    }
}
