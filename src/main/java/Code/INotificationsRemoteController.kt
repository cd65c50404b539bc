/*
 * Base remote-notification controller made of defaults: nListContains and idIsOk return false, the
 * other open methods do nothing, and only this class can replace n_list.
 */
package Code

open class INotificationsRemoteController {
    var isRegistered = false
    private val appId = "YOUR_APP_ID"
    var userId: String = ""
    var n_list: MutableList<BeatenList> = mutableListOf()
        private set

    open fun bestProgressReached() {
    }

    open fun levelNewReached() {
    }

    open fun nListContains(id: String): Boolean {
        return false
    }

    open fun setSubscription(active: Boolean) {
    }

    open fun idIsOk(id: String): Boolean {
        return false
    }

    open fun serverSynced() {
    }

    open fun tellFriendsAboutSussessConnection() {
    }

    open fun postNotificationTo(playerId: String, title: String = "Ninja", text: String = "Be Cool!!") {
    }

    /**
     * t is private, yet as a constructor property of a data class it still takes part in equals.
     */
    data class BeatenList(val id: String, val w: Int, val l: Int, private val t: Int)
}
