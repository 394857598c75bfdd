/*
 * Reads and writes strings in one private SharedPreferences file. The plugin stores the GCM device
 * token and the activity class name there, and the intent service reads the class name back.
 */
package com.veldavia.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Responsible for persisting the device token recieved from the GCM and the
 * name of the main android activity generated in Unity.
 */
public class FRGGcmPreference {
	
	private static final String TAG = "FRG_GCM";
    /**
     * Name of the preferences file shared by both keys below.
     */
    private static final String PREFERENCE_KEY = "com.veldavia.android.FRGGcmPlugin";
	public static final String KEY_DEVICE_TOKEN = "deviceToken";
	public static final String KEY_ACTIVITY_CLASSNAME = "activityClassName";

    /**
     * Returns null when the context or key is null or the key is empty. Returns "" when the key
     * was never saved, so callers must treat both results as absent.
     */
    public static String getSavedProperty(Context context, String strKey) {
        String result = null;
        if (context != null && strKey != null && !strKey.isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY,
                    Context.MODE_PRIVATE);
            result = sharedPreferences.getString(strKey, "");
        }
        return result;
    }

    /**
     * Writes nothing for a null context, a null or empty key, or a null or empty value, so a
     * stored entry can't be cleared through this method. commit writes synchronously.
     */
    public static void setSavedProperty(Context context, String strKey, String strValue) {
        if (context != null && strKey != null && !strKey.isEmpty() &&
                strValue != null && !strValue.isEmpty()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_KEY,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(strKey, strValue);
            editor.commit();
        }
    }
}
