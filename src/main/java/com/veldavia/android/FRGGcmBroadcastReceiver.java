package com.veldavia.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.swrve.unity.gcm.SwrveGcmIntentService;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a
 * partial wake lock for your app. It passes off the work of processing the GCM
 * message to an {@code IntentService}, while ensuring that the device does not
 * go back to sleep in the transition. The {@code IntentService} calls
 * {@code WakefulBroadcastReceiver.completeWakefulIntent()} when it is ready to
 * release the wake lock.
 */
public class FRGGcmBroadcastReceiver extends WakefulBroadcastReceiver {
	
	private final static String TAG = "FRG_GCM";
	/**
	 * Swrve pushes carry this extra. Its presence alone decides which service handles the message.
	 */
	private final static String SWRVE_PUSH_NOTIF_UNIQUE_KEY = "_p";

    @Override
    public void onReceive(Context context, Intent intent) {
		String className = null;
		Bundle bundle = intent.getExtras();
		// A null extras bundle throws in isSwrvePushNotification and ends up in the catch below.
		// Either way the broadcast result is RESULT_OK.
		try {
			if(isSwrvePushNotification(bundle)){
				
				//If the push notification was created by swrve then spoof the Swrve push notification mechanism
				className =  SwrveGcmIntentService.class.getName();
				startWakefulServiceByClassName(context, intent, className);
		
			}
			else{
		
				//Start the custom FRG GCM service
				className =  FRGGcmIntentService.class.getName();
				startWakefulServiceByClassName(context, intent, className);
			
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		setResultCode(Activity.RESULT_OK);
    }
    
    /**
     * Points the received intent itself at the named service in this package. The wake lock taken
     * here is held until that service calls completeWakefulIntent.
     */
    private void startWakefulServiceByClassName(Context context, Intent intent, String className){
	    ComponentName comp = new ComponentName(context.getPackageName(), className);
        startWakefulService(context,(intent.setComponent(comp)));
    }
    
    private boolean isSwrvePushNotification(final Bundle bundle){
    	return bundle.containsKey(SWRVE_PUSH_NOTIF_UNIQUE_KEY);
    }
}
