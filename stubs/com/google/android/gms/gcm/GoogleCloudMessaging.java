package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play Services' GoogleCloudMessaging (not served). register plays the push server:
 * a sender id that is not all digits is refused, any other gets a token derived from the app's
 * package and the sender id.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    public String register(String senderId) throws IOException {
        if (senderId == null || !senderId.matches("[0-9]+")) {
            throw new IOException("INVALID_SENDER");
        }
        String seed = context.getPackageName() + ":" + senderId;
        return UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString();
    }
}
