package com.swrve.unity.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Stand-in for Swrve's push service (not served): logs the push id "_p" and releases the wake
 * lock that the receiver took.
 */
public class SwrveGcmIntentService extends IntentService {
    public SwrveGcmIntentService() {
        super("SwrveGcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(MainActivity.TAG, "SwrveGcmIntentService push " + intent.getStringExtra("_p"));
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
