/* Stand-in for OneSignal 3.x (not served here): the service OneSignal starts for each push; it lets the subclass process it, then posts it to the NotificationManager. */
package com.onesignal;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    static final String EXTRA_PAYLOAD = "json_payload";

    private JSONObject current = new JSONObject();

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
        public Integer androidNotificationId;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String json = intent == null ? null : intent.getStringExtra(EXTRA_PAYLOAD);
            current = json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            current = new JSONObject();
        }
        if (!onNotificationProcessing(new OSNotificationReceivedResult(current))) displayNotification(new OverrideSettings());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected final OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        int id = settings.androidNotificationId != null ? settings.androidNotificationId : OneSignal.nextNotificationId();
        // Builds the notification only from the English heading and content, with a fixed info
        // icon and the "default" channel, unlike OneSignal, which also applies the payload's icon,
        // sound and other options.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(text(current.optJSONObject("headings")))
                .setContentText(text(current.optJSONObject("contents")));
        if (settings.extender != null) builder = settings.extender.extend(builder);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.notify(id, builder.build());
        return new OSNotificationDisplayedResult(id);
    }

    private static String text(JSONObject byLanguage) {
        return byLanguage == null ? null : byLanguage.optString("en", null);
    }
}
