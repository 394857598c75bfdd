/*
 * Registers the device for GCM push on a background thread and reports the result to a Unity
 * object by UnitySendMessage, finding the current Unity activity by reflection. Registration
 * checks Google Play Services first, then reuses or fetches the device token and the activity
 * class name, saving both through FRGGcmPreference so each is fetched only while missing.
 * FRGGcmIntentService later reads that saved class name to build the intent a notification tap
 * opens. The onCreate and onResume hooks pass the activity's intent to the Swrve
 * MainActivity.processIntent; the other hooks have empty bodies.
 */
package com.veldavia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.swrve.unity.gcm.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

public class FRGGcmPlugin
{
	/**
	 * Cache of the last activity read from Unity, used by getActivity as the fallback when the
	 * reflective read fails.
	 */
	public static Activity _activity;

	private static FRGGcmPlugin _instance;
	public static FRGGcmPlugin getInstance()
	{
			if (_instance == null)
			{
					_instance = new FRGGcmPlugin();
			}
			return _instance;
	}

	/**
	 * Name of the Unity object that receives callbacks; the two names below are the methods called
	 * on it.
	 */
	private static final String RECEIVER_NAME = "FRGGcmPluginManager";
	private static final String REGISTRATION_SUCCESS = "RegistrationSuccess";
	private static final String REGISTRATION_FAILURE = "RegistrationFailure";
	private static final String TAG = "FRG_GCM";

	private Class<?> unityPlayer;
	private Field unityPlayerCurrentActivity;
	/**
	 * Request code handed to the Play Services error dialog that checkPlayServices shows.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * If the Unity classes cannot be found, the failure is logged, the field stays null and
	 * getActivity falls back to the cache.
	 */
	public FRGGcmPlugin()
	{
		try
		{
			this.unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			this.unityPlayerCurrentActivity = unityPlayer.getField("currentActivity");
		}
		catch (Exception exc)
		{
			Log.e(TAG, "Exception: " + exc.getMessage());
		}
	}

	/**
	 * Re-reads currentActivity on each call and stores it in the cache, returning the cached value
	 * when the read throws.
	 */
	protected Activity getActivity()
	{
		if (this.unityPlayerCurrentActivity != null)
		{
			try
			{
				_activity = (Activity)this.unityPlayerCurrentActivity.get(this.unityPlayer);
				return _activity;
			}
			catch (Exception exc)
			{
				Log.e(TAG, "getActivity exception: " + exc.getMessage());
			}
		}

		return _activity;
	}

	protected Context getApplicationContext()
	{
		Context context = null;
		Activity activity = getActivity();

		if (activity != null)
		{
			context = getActivity().getApplicationContext();
		}

		return context;
	}

	protected Intent getIntent()
	{
		Intent intent = null;
		Activity activity = getActivity();
		
		if (activity != null)
		{
			intent = getActivity().getIntent();
		}
		
		return intent;
	}
	
