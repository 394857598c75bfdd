package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.listener.OnGetInboxListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetItemListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.InboxVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Samsung IAP's SamsungIapHelper (a billing service, not served). The store's items
 * are the JSON catalogue named by the system property samsung.iap.catalogue, by default
 * stubs/samsung-iap-catalogue.json. Every payment is answered unpaid unless a test sets paid; a
 * paid purchase is kept and answered by getItemInboxList. Each request logs its mode.
 */
public class SamsungIapHelper {
    private static final String TAG = "SamsungIapHelper";
    private static final int ERROR_NONE = 0;
    private static final int ERROR_CATALOGUE = 1;
    private static final int ERROR_ITEM_UNKNOWN = 2;
    private static final int ERROR_NOT_PAID = 3;

    /** Set by tests alone: the store then answers payments as paid. */
    public static boolean paid = false;
    private static final ArrayList<InboxVo> purchases = new ArrayList<InboxVo>();

    private final int mode;

    private SamsungIapHelper(int mode) {
        this.mode = mode;
    }

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return context == null ? null : new SamsungIapHelper(mode);
    }

    /**
     * Answers at once on the calling thread from a local JSON file, unlike Samsung's helper, which
     * asks the store's service and answers later.
     */
    public void getItemList(int startNum, int endNum, String itemType, int mode, OnGetItemListener listener) {
        Log.i(TAG, "getItemList mode " + mode);
        try {
            listener.onGetItem(new ErrorVo(ERROR_NONE, "", ""), range(readCatalogue(), startNum, endNum));
        } catch (IOException | JSONException e) {
            listener.onGetItem(new ErrorVo(ERROR_CATALOGUE, "The item list could not be read", e.toString()), null);
        }
    }

    public void getItemInboxList(int startNum, int endNum, String startDate, String endDate, OnGetInboxListener listener) {
        Log.i(TAG, "getItemInboxList mode " + mode);
        listener.onGetItemInbox(new ErrorVo(ERROR_NONE, "", ""), range(purchases, startNum, endNum));
    }

    /**
     * The result depends only on the static paid flag and no payment screen is shown, unlike
     * Samsung's helper, which opens the store's payment screen.
     */
    public void startPayment(String itemId, boolean showSuccessDialog, OnPaymentListener listener) {
        Log.i(TAG, "startPayment mode " + mode);
        try {
            boolean known = false;
            for (ItemVo item : readCatalogue()) {
                known |= item.getItemId().equals(itemId);
            }
            if (!known) {
                listener.onPayment(new ErrorVo(ERROR_ITEM_UNKNOWN, "The item is not in the store", itemId), null);
            } else if (!paid) {
                listener.onPayment(new ErrorVo(ERROR_NOT_PAID, "The payment was not completed", itemId), null);
            } else {
                PurchaseVo purchase = new PurchaseVo(itemId, UUID.randomUUID().toString(),
                        UUID.randomUUID().toString(), System.currentTimeMillis());
                purchases.add(purchase);
                listener.onPayment(new ErrorVo(ERROR_NONE, "", ""), purchase);
            }
        } catch (IOException | JSONException e) {
            listener.onPayment(new ErrorVo(ERROR_CATALOGUE, "The item list could not be read", e.toString()), null);
        }
    }

    /** Entries startNum to endNum, counted from 1. */
    private static <T> ArrayList<T> range(List<T> all, int startNum, int endNum) {
        return new ArrayList<T>(all.subList(Math.min(startNum - 1, all.size()), Math.min(endNum, all.size())));
    }

    private static List<ItemVo> readCatalogue() throws IOException, JSONException {
        String path = System.getProperty("samsung.iap.catalogue", "stubs/samsung-iap-catalogue.json");
        JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        List<ItemVo> items = new ArrayList<ItemVo>();
        for (int i = 0; i < catalogue.length(); i++) {
            items.add(new ItemVo(catalogue.getJSONObject(i)));
        }
        return items;
    }
}
