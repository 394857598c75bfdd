/*
 * Finds the Unity player's current activity by reflection and exposes it, its application context
 * and its launch intent through one lazily created shared instance. Each lookup re-reads the Unity
 * field and stores the result in the static _activity, so a later failed read returns the last
 * activity seen. copyToClipboard uses that activity to post a clipboard write to its UI thread.
 * The static lifecycle and input hooks have empty bodies.
 */
package com.veldavia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Field;

public class FRGAndroidPlugin
{
	/**
	 * Static cache of the last activity read from Unity; it stays null until a reflective read
	 * succeeds and is returned as-is when a read fails or the field was never found.
	 */
	public static Activity _activity;

	private static FRGAndroidPlugin _instance;
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static FRGAndroidPlugin getInstance()
	{
		if (_instance == null)
		{
			_instance = new FRGAndroidPlugin();
		}
		return _instance;
	}

	private static String LOG_TAG = "FRGAndroidPlugin";
	private Class<?> unityPlayer;
	private Field unityPlayerCurrentActivity;

	/**
	 * Resolves UnityPlayer and its public currentActivity field once per instance; if either
	 * lookup throws, the error is logged and the field stays null, so getActivity can only return
	 * the cached _activity.
	 */
	public FRGAndroidPlugin()
	{
		try
		{
			this.unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
			this.unityPlayerCurrentActivity = unityPlayer.getField("currentActivity");
		}
		catch (Exception exc)
		{
			Log.e(LOG_TAG, "Exception: " + exc.getMessage());
		}
	}

	/**
	 * currentActivity is read fresh on each call so a replaced Unity activity is picked up; the
	 * result, which may be null, overwrites the cache before it is returned.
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
				Log.e(LOG_TAG, "getActivity exception: " + exc.getMessage());
			}
		}

		return _activity;
	}
		
	/**
	 * Returns null when no activity is available, otherwise that activity's application context.
	 */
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

	/**
	 * Returns null when no activity is available, otherwise the intent the activity currently
	 * holds.
	 */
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
	 * The write is posted to the activity's UI thread, so it may take effect after this method
	 * returns.
	 */
	public void copyToClipboard(final String stringToCopy)
	{
		final Activity activity = this.getActivity();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Below API 11 only the older text ClipboardManager exists; from API 11 on, the
				// string is stored as a plain-text ClipData labelled "Copied Text".
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

					clipboard.setText(stringToCopy);
				}
				else
				{
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

					android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",stringToCopy);

					clipboard.setPrimaryClip(clip);
				}
			}
		});
	}

	/** ACTIVITY METHODS **/

     /**
      * This is only called once, immediately after the activity is created.
      */
     public static void onCreate(Bundle savedInstanceState) 
     {
         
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
      * Like the hooks around it, this has an empty body, so a call has no effect.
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
