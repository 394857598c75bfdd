/*
 * Tests FRGSamsungIAPPlugin against SamsungIapHelper, which answers at once. Each answer is read
 * from the last Unity message, which has the form FRGSamsungIAPPluginManager.Callback(json).
 * SamsungIapHelper's paid flag and the catalogue property are static JVM state, so restore()
 * resets them after each test and turns logging back on. The init test shows billing is reported
 * supported only while UnityPlayer.currentActivity is set.
 */
package com.veldavia.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper;
import com.unity3d.player.UnityPlayer;
import com.veldavia.android.FRGUnityPlayerActivity;
import com.veldavia.android.UnityMessages;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FRGSamsungIAPPluginTest {
    private static final String PREFIX = "FRGSamsungIAPPluginManager.";
    private final FRGSamsungIAPPlugin plugin = FRGSamsungIAPPlugin.getInstance();

    @Before
    public void launch() {
        // Each test starts with the game activity created, started and resumed.
        Robolectric.buildActivity(FRGUnityPlayerActivity.class).setup();
    }

    @After
    public void restore() {
        // With no property, the catalogue is read from stubs/samsung-iap-catalogue.json again.
        System.clearProperty("samsung.iap.catalogue");
        SamsungIapHelper.paid = false;
        // enableLoggingStopsAndResumesLoggerOutput turns logging off, and later tests rely on it
        // being on.
        plugin.enableLogging(true);
    }

    /** The answer's JSON, after checking that it went to the named callback. */
    private static JSONObject answer(String callback) throws Exception {
        String message = UnityMessages.last();
        assertTrue(message, message.startsWith(PREFIX + callback + "("));
        // For "FRGSamsungIAPPluginManager.PurchaseFailed({...})", the JSON starts after the "(" at
        // 27 + 14 + 1 = 42 and the trailing ")" is dropped.
        return new JSONObject(message.substring(PREFIX.length() + callback.length() + 1, message.length() - 1));
    }

    private static void useCatalogue(String json) throws Exception {
        // The file is removed when the JVM exits; readCatalogue reads the property on every call,
        // so the next request sees this file.
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("samsung.iap.catalogue", file.getPath());
    }

    @Test
    public void initAnswersBillingSupportedOnlyWithAnActivityAndModeReachesTheStore() {
        plugin.init(1);
        assertEquals(PREFIX + "BillingSupported(Billing is supported!)", UnityMessages.last());
        plugin.getItemList();
        plugin.setIAPMode(2);
        plugin.getItemList();
        // Requests after setIAPMode(2) log mode 2, so the mode set at init is replaced for later
        // calls.
        assertEquals("getItemList mode 1", ShadowLog.getLogsForTag("SamsungIapHelper").get(0).msg);
        assertEquals("getItemList mode 2", ShadowLog.getLogsForTag("SamsungIapHelper").get(1).msg);

        // Without a current activity, init answers BillingNotSupported.
        UnityPlayer.currentActivity = null;
        plugin.init(1);
        assertEquals(PREFIX + "BillingNotSupported(ERROR: Billing is not supported!)", UnityMessages.last());
    }

    @Test
    public void getItemListAnswersTheCatalogueAndKeepsItOnAnEmptyAnswer() throws Exception {
        plugin.getItemList();
        JSONArray skus = answer("GetItemListSucceeded").getJSONArray("skus");
        assertEquals(3, skus.length());
        JSONObject first = skus.getJSONObject(0);
        // Eight fields, as many as ItemVo has getters, each key with an m prefix.
        assertEquals(8, first.length());
        assertEquals("chips_small", first.getString("mItemId"));
        assertEquals(0.99, first.getDouble("mItemPrice"), 0);
        assertEquals("USD", first.getString("mCurrencyCode"));

        useCatalogue("[]");
        plugin.getItemList();
        // An empty catalogue answers an empty list, yet Unity gets the earlier three items again.
        assertEquals(skus.toString(), answer("GetItemListSucceeded").getJSONArray("skus").toString());
    }

    @Test
    public void getItemListReportsAStoreError() throws Exception {
        // The missing file makes readCatalogue throw IOException, answered as code 1 with the
        // exception text as extra.
        System.setProperty("samsung.iap.catalogue", "no/such/catalogue.json");
        plugin.getItemList();

        JSONObject error = answer("GetItemListFailed");
        assertEquals(1, error.getInt("errorCode"));
        assertEquals("The item list could not be read", error.getString("errorMessage"));
        assertTrue(error.has("extra"));
    }

    @Test
    public void purchaseFailsUnpaidOrUnknownAndOnlyAPaidOneShowsInTheInbox() throws Exception {
        plugin.getItemInboxList();
        assertEquals(0, answer("GetItemInboxListSucceeded").getJSONArray("purchases").length());

        plugin.purchaseProduct("chips_small");
        // chips_small is in the catalogue but paid is false, so code 3; an unknown id gives code 2
        // and is echoed as extra.
        assertEquals(3, answer("PurchaseFailed").getInt("errorCode"));
        plugin.purchaseProduct("no_such_item");
        JSONObject unknown = answer("PurchaseFailed");
        assertEquals(2, unknown.getInt("errorCode"));
        assertEquals("no_such_item", unknown.getString("extra"));

        SamsungIapHelper.paid = true;
        plugin.purchaseProduct("chips_large");
        JSONObject purchase = answer("PurchaseSucceeded");
        assertEquals("chips_large", purchase.getString("mItemId"));

        plugin.getItemInboxList();
        JSONArray purchases = answer("GetItemInboxListSucceeded").getJSONArray("purchases");
        assertEquals(1, purchases.length());
        // The inbox holds the same purchase that the payment answered, matched by its purchase id.
        assertEquals(purchase.getString("mPurchaseId"), purchases.getJSONObject(0).getString("mPurchaseId"));
    }

    @Test
    public void enableLoggingStopsAndResumesLoggerOutput() {
        plugin.enableLogging(false);
        assertFalse(plugin.isLoggingEnabled());
        plugin.init(0);
        // With logging off, init writes nothing under "FRG"; once logging is back on, one init
        // writes exactly one entry.
        assertTrue(ShadowLog.getLogsForTag("FRG").isEmpty());

        plugin.enableLogging(true);
        assertTrue(plugin.isLoggingEnabled());
        plugin.init(0);
        assertEquals(1, ShadowLog.getLogsForTag("FRG").size());
    }
}
