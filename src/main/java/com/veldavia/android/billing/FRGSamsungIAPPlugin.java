/*
 * Connects a Unity game to the Samsung IAP helper and reports every outcome back to Unity as a
 * string message. Unity calls init or setIAPMode to pick the mode, then getItemList,
 * getItemInboxList or purchaseProduct. Each request re-fetches the helper for the current activity
 * and mode. Results arrive asynchronously in the three listener fields, which turn them into JSON
 * (item lists and purchase history go through the shared Inventory) and pass it to
 * sendUnityMessage. Failures from all three listeners are routed through handleError to a matching
 * "Failed" callback.
 */
package com.veldavia.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldavia.android.utils.Logger;
import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnGetInboxListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetItemListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Singleton plugin that handles all IAP requests, connects to the Unity API and listens to purchase events.
 *
 */
public class FRGSamsungIAPPlugin {

    /**
     * Name of the Unity game object that receives every callback; the callback constants below are
     * method names on that object, so both must match the Unity side exactly.
     */
    private static final String RECEIVER_NAME = "FRGSamsungIAPPluginManager";
    private static final String TAG = "FRG_SAMSUNG_IAP";

    private static final String BILLING_NOT_SUPPORTED_CALLBACK = "BillingNotSupported";
    private static final String BILLING_SUPPORTED_CALLBACK = "BillingSupported";
    private static final String PURCHASE_SUCCEEDED_CALLBACK = "PurchaseSucceeded";
    private static final String PURCHASE_FAILED_CALLBACK = "PurchaseFailed";
    private static final String GET_ITEM_LIST_SUCCEEDED_CALLBACK = "GetItemListSucceeded";
    private static final String GET_ITEM_LIST_FAILED_CALLBACK = "GetItemListFailed";
    private static final String GET_ITEM_INBOX_LIST_SUCCEEDED_CALLBACK = "GetItemInboxListSucceeded";
    private static final String GET_ITEM_INBOX_LIST_FAILED_CALLBACK = "GetItemInboxListFailed";

    /**
     * Static and reassigned by every request, so it always reflects the activity and mode of the
     * most recent call.
     */
    private static SamsungIapHelper _helper;
    public static Activity _activity;
    private static FRGSamsungIAPPlugin _instance;

    /**
     * Lazily created on first call with no synchronization, so it relies on being called from one
     * thread.
     */
    public static FRGSamsungIAPPlugin getInstance() {
        if (_instance == null) {
            _instance = new FRGSamsungIAPPlugin();
        }
        return _instance;
    }

    public FRGSamsungIAPPlugin() {
    }

    /**
     * Mode passed to SamsungIapHelper.getInstance and to getItemList; stays 0 until init or
     * setIAPMode changes it.
     */
    private int _iapMode = 0;

    private Inventory _inventory;

    /**
     * The list queries ask for the index range 1 to Integer.MAX_VALUE, so they are not paged; the
     * same range is used for the purchase-history query.
     */
    private int _itemListStartIdx = 1;
    private int _itemListEndIdx = Integer.MAX_VALUE;
    private String _itemType = "10";
    /**
     * Lower bound of the purchase-history query, in the same yyyyMMdd form that getItemInboxList
     * builds for the end date.
     */
    private String _itemStartDate = "20130101";

    /**
     * Re-reads UnityPlayer.currentActivity on every call; if that throws, the previous value
     * (possibly null) is returned.
     */
    public Activity getActivity() {
        try {
            _activity = UnityPlayer.currentActivity;
        } catch (Exception exc) {
            Logger.LogError(TAG, "getActivity exception: " + exc.getMessage());
        }

        return _activity;
    }

    /**
     * Returns null rather than throwing when no activity is available.
     */
    protected Context getApplicationContext() {
        Context context = null;
        Activity activity = getActivity();
        if (activity != null) {
            context = getActivity().getApplicationContext();
        }
        return context;
    }

    protected Intent getIntent() {
        Intent intent = null;
        Activity activity = getActivity();
        if (activity != null) {
            intent = getActivity().getIntent();
        }
        return intent;
    }

