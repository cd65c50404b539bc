/*
 * Base Facebook controller made of defaults: ready is false, userID is empty, and every open
 * method has an empty body, so any real login, friends or update behavior has to come from a
 * subclass.
 */
package Code

open class IFacebookController {
    open val ready: Boolean = false

    open val userID: String = ""

    open val facebookReadPermissions: Array<String> = arrayOf("public_profile", "user_friends")
    private val facebookPublishPermissions: Array<String> = arrayOf("publish_actions")

    open fun getPlayers(isFriends: Boolean = false) {
    }

    open fun loginToReadFacebook() {
    }

    open fun inviteFriends() {
    }

    open fun logInRead() {
    }

    open fun logOut() {
    }

    open var connect_time: Double = 0.0
    open var updatesCounter: Int = 0
    private var avatarReadyForTextureUpdateCounter: Int = 1
    open fun update(forceUpdate: Boolean = false) {
    }
}
