/*
 * Tests the push path. A broadcast with the GCM RECEIVE action starts SwrveGcmIntentService when
 * it carries "_p" and FRGGcmIntentService otherwise, and a wake lock is held once it is delivered.
 * FRGGcmIntentService then posts at most one notification built from messageTitle, message and
 * messageSubTitle that opens the activity class stored in preferences. It also releases the wake
 * lock. deliver and handle both work on the one Application from RuntimeEnvironment.
 */
package com.veldavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.swrve.unity.gcm.SwrveGcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FRGGcmPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the push as the device does and returns the intent of the service the receiver started. */
    private Intent deliver(Intent push) {
        // setAction replaces any action, so callers pass intents with extras only.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes the next started service off the queue.
        return shadowOf(app).getNextStartedService();
    }

    private List<Notification> handle(Intent push) {
        // Stored first because the service reads the activity to open from preferences, and the
        // content intent is checked against this name.
        FRGGcmPreference.setSavedProperty(app, FRGGcmPreference.KEY_ACTIVITY_CLASSNAME, FRGUnityPlayerActivity.class.getName());
        Intent started = deliver(push);
        // Called directly, on this thread, which the shared package with FRGGcmIntentService
        // allows.
        Robolectric.buildService(FRGGcmIntentService.class, started).create().get().onHandleIntent(started);
        // The latest wake lock, held after delivery, must be released once the push is handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void receiverStartsSwrveServiceForSwrvePushesAndOwnServiceOtherwise() {
        Intent swrve = deliver(new Intent().putExtra("_p", "4711"));
        assertEquals(SwrveGcmIntentService.class.getName(), swrve.getComponent().getClassName());
        // Held right after delivery, before any service has run.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Intent own = deliver(new Intent().putExtra("message", "Your table is ready"));
        assertEquals(FRGGcmIntentService.class.getName(), own.getComponent().getClassName());
    }

    @Test
    public void serviceShowsOneNotificationThatOpensTheStoredActivity() {
        List<Notification> posted = handle(new Intent().putExtra("messageTitle", "Poker night")
                .putExtra("message", "Your table is ready").putExtra("messageSubTitle", "Table 7"));

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Poker night", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your table is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Table 7", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        // getIdentifier gives 0 when no such resource exists, so it is checked non-zero before the
        // icon is compared with it.
        int icon = app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName());
        assertTrue(icon != 0);
        assertEquals(icon, notification.getSmallIcon().getResId());
        assertEquals(FRGUnityPlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void subTextFallsBackToTheMessage() {
        List<Notification> posted = handle(new Intent().putExtra("messageTitle", "Poker night")
                .putExtra("message", "Your table is ready"));

        // With no messageSubTitle extra, the sub text is the message.
        assertEquals("Your table is ready", posted.get(0).extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void pushWithoutMessagePostsNoNotification() {
        // A title without a message posts nothing.
        assertTrue(handle(new Intent().putExtra("messageTitle", "Poker night")).isEmpty());
    }
}