    /**
     * Unity entry point that stores the mode and reports support based only on whether a helper
     * instance could be obtained.
     */
    public void init(int mode) {
        _iapMode = mode;
        _helper = SamsungIapHelper.getInstance(getActivity(), _iapMode);
        if (_helper != null) {
            sendUnityMessage(BILLING_SUPPORTED_CALLBACK, "Billing is supported!");
        } else {
            sendUnityMessage(BILLING_NOT_SUPPORTED_CALLBACK, "ERROR: Billing is not supported!");
        }
    }

    public void getItemList() {
        // query all items from server
        _helper = SamsungIapHelper.getInstance(getActivity(), _iapMode);
        // The result is delivered later to _onGetItemListener, not returned here.
        _helper.getItemList(_itemListStartIdx, _itemListEndIdx, _itemType, _iapMode, _onGetItemListener);
    }

    public void getItemInboxList() {
        // query purchase history from server
        _helper = SamsungIapHelper.getInstance(getActivity(), _iapMode);

        // To get a purchase history, set start date and end date to query.
        // The end date is set to the current date.
        Date d = new Date();
        // Formats today as eight digits, year then month then day, with the device's default
        // locale, to match the format of _itemStartDate.
        SimpleDateFormat sdf_now = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String endTime = sdf_now.format(d);

        // The result is delivered later to _onGetInboxListener.
        _helper.getItemInboxList(_itemListStartIdx, _itemListEndIdx, _itemStartDate, endTime, _onGetInboxListener);
    }

    public void purchaseProduct(String itemId) {
        _helper = SamsungIapHelper.getInstance(getActivity(), _iapMode);
        // The outcome is delivered later to _onPaymentListener.
        _helper.startPayment(itemId, false, _onPaymentListener);
    }

    /**
     * Only affects requests made after this call, because each request fetches the helper again
     * with _iapMode.
     */
    public void setIAPMode(int mode) {
        _iapMode = mode;
        _helper = SamsungIapHelper.getInstance(getActivity(), _iapMode);
    }

    public boolean isLoggingEnabled() {
        return Logger.getLoggingEnabled();
    }

    public void enableLogging(boolean enabled) {
        Logger.setLoggingEnabled(enabled);
    }

    private Inventory getInventory() {
        if (_inventory == null) {
            _inventory = new Inventory();
        }
        return _inventory;
    }

    /**
     * Sends one of three payloads to errorHandler: the error serialized as JSON, a fixed message
     * if serialization throws, or "Unknown error" when the listener got no ErrorVo at all.
     */
    private void handleError(final ErrorVo errorVO, final String errorHandler) {
        if (errorVO != null) {
            String errorJson = "";
            try {
                errorJson = errorVoToJson(errorVO);
            } catch (JSONException e) {
                sendUnityMessage(errorHandler, "ERROR: Error object could not be serialized to Json!");
                return;
            }
            sendUnityMessage(errorHandler, errorJson);
        } else {
            sendUnityMessage(errorHandler, "ERROR: Unknown error!");
        }
    }

    /**
     * Produces an object such as {"errorCode":…,"errorMessage":…,"extra":…} from the three ErrorVo
     * getters.
     */
    private String errorVoToJson(final ErrorVo errorVO) throws JSONException {
        return new JSONStringer()
                .object()
                .key("errorCode")
                .value(errorVO.getErrorCode())
                .key("errorMessage")
                .value(errorVO.getErrorString())
                .key("extra")
                .value(errorVO.getExtraString())
                .endObject()
                .toString();
    }

