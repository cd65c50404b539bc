/*
 * Takes one DownloadNotifier notification through its life on Robolectric's NotificationManager
 * shadow. Creation waits for the icon that AdServer serves, and the notification appears only
 * after AdTests.drain. Then the test checks the channel and its importance, the cut title, the
 * progress, the large icon and both PendingIntents. Finally it replaces the flags and cancels.
 * AdTests.reset comes first so nothing queued or served by an earlier test is read here.
 */
package com.ralnorio.download.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.AdTests;
import com.ralnorio.common.net.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadNotifierTest {
    @Test
    public void createNotifyWithFlagsAndCancel() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager nm = shadowOf(manager);
        // The icon URL is given PNG bytes on AdServer, and the same URL is passed to
        // createNotification, so the large icon can be decoded.
        AdServer.putContent("http://ads/icon7.png", AdTests.png());
        DownloadNotifier.createNotification(app, "A very long application name, cut", 7, "game", "http://ads/icon7.png",
                new Handler(Looper.getMainLooper()));
        assertNull("posted only once the icon is there", nm.getNotification(7));
        AdTests.drain();

        // The notification is looked up by the id 7 that was passed to createNotification.
        Notification n = nm.getNotification(7);
        assertEquals("7mpdownload", n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("7mpdownload").getImportance());
        // The name has 33 characters. The title keeps its first 27, "A very long application nam",
        // and adds three dots, 30 characters in all.
        assertEquals("A very long application nam...", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("0%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Progress starts at 0 of a maximum of 100, which agrees with the "0%" text above.
        assertEquals("0/100", n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertNotNull(n.getLargeIcon());
        // Click and delete are PendingIntents. getSavedIntent reads the Intent each one wraps,
        // whose action and extras carry the notify id 7 and the app name "game".
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("action_click_download_apk 7 game", click.getAction() + " "
                + click.getIntExtra("apk_notifyid_key", 0) + " " + click.getStringExtra("apk_notifyid_apkname"));
        assertEquals("action_clear_download_apk", shadowOf(n.deleteIntent).getSavedIntent().getAction());

        DownloadNotifier.notifyWithFlags(7, Notification.FLAG_AUTO_CANCEL);
        assertEquals("flags replaced, not added", Notification.FLAG_AUTO_CANCEL, nm.getNotification(7).flags);
        // Once cancelled, the shadow holds no notification under id 7.
        DownloadNotifier.cancelNotification(7, app);
        assertNull(nm.getNotification(7));
    }
}
