/*
 * Intercepts OneSignal push notifications before display and shows them with the same channel id
 * that AlarmReceiver.Init creates, the app's small notification icon, and auto-cancel on tap.
 */
package com.melsarix.tapandrelax;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class OneSignalNotificationExtender extends NotificationExtenderService{

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();

        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                return builder
                        .setChannelId("com.melsarix.tapandrelax.channel")
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setAutoCancel(true);
            }
        };

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // Returning true tells OneSignal this notification was handled here, so the SDK does not
        // show its own copy as well.
        return true;
    }
}