    OnPaymentListener _onPaymentListener = new OnPaymentListener() {

        @Override
        public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVO) {
            // Logging only; the branch below decides success or failure.
            if (errorVO != null && purchaseVO != null) {
                Logger.Log("OnPaymentListener:  errorVO [ " + errorVO.dump() + " ] purchaseVO: [" + purchaseVO.toString() + " ]");
            } else if (errorVO != null) {
                Logger.Log("OnPaymentListener:  errorVO [ " + errorVO.dump() + " ]");
            }

            // handle success and failure cases
            if (errorVO == null || errorVO.getErrorCode() != 0 || purchaseVO == null) {
                handleError(errorVO, PURCHASE_FAILED_CALLBACK);
            } else {
                String jsonString = purchaseVO.getJsonString();
                sendUnityMessage(PURCHASE_SUCCEEDED_CALLBACK, jsonString);
            }
        }
    };

    OnGetItemListener _onGetItemListener = new OnGetItemListener() {
        @Override
        public void onGetItem(ErrorVo errorVO, ArrayList<ItemVo> itemList) {

            if (errorVO != null && itemList != null) {
                Logger.Log("OnGetItemListener:  errorVO [ " + errorVO.dump() + " ] itemList: [" + itemList.toString() + " ]");
            } else if (errorVO != null) {
                Logger.Log("OnGetItemListener:  errorVO [ " + errorVO.dump() + " ]");
            }

            // handle success and failure cases
            if (errorVO == null || errorVO.getErrorCode() != 0) {
                handleError(errorVO, GET_ITEM_LIST_FAILED_CALLBACK);
            } else {

                // A null or empty result leaves the inventory untouched, so items cached from an
                // earlier successful query are sent again.
                if (itemList != null && itemList.size() > 0) {
                    getInventory().setItemVoList(itemList);
                }

                String items = "";
                JSONObject itemsJson = getInventory().itemVoListToJson();
                if (itemsJson != null)
                    items = itemsJson.toString();

                Logger.Log("onGetItem:  itemList: " + items + " ]");

                // The string is empty only when itemVoListToJson returned null; an empty inventory
                // still yields the non-empty {"skus":[]}.
                if (isNullOrEmpty(items)) {
                    sendUnityMessage(GET_ITEM_LIST_FAILED_CALLBACK, "ERROR: ItemList could not be parsed to Json!");
                } else {
                    sendUnityMessage(GET_ITEM_LIST_SUCCEEDED_CALLBACK, items);
                }
            }
        }
    };

    OnGetInboxListener _onGetInboxListener = new OnGetInboxListener() {
        @Override
        public void onGetItemInbox(ErrorVo errorVO, ArrayList<InboxVo> inboxList) {
            if (errorVO != null && inboxList != null) {
                Logger.Log("OnGetInboxListener:  errorVO [ " + errorVO.dump() + " ] inboxList: [" + inboxList + " ]");
            } else if (errorVO != null) {
                Logger.Log("OnGetInboxListener:  errorVO [ " + errorVO.dump() + " ]");
            }

            // handle success and failure cases
            if (errorVO == null || errorVO.getErrorCode() != 0) {
                handleError(errorVO, GET_ITEM_INBOX_LIST_FAILED_CALLBACK);
            } else {

                // Same rule as the item list: an empty reply keeps and re-sends the previously
                // cached purchases.
                if (inboxList != null && inboxList.size() > 0) {
                    getInventory().setInboxVoList(inboxList);
                }

                String inbox = "";
                JSONObject inboxJson = getInventory().itemInboxVoListToJson();
                if (inboxJson != null)
                    inbox = inboxJson.toString();

                Logger.Log("onGetItemInbox:  itemInboxList: " + inbox + " ]");

                // Empty only when itemInboxVoListToJson failed; no purchases still produces
                // {"purchases":[]}.
                if (isNullOrEmpty(inbox)) {
                    sendUnityMessage(GET_ITEM_INBOX_LIST_FAILED_CALLBACK, "ERROR: ItemInboxList could not be parsed to Json!");
                } else {
                    sendUnityMessage(GET_ITEM_INBOX_LIST_SUCCEEDED_CALLBACK, inbox);
                }
            }
        }
    };


    /**
     * Static so it can be called without the singleton; a null or empty message is sent as "",
     * because TextUtils.isEmpty is true for both.
     */
    public static void sendUnityMessage(String methodName, String message) {
        Logger.Log("UnityMessage:  method: [ " + methodName + " ] message: [ " + message + " ]");
        try {
            if (TextUtils.isEmpty(message))
                UnityPlayer.UnitySendMessage(RECEIVER_NAME, methodName, "");
            else
                UnityPlayer.UnitySendMessage(RECEIVER_NAME, methodName, message);
        } catch (UnsatisfiedLinkError exc) {
            // UnsatisfiedLinkError occurs when the Unity native library is not loaded; the message
            // is then only logged and never reaches Unity.
            Logger.LogError(exc.getMessage());
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
