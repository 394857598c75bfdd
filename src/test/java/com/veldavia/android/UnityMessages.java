package com.veldavia.android;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the Unity stand-in logged for each UnitySendMessage, as gameObject.method(message). */
public final class UnityMessages {
    public static List<String> all() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String last() {
        List<String> messages = all();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Waits up to five seconds for message number count (from 1), sent from a background thread. */
    public static String await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && all().size() < count; i++) {
            Thread.sleep(10);
        }
        List<String> messages = all();
        if (messages.size() < count) {
            throw new AssertionError("expected " + count + " Unity messages, got " + messages);
        }
        return messages.get(count - 1);
    }
}
