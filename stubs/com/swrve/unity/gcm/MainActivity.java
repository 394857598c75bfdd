package com.swrve.unity.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Swrve's Unity push activity (not served): logs the Swrve push id "_p" of an
 * intent that carries one.
 */
public class MainActivity {
    public static final String TAG = "Swrve";

    public static void processIntent(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("_p")) {
            Log.i(TAG, "processIntent push " + intent.getStringExtra("_p"));
        }
    }
}
