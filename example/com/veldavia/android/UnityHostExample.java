/*
 * Runs the app's plugins once under Robolectric, in the order a Unity game would call them, and
 * prints what each step produced. It launches FRGUnityPlayerActivity, optionally with a push id in
 * the launch intent. It then installs the com.google.android.gms package so the Play Services
 * check succeeds, and calls copyToClipboard, GCM register, a push delivery and the Samsung IAP
 * calls in turn. The field printed is shared by every printMessages call, so each step prints only
 * the log entries added since the previous step. Every input comes from a system property with a
 * default.
 */
package com.veldavia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.veldavia.android.billing.FRGSamsungIAPPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The project's start: plays Unity's part on an Android device under Robolectric. It launches the
 * game activity, calls each plugin as Unity's C# scripts do, delivers one push and prints every
 * UnitySendMessage (and Swrve's log). Inputs are -D properties, see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Index in ShadowLog.getLogs() of the first entry not yet looked at; it only grows, so no
     * entry is printed twice.
     */
    private int printed = 0;

    /**
     * A property set to an empty string counts as set, and callers treat empty as "leave this
     * extra out".
     */
    private static String input(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    /** Prints what the Unity and Swrve stand-ins logged since the last call. */
    private void printMessages() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Entries with other tags are skipped but still counted. For example, with printed at 10
        // and 13 entries logged, indexes 10 to 12 are checked and printed ends at 13.
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (item.tag.equals("Unity") || item.tag.equals("Swrve")) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("== launch the game activity");
        Intent launch = new Intent();
        // The default is empty, so by default the launch intent carries no "_p" extra.
        if (!input("launchPushId", "").isEmpty()) {
            launch.putExtra("_p", input("launchPushId", ""));
        }
        // setup() creates, starts and resumes the activity, so both its onCreate and onResume run
        // before anything else here.
        FRGUnityPlayerActivity activity = Robolectric.buildActivity(FRGUnityPlayerActivity.class, launch).setup().get();
        // The package is installed only after the launch, which is still before register below;
        // without it the register answer is the Play Services failure that FRGGcmPluginTest
        // expects.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(activity.getPackageManager()).installPackage(gms);
        printMessages();

        System.out.println("== FRGAndroidPlugin.copyToClipboard");
        FRGAndroidPlugin.getInstance().copyToClipboard(input("text", "Join my table!"));
        // Runs any work queued on the main looper, so the clipboard is read only after it has run.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("  clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

        System.out.println("== FRGGcmPlugin.register");
        FRGGcmPlugin.getInstance().register(input("senderId", "123456789012"));
        // The count is taken after register was called; this waits up to five seconds for one
        // Unity message beyond those logged at this point.
        UnityMessages.await(UnityMessages.all().size() + 1);
        printMessages();

        System.out.println("== push delivered");
        // Same action that FRGGcmPushTest broadcasts; with "_p" the receiver starts the Swrve
        // service, otherwise FRGGcmIntentService.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        if (!input("pushSwrveId", "").isEmpty()) {
            push.putExtra("_p", input("pushSwrveId", ""));
        }
        // Each pair is an extra name and its default. An empty value drops the extra, so by
        // default no messageSubTitle is sent; setting -Dmessage= to empty leads to no
        // notification.
        String[][] texts = {{"messageTitle", "Tournament"}, {"message", "Your table is ready"}, {"messageSubTitle", ""}};
        for (String[] text : texts) {
            String key = text[0], value = input(key, text[1]);
            if (!value.isEmpty()) {
                push.putExtra(key, value);
            }
        }
        activity.sendBroadcast(push);
        // Delivers the broadcast, so the receiver has started its service before
        // getNextStartedService is asked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        System.out.println("  service started: " + started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the class named in the intent
        // is built here and only created.
        IntentService service = (IntentService) Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(IntentService.class), started).create().get();
        // onHandleIntent is protected in IntentService and the service class is known only at run
        // time, so it is called by reflection. It runs on this thread, not on a worker.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, started);
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : posted) {
            // Missing extras print as null.
            System.out.println("  notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.get(Notification.EXTRA_TEXT) + " | " + notification.extras.get(Notification.EXTRA_SUB_TEXT));
        }
        if (posted.isEmpty()) {
            System.out.println("  no notification");
        }
        printMessages();

        System.out.println("== FRGSamsungIAPPlugin");
        FRGSamsungIAPPlugin iap = FRGSamsungIAPPlugin.getInstance();
        // A non-numeric iapMode makes parseInt throw before any IAP call.
        iap.init(Integer.parseInt(input("iapMode", "0")));
        iap.getItemList();
        iap.getItemInboxList();
        iap.purchaseProduct(input("itemId", "chips_small"));
        // Only the Unity and Swrve tags are printed, so the SamsungIapHelper mode log lines are
        // not shown.
        printMessages();
    }
}
