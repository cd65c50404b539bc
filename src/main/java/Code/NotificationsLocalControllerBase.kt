/*
 * Keeps a local reminder schedule in whole seconds since the epoch. check runs at start and on
 * every resume, and pushes fireDate at least NOTIFICATION_DAY1 whole UTC days ahead when it falls
 * sooner. setNotifications then replaces pending notifications with five messages offset from
 * fireDate. clearAll and prepareNotification do nothing here and are open for a subclass to
 * override.
 */
package Code

import com.badlogic.gdx.utils.TimeUtils

open class NotificationsLocalControllerBase {
  var fireDate = 0
  var available = true//Настроено ли

  fun prepare() {
    // The handler re-runs the start checks on each resume, and the direct call below covers the
    // current launch.
    Index.onResumeEvent.plusAssign({
      onAppStartOrOpen()
    })

    onAppStartOrOpen()
  }

  fun OnOff() {
    // With a ready Facebook login holding a real user ID, switching off also drops the remote
    // subscription, and switching on triggers the notifications-yes action.
    if (available) {
      available = false

      if (getFacebookController().ready)
        if (getFacebookController().userID != "" && getFacebookController().userID != "NULL")
          getNotificationsRemoteController().setSubscription(false)
    } else {
      available = true

      if (getFacebookController().ready)
        if (getFacebookController().userID != "" && getFacebookController().userID != "NULL")
          ButtonsController.doAction("popup_notifications_yes")
    }

    // Flags the options screen to refresh its buttons.
    Room_Options.options_buttons_need_check = true
  }

  fun onAppStartOrOpen() {
    clearBadge()
    check()
  }

  fun levelFailed() {
    if (Vars.standLevel > Consts.NOTIFICATIONS_MIN_LEVEL)
      check()
  }

  fun check() {
    if (!available) {
      clearAll()
      return
    }
    val currD = currD()
    val fireD = s2D(fireDate)

    // Compares whole days. With NOTIFICATION_DAY1 = 1, a fireDate on today's day number or earlier
    // is reset to now plus 86400 seconds.
    if (fireD < currD + Consts.NOTIFICATION_DAY1) fireDate = currS() + d2S(Consts.NOTIFICATION_DAY1)
  }

  fun setNotifications() {
    if (!available) return
    if (Vars.standLevel <= Consts.NOTIFICATIONS_MIN_LEVEL) return

    // Each later notification keeps its day offset from the first. For example, DAY2 = 3 and DAY1
    // = 1 place B 172800 seconds after fireDate.
    val fireDateB = fireDate + d2S(Consts.NOTIFICATION_DAY2 - Consts.NOTIFICATION_DAY1)
    val fireDateC = fireDate + d2S(Consts.NOTIFICATION_DAY3 - Consts.NOTIFICATION_DAY1)
    val fireDateD = fireDate + d2S(Consts.NOTIFICATION_DAY4 - Consts.NOTIFICATION_DAY1)
    val fireDateE = fireDate + d2S(Consts.NOTIFICATION_DAY5 - Consts.NOTIFICATION_DAY1)

    this.clearAll()

    this.prepareNotification(0, fireDate, Locals.getText("N_LOCAL_messageA"), "Ninja")
    this.prepareNotification(1, fireDateB, Locals.getText("N_LOCAL_messageB"), "Ninja")
    this.prepareNotification(2, fireDateC, Locals.getText("N_LOCAL_messageC"), "Ninja")
    this.prepareNotification(3, fireDateD, Locals.getText("N_LOCAL_messageD"), "Ninja")
    this.prepareNotification(4, fireDateE, Locals.getText("N_LOCAL_messageE"), "Ninja")

  }

  fun clearBadge() {

  }

  open fun clearAll() {

  }

  open fun prepareNotification(id: Int, fireTime: Int, text: String, sound: String) {

  }

  fun currD(): Int {
    return s2D(currS())
  }

  fun currS(): Int {
    return (TimeUtils.millis() / 1000).toInt()
  }

  fun s2D(s: Int): Int {
    return s / 60 / 60 / 24
  }

  fun d2S(d: Int): Int {
    return d * 24 * 60 * 60
  }

}
