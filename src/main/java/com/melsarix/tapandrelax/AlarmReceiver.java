/*
 * Turns an incoming broadcast into a tap-to-open notification for this app, using the "title",
 * "body" and "id" extras and ignoring broadcasts whose "package" extra is missing or names another
 * package. Init must run before the first notification on API 26 and up, because onReceive builds
 * against the channel id that Init creates.
 */
package com.melsarix.tapandrelax;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver   extends BroadcastReceiver {


    public AlarmReceiver() {
    }

    // Creates the notification channel used by local and push notifications
    public static void Init(Context context) {
        // Channels exist only from API 26, so older devices skip this. Calling it again with the
        // same id updates the existing channel rather than adding a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "Ninja";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("com.melsarix.tapandrelax.channel", name, importance);

            try {
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // hasExtra is checked first so the comparison only runs when the extra is present.
        if (!intent.hasExtra("package") || !intent.getStringExtra("package").equals(context.getPackageName())) {
         return;
        }

        String body = intent.getStringExtra("body");
        String titles = intent.getStringExtra("title");
        // The id defaults to 0 and serves as both the PendingIntent request code and the
        // notification id. A later broadcast with the same id therefore replaces the shown
        // notification and, through FLAG_UPDATE_CURRENT, updates the same PendingIntent.
        int id = intent.getIntExtra("id", 0);

        // A tap starts AndroidLauncher as a MAIN/LAUNCHER intent, as a home-screen launch would.
        Intent i = new Intent(context.getApplicationContext(), AndroidLauncher.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), id, i, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notification;
        // The channel-id constructor is used only where channels exist.
        if (Build.VERSION.SDK_INT >= 26) {
            notification = new NotificationCompat.Builder(context, "com.melsarix.tapandrelax.channel");
        } else {
            notification = new NotificationCompat.Builder(context);
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        Notification n = notification.setContentTitle(titles).setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(body).setTicker(titles).setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(icon).setContentIntent(pIntent).setAutoCancel(true).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A failure to post is swallowed, so a broken notification never crashes the receiver.
        try {
            notificationManager.notify(id, n);
        } catch (Exception e) {
        }
    }
}
