package com.veldavia.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code FRGGcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class FRGGcmIntentService extends IntentService {
    /**
     * With FLAG_UPDATE_CURRENT, a later notification reuses this PendingIntent and replaces its
     * extras.
     */
    private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
    /**
     * The fixed id makes each new notification replace the previous one rather than stack.
     */
    private static final int ID_NOTIFICATION = 1;
    private final static String TAG = "FRG_GCM";

    public FRGGcmIntentService() {
        super("FRGGcmIntentService");
    }
    
    /**
     * Runs on the IntentService worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	Log.i(TAG, "FRGGcmIntentService onHandleIntent");
    	
        try {
			
        	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);

			// Must compare with GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE to filter which
			// message from GCM. This method may not be capable of eliminating non-GCM message.
			if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
				
		        Bundle bundle = intent.getExtras();
				// This name is stored by FRGGcmPlugin.register. Before registration it reads as
				// "", Class.forName throws, and no notification is shown.
				String classname = FRGGcmPreference.getSavedProperty(this, FRGGcmPreference.KEY_ACTIVITY_CLASSNAME);
				Class<?> activityClass = Class.forName(classname);
				
		        Intent notificationIntent = new Intent(this, activityClass);
		        
				// A running instance of the activity is brought forward and given the intent,
				// instead of a new instance being created on top.
				notificationIntent.setFlags(
						  Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        
				PendingIntent contentIntent = PendingIntent.getActivity(this, REQUEST_CODE_UNITY_ACTIVITY, notificationIntent,
		                PendingIntent.FLAG_UPDATE_CURRENT);
		
		        // Check parameters
				if(bundle != null && bundle.containsKey("messageTitle") && bundle.containsKey("message"))
				{	
			        String textMessage = bundle.getString("message");
			        String title = bundle.getString("messageTitle");
					String subTitle = textMessage;
					
					if(bundle.containsKey("messageSubTitle")){
						subTitle = bundle.getString("messageSubTitle");
					}
		
				    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
				    
				    mBuilder.setContentIntent(contentIntent);
					
					mBuilder.setTicker(title);
					
					mBuilder.setContentText(textMessage);
					mBuilder.setContentTitle(title);
					mBuilder.setSubText(subTitle);
			        
			        mBuilder.setAutoCancel(true);
			        
					Resources res = this.getResources();
					// The icon is looked up by name. getIdentifier returns 0 when no drawable
					// "app_icon" exists.
					mBuilder.setSmallIcon(res.getIdentifier("app_icon","drawable",this.getPackageName()));
					
					// Sound, lights and vibration together
			        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			        
			        NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			        Notification notification = mBuilder.build();
			        mNotifyMgr.notify(ID_NOTIFICATION, notification);
		        }
			}
		} catch (Exception e) {
			// Failures are only logged. Control still reaches the wake-lock release below, which
			// must run on every path.
			Log.e(TAG, e.getMessage());
		}
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        FRGGcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
