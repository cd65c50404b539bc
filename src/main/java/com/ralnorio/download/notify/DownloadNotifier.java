package com.ralnorio.download.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ralnorio.download.DownloadListener;
import com.ralnorio.download.DownloadTask;
import com.ralnorio.common.config.StrategyConst;
import com.ralnorio.common.utils.FileUtil;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders, notifications and remote views live in static maps keyed by notify id, so any caller
 * can rebuild and repost a download's notification after it is created. Only cancelNotification
 * takes a lock, and only on notifications.
 */
public class DownloadNotifier {
    public static final String TAG = "a";

    public static String clickAction = "action_click_download_apk";
    public static String clearAction = "action_clear_download_apk";

    private static NotificationManager notificationManager;
    private static Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
    private static Map<Integer, RemoteViews> remoteViews = new HashMap<Integer, RemoteViews>();
    private static Map<Integer,Notification.Builder> builders = new HashMap<Integer,Notification.Builder>();

    /**
     * Builds the builder for notifyId and stores it, but does not post it. It is posted only once
     * the icon loads, or when a caller uses notifyWithFlags. appName must be non-null.
     */
    public static Notification.Builder createNotification(Context context, String appName, final int notifyId, final String apkName, String iconUrl, final Handler handler) {
        Logger.debug(TAG, "createNotifyView:" + notifyId);
        // Each download gets its own channel: notify id 7 gives the channel "7mpdownload".
        final String CHANNEL_ONE_ID = notifyId + "mpdownload";
        // Kept statically. notifyWithFlags does nothing until this has run at least once.
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建渠道
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, "download pro",
                NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            //创建渠道
            notificationManager.createNotificationChannel(notificationChannel);
            // If setting the channel throws, the error is ignored and the builder has no channel.
            try {
                builder.setChannelId(CHANNEL_ONE_ID);
            } catch (Throwable e) {
            }
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        // Matches the setProgress(100, 0, false) below: 0 of 100, determinate.
        builder.setContentText("0%");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        // Ongoing with auto-cancel off keeps the notification up while the download runs; tapping
        // it does not remove it.
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        builder.setProgress(100, 0, false);
        // Names longer than 28 characters are cut. A 30-character name becomes its first 27
        // characters plus "...", while a 28-character name is kept whole.
        builder.setContentTitle(appName.length() > 28 ? appName.substring(0, 27) + "..." : appName);
        // The same builder object is stored, so the intents and large icon attached afterwards
        // show up in every later build.
        builders.put(notifyId, builder);
        // 通知被删除的时候
        {
            Intent intent = new Intent(clearAction);
            intent.putExtra("apk_notifyid_key", notifyId);
            intent.putExtra("apk_notifyid_apkname", apkName);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(pendingIntent);
        }

        // 当前的通知点击启动
        {
            Logger.info(TAG, "点击打开安装提示");
            Intent clickIntent = new Intent(clickAction);
            clickIntent.putExtra("apk_notifyid_key", notifyId);
            clickIntent.putExtra("apk_notifyid_apkname", apkName);
            // Request code notifyId keeps each download's click intent separate. With
            // FLAG_UPDATE_CURRENT, a later call for the same id replaces the extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            DownloadListener downLoadCallback = new DownloadListener() {
                @Override
                public void onDownloadSuccess(String imageName, String path, long completeSize, long totalSize) {
                    // Decoded at 30x30 on the download thread. The builder is then touched only
                    // inside the handler's runnable.
                    final Bitmap bitmap = NetworkUtil.decodeBitmap(path, 30, 30);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Build or post errors are dropped, leaving the notification without a
                            // large icon.
                            try {
                                builder.setLargeIcon(bitmap);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    notificationManager.notify(notifyId, builder.build());
                                }
                            } catch (Exception e) {}
                        }
                    });
                }

                @Override
                public void onDownloadProgress(String downloadUrl, int completeSize, long totalSize, long completeSize2) {

                }

                @Override
                public void onDownloadFailed(String downloadUrl, String fileName, long completeSize, int code, long totalSize) {

                }

                @Override
                public void onDownloadStatus(String md5, String fileName, String appName, long completeSize, int totalSize, long completeSize2) {

                }

                @Override
                public void onDownloadStart(String md5, long completeSize) {

                }
            };
            // The icon is saved under ICON_DIR as "<apkName>_icon"; apkName "game" gives
            // "game_icon".
            DownloadTask task = new DownloadTask(iconUrl, FileUtil.getRootPath(context) + StrategyConst.Path.ICON_DIR,
                    apkName + "_icon", apkName + "_icon",false);
            task.setDownloadListener(downLoadCallback);
            TaskExecutor.getInstance().submit(task);
        }
        return builder;
    }
    /**
     * Returns null for ids that createNotification or putBuilder never stored.
     */
    public static Notification.Builder getBuilder(int notifyId){
        if(builders.containsKey(notifyId)) {
            return builders.get(notifyId);
        }
        return null;
    }

    public static void putBuilder(int notifyId, Notification.Builder builder){
        if(builders != null) {
            builders.put(notifyId, builder);
        }
    }

    /**
     * Rebuilds from the stored builder and replaces the notification's flags entirely with flags,
     * without OR-ing them in. It then reposts under the same id. Does nothing before the manager
     * is set or for an unknown id.
     */
    public static void notifyWithFlags(int notifyId,int flags){
        if(notificationManager != null){
            if(getBuilder(notifyId) != null){
                Notification notify = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notify = getBuilder(notifyId).build();
                } else {
                    notify = getBuilder(notifyId).getNotification();
                }
                notify.flags = flags;
                notificationManager.notify(notifyId, notify);
            }
        }
    }

    /**
     * Fetches the manager itself if needed, so cancelling works before any notification was
     * created. Only the notifications entry is removed; builders and remoteViews keep theirs.
     */
    public static void cancelNotification(int notifyId, Context context) {
        synchronized (notifications) {
            if(notificationManager == null){
                notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(notifyId);
            if(notifications != null){
                notifications.remove(notifyId);
            }
        }
    }
}