	/**
	 * A null or empty message is sent as "", so Unity never receives null; an UnsatisfiedLinkError
	 * from the native Unity call is printed and swallowed.
	 */
	public static void sendMessage(String method, String message) {
		try {
			if(TextUtils.isEmpty(message))
				UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, "");
			else
				UnityPlayer.UnitySendMessage(RECEIVER_NAME, method, message);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats null and "" the same, as an unset saved preference.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * Returns at once; the outcome reaches Unity only as a RegistrationSuccess or
	 * RegistrationFailure message.
	 */
	public void register(final String senderId) {

		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				// Making sure that Google Play Services is available on the device
				if(checkPlayServices())
				{
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					Context context = getInstance().getApplicationContext();
					try {
						// A saved token skips the network call, so only the first successful run
						// calls gcm.register, and later runs send the saved token back directly.
						String deviceToken = FRGGcmPreference.getSavedProperty(context, FRGGcmPreference.KEY_DEVICE_TOKEN);
						if(isNullOrEmpty(deviceToken))
						{
							// Getting token from the Google Cloud.
							deviceToken = gcm.register(senderId);

							// Saving the device token in Preference.
							FRGGcmPreference.setSavedProperty(context, FRGGcmPreference.KEY_DEVICE_TOKEN, deviceToken);
						}

						String activityClassname = FRGGcmPreference.getSavedProperty(context, FRGGcmPreference.KEY_ACTIVITY_CLASSNAME);
						// If no activity is available here, the resulting exception is caught
						// below and reported as a failure, with "" sent when its message is null.
						if(isNullOrEmpty(activityClassname))
						{
							// Saving the name of the main unity activity
							activityClassname = getInstance().getActivity().getClass().getName();
							FRGGcmPreference.setSavedProperty(context, FRGGcmPreference.KEY_ACTIVITY_CLASSNAME, activityClassname);
						}

						// Sending the success
						sendMessage(REGISTRATION_SUCCESS, deviceToken);
					} catch (Exception ex) {
						// Handling error state and sending the message to Unity.
						sendMessage(REGISTRATION_FAILURE, ex.getMessage());
					}
				}
				else
				{
					// Sent when checkPlayServices returns false, after any error dialog has been
					// queued.
					sendMessage(REGISTRATION_FAILURE, "ERROR: Google Play Services is not enabled!");
				}
				// The task's String result is not used; all results go through sendMessage.
				return null;
			}
		}.execute();
	}

	/**
	 * Returns false for any result other than SUCCESS. Recoverable errors show a dialog with
	 * request code 9000 on the activity's UI thread; any other error finishes the activity.
	 */
	private boolean checkPlayServices() {
		// Checking whether Google Play Services is available on the device
		final Activity activity = getInstance().getActivity();
		// This runs on the AsyncTask worker thread, which is why the error dialog is posted to the
		// activity's UI thread.
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
								PLAY_SERVICES_RESOLUTION_REQUEST).show();
					}
				});
			} else {
				activity.finish();
			}
			return false;
		}
		return true;
	}
	/** ACTIVITY METHODS **/

	/**
	 * This is only called once, immediately after the activity is created.
	 */
	public static void onCreate(Bundle savedInstanceState)
	{
		try {
			// Exceptions are logged here so that a failure in processIntent cannot escape into the
			// activity's onCreate.
			MainActivity.processIntent(getInstance().getApplicationContext(), getInstance().getIntent());
		} catch (Exception e) {
			Log.e(TAG, "onCreate unknown exception calling com.swrve.unity.gcm.MainActivity.processIntent: " + e.getMessage());
		}
	}

	/**
	 * This method is called when an activity you launched exits
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	/**
	 * This method is called when activity already exists and you try
	 * to create it again
	 */
	public static void onNewIntent(Intent intent)
	{

	}

	/**
	 * This hook and the others with empty bodies do nothing when called.
	 */
	public static void onStart()
	{

	}

	public static void onStop()
	{

	}

	public static void onDestroy()
	{

	}

	public static void onRestart()
	{

	}

	public static void onPause()
	{

	}

	public static void onResume()
	{
		try {
			// Runs the same processIntent call on every resume, using the intent the activity
			// holds at that moment.
			MainActivity.processIntent(getInstance().getApplicationContext(), getInstance().getIntent());
		} catch (Exception e) {
			Log.e(TAG, "onResume unknown exception calling com.swrve.unity.gcm.MainActivity.processIntent: " + e.getMessage());
		}
	}

	public static void onBackPressed()
	{

	}

	public static void onSaveInstanceState(Bundle savedInstanceState)
	{

	}

	public static void onRestoreInstanceState(Bundle savedInstanceState)
	{

	}

	public static void onConfigurationChanged (Configuration newConfig)
	{

	}

	public static void onWindowFocusChanged(boolean hasFocus)
	{

	}

	public static void onKeyDown(int keyCode, KeyEvent event)
	{

	}

	public static void onKeyUp(int keyCode, KeyEvent event)
	{

	}

	/** END ACTIVITY METHODS **/
}
