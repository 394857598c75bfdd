/*
 * Tests FRGGcmPlugin through the game activity. The tests cover a launch intent's "_p" reaching
 * Swrve's MainActivity log at create and again at resume, and registration answering Unity while
 * storing the token and the activity class. They also cover reuse of the stored token, a refused
 * sender id and missing Play Services. Each test launches its own activity. launch() installs
 * com.google.android.gms only on request, which is what GooglePlayServicesUtil checks.
 * Registration answers come from another thread, so every message check goes through
 * UnityMessages.await.
 */
package com.veldavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.swrve.unity.gcm.MainActivity;
import com.veldavia.pokerheroes.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FRGGcmPluginTest {
    /**
     * type allows a subclass from another package to be launched; with playServices false the
     * package stays absent and registration must fail.
     */
    private FRGUnityPlayerActivity launch(Class<? extends FRGUnityPlayerActivity> type, boolean playServices) {
        FRGUnityPlayerActivity activity = Robolectric.buildActivity(type).setup().get();
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            gms.applicationInfo = new ApplicationInfo();
            gms.applicationInfo.packageName = gms.packageName;
            shadowOf(activity.getPackageManager()).installPackage(gms);
        }
        return activity;
    }

    @Test
    public void launchIntentOfATappedPushReachesSwrveOnCreateAndOnResume() {
        Intent launch = new Intent().putExtra("_p", "4711");
        ActivityController<FRGUnityPlayerActivity> controller =
                Robolectric.buildActivity(FRGUnityPlayerActivity.class, launch).create();
        // After create alone there is one entry; start and resume must add exactly one more, whose
        // text carries the push id.
        assertEquals(1, ShadowLog.getLogsForTag(MainActivity.TAG).size());

        controller.start().resume();
        assertEquals(2, ShadowLog.getLogsForTag(MainActivity.TAG).size());
        assertEquals("processIntent push 4711", ShadowLog.getLogsForTag(MainActivity.TAG).get(1).msg);
    }

    @Test
    public void registerSendsAndStoresTheTokenAndReusesIt() throws Exception {
        FRGUnityPlayerActivity activity = launch(FRGUnityPlayerActivity.class, true);

        FRGGcmPlugin.getInstance().register("123456");
        String first = UnityMessages.await(1);
        // The token is not known in advance, so the message is compared with the one stored in
        // preferences.
        String token = FRGGcmPreference.getSavedProperty(activity, FRGGcmPreference.KEY_DEVICE_TOKEN);
        assertEquals("FRGGcmPluginManager.RegistrationSuccess(" + token + ")", first);
        assertEquals(FRGUnityPlayerActivity.class.getName(),
                FRGGcmPreference.getSavedProperty(activity, FRGGcmPreference.KEY_ACTIVITY_CLASSNAME));

        // A different sender id would give a different token from the GoogleCloudMessaging stub,
        // so a second message equal to the first shows the stored token was sent again.
        FRGGcmPlugin.getInstance().register("654321");
        assertEquals(first, UnityMessages.await(2));
    }

    @Test
    public void registerStoresAnActivityInTheAppsOwnPackageByItsFullName() throws Exception {
        // GameActivity lives in com.veldavia.pokerheroes, not in the plugin's package, so only the
        // fully qualified name can match.
        FRGUnityPlayerActivity activity = launch(GameActivity.class, true);

        FRGGcmPlugin.getInstance().register("123456");
        UnityMessages.await(1);

        assertEquals(GameActivity.class.getName(),
                FRGGcmPreference.getSavedProperty(activity, FRGGcmPreference.KEY_ACTIVITY_CLASSNAME));
    }

    @Test
    public void registerReportsARefusedSender() throws Exception {
        launch(FRGUnityPlayerActivity.class, true);

        // Not all digits, so GoogleCloudMessaging.register throws IOException("INVALID_SENDER"),
        // whose text the failure message carries.
        FRGGcmPlugin.getInstance().register("not-a-sender");

        assertEquals("FRGGcmPluginManager.RegistrationFailure(INVALID_SENDER)", UnityMessages.await(1));
    }

    @Test
    public void registerWithoutPlayServicesFailsAndShowsTheErrorDialog() throws Exception {
        launch(FRGUnityPlayerActivity.class, false);

        FRGGcmPlugin.getInstance().register("123456");

        assertEquals("FRGGcmPluginManager.RegistrationFailure(ERROR: Google Play Services is not enabled!)",
                UnityMessages.await(1));
        // The dialog is looked at only after the main looper has run, after the failure message
        // has already arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
