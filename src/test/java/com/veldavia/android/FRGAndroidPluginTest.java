/*
 * Checks that copyToClipboard, called once the game activity is up, leaves the given text as the
 * first item of the primary clip.
 */
package com.veldavia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FRGAndroidPluginTest {
    @Test
    public void copyToClipboardPutsTheTextOnTheClipboard() {
        FRGUnityPlayerActivity activity = Robolectric.buildActivity(FRGUnityPlayerActivity.class).setup().get();

        FRGAndroidPlugin.getInstance().copyToClipboard("table 7");
        // Drains the main looper first, so anything the call queued there has run before the clip
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("table 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
