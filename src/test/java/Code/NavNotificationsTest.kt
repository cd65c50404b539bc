/*
 * Exercises local notifications end to end: the options toggle, the alarms set when the app leaves
 * the foreground, the notification an alarm posts, and the alarms cleared on return. The outer
 * test saves progress at level 10, so WithProgress starts past the level the notifications need.
 * Robolectric shadows of AlarmManager and NotificationManager stand in for the system services,
 * and the lifecycle calls on game.controller drive background and foreground.
 */
package Code

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.melsarix.tapandrelax.AlarmReceiver
import com.melsarix.tapandrelax.AndroidLauncher
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications toggle flips them; going to the background sets the alarms; the alarm posts a notification that opens the game. */
@RunWith(RobolectricTestRunner::class)
class NavNotificationsTest {
    @Test
    fun alarmsSetInBackground() {
        GameHost().untilStarted()
        Vars.setProgress(0, 10, 0) // local notifications start past level 5
        Saves.push()
        assertTrue(GameHost.newProcess(WithProgress::class.java))
    }

    @RunWith(RobolectricTestRunner::class)
    class WithProgress {
        @Test
        fun toggleThenBackground() {
            val game = GameHost().untilStarted()
            game.closePopups() // level 10 brings a pet skin with it
            game.tap("map_menu", 60)
            game.tap("title_options")
            game.tap("options_notifications")
            // Notifications start on: the first tap turns them off and the second back on, so they
            // are enabled for the background step.
            assertFalse(notificationsLocalController.available)
            game.tap("options_notifications")
            assertTrue(notificationsLocalController.available)
            game.tap("options_back", 60)
            game.tap("title_play", 60)
            game.closePopups() // the map's daily reward
            game.tap("map_play", 60)
            assertEquals(10, Vars.standLevel)

            val app = RuntimeEnvironment.getApplication()
            val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            // Pausing and stopping the activity is expected to schedule exactly five alarms at
            // once.
            game.controller.pause().stop()
            assertEquals(5, alarms.scheduledAlarms.size)

            // The first alarm's PendingIntent holds the intent that is passed straight to
            // AlarmReceiver, as it would be when the alarm fires.
            val intent = shadowOf(alarms.scheduledAlarms[0].operation).savedIntent
            AlarmReceiver().onReceive(app, intent)
            val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            assertEquals(1, posted.size)
            val open = shadowOf(posted[0].contentIntent).savedIntent
            // The posted notification's content intent must open the game's launcher activity.
            assertEquals(AndroidLauncher::class.java.name, open.component!!.className)

            game.controller.start().resume()
            // Coming back to the foreground must leave no alarm scheduled.
            assertEquals(0, alarms.scheduledAlarms.size)
        }
    }
}
