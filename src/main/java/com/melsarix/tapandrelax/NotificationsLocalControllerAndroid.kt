/*
 * Schedules and cancels local notifications through AlarmManager broadcasts to AlarmReceiver. The
 * constructor hooks app lifecycle events: going to the background calls the inherited
 * setNotifications, and coming to the foreground calls clearAll. Slot i uses request code 876543 +
 * i, so prepareNotification and clearAll refer to the same pending intents.
 */
package com.melsarix.tapandrelax

import Code.LOG_TAG
import Code.NotificationsLocalControllerBase

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar

class NotificationsLocalControllerAndroid(private val activity: AndroidLauncher) : NotificationsLocalControllerBase() {

    private val numLocalNotifications = 5
    private val uniqueRequestCode = 876543

    init {
        activity.logic.onAppBackgroundEvent += {
            setNotifications()
        }
        activity.logic.onAppForegroundEvent += {
            clearAll()
        }
    }


    override fun clearAll() {
        val mAlarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(activity.context, AlarmReceiver::class.java)
        intent.action = "android.media.action.DISPLAY_NOTIFICATION"
        intent.addCategory("android.intent.category.DEFAULT")
        // Cancelling works because this intent has the same component, action and category as the
        // one in prepareNotification, and extras are ignored when pending intents are matched.
        // Only indices 0 to 4 are covered.
        for (i in 0 until numLocalNotifications) {
            try {
                val pi = PendingIntent.getBroadcast(activity, uniqueRequestCode + i, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                if (pi != null) mAlarmManager.cancel(pi)
            } catch (e: Exception) {
                activity.error(LOG_TAG, "clearAll error", e)
            }
        }
    }


    override fun prepareNotification(notificationIndex: Int, timeInSeconds: Int, text: String, title: String) {
        if (!available) return
        val mAlarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(activity.context, AlarmReceiver::class.java)
        intent.action = "android.media.action.DISPLAY_NOTIFICATION"
        intent.addCategory("android.intent.category.DEFAULT")
        intent.putExtra("body", text)
        intent.putExtra("title", title)
        intent.putExtra("id", uniqueRequestCode + notificationIndex)
        intent.putExtra("package", activity.packageName)
        // FLAG_UPDATE_CURRENT lets a later call for the same index overwrite the stored title and
        // body.
        val pi = PendingIntent.getBroadcast(activity, uniqueRequestCode + notificationIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val calSet = Calendar.getInstance()
        // The alarm fires timeInSeconds minus currS() seconds from now; a value 3600 past currS()
        // lands one hour ahead.
        calSet.add(Calendar.SECOND, timeInSeconds - currS())
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calSet.timeInMillis, pi)
    }

}
