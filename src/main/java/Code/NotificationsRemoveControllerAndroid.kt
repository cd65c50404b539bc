/*
 * Sends and receives OneSignal push messages for the game's social events. The init block requires
 * user consent, hides pushes while the app is in focus, forces a server sync whenever a push
 * arrives, and stores the OneSignal user id. bestProgressReached queues BeatenList entries in
 * n_list, and serverSynced later turns each one into a localized message and then empties the
 * list. levelNewReached sends either "last level" or "overtaken" messages right away, skipping
 * players already queued, and syncs only if something was sent. All outgoing text goes through
 * postNotificationTo.
 */
package Code

import android.content.Context
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import org.json.JSONObject

class NotificationsRemoveControllerAndroid(context: Context): INotificationsRemoteController() {

    init {

        // The SDK is set to wait for user privacy consent before it starts its own work, and this
        // happens before startInit.
        OneSignal.setRequiresUserPrivacyConsent(true)

        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .setNotificationOpenedHandler { result ->
                    if (logginLevel >= 2) println("##NotificationOpenedHandler: " + result.notification.androidNotificationId)
                }
                .setNotificationReceivedHandler(object : OneSignal.NotificationReceivedHandler {
                    override fun notificationReceived(notification: OSNotification?) {
                        if (logginLevel >= 2) println("##NotificationReceivedHandler")
                        // Every received push triggers Server.sync(true), whether or not the
                        // notification object is null.
                        Server.sync(true)
                    }
                })
                .init()

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.WARN, OneSignal.LOG_LEVEL.NONE)

        // empty handler, created but never registered
        OneSignal.NotificationOpenedHandler { }

        // The id is written to whatever controller OSFactory.notificationsRemoteController holds
        // when this callback runs, so that may not be this instance unless it has been installed
        // there. A null userId is ignored.
        OneSignal.idsAvailable({ userId, registrationId ->
            if (logginLevel >= 2) println("UserId:%@ "+userId)
            if (userId != null)
                getNotificationsRemoteController().userId = userId!!
        })

    }

    /**
     * Turning the subscription on also marks isRegistered. Turning it off leaves isRegistered as
     * it was.
     */
    override fun setSubscription(isOn: Boolean) {
        if (isOn) {
            if (!isRegistered) isRegistered = true
            OneSignal.setSubscription(true)
            if (logginLevel >= 2) println("##NotificationsRemoteController: SUBSCRIPTION = YES")
        }else{
            OneSignal.setSubscription(false)
            if (logginLevel >= 2) println("##NotificationsRemoteController: SUBSCRIPTION = NO")
        }
    }

    override fun postNotificationTo(id: String, postHeader:String, postContent: String) {
        // An empty id returns without sending, so callers that pass a player's blank one_signal
        // field send nothing.
        if (id.length == 0) return
        val data: Map<String, *>

        // Headings and contents are keyed by language code and sent to one player id.
        data = mutableMapOf(
                "headings" to mutableMapOf("en" to postHeader),
                "contents" to mutableMapOf("en" to postContent),
                "include_player_ids" to arrayOf(id)
        )

        // The call is asynchronous and its handlers only log. The log line after it runs before
        // the result is known.
        OneSignal.postNotification(JSONObject(data), object: OneSignal.PostNotificationResponseHandler {
            override fun onSuccess(response: JSONObject?) {
                if (logginLevel >= 2) println("#PUSH sent success")
            }
            override fun onFailure(response: JSONObject?) {
                if (logginLevel >= 2) println("#PUSH sent error: " + response!!.toString())
            }
        })
        if (logginLevel >= 2) println("##NotificationsRemoteController: postNotificationTo id = "+id+
                ", content = "+postContent)
    }

    override fun idIsOk(id: String): Boolean {
        // Ids of 18 characters or fewer are rejected, so a 19-character id passes.
        return id.length > 18
    }

    override fun bestProgressReached(){
        // This collects players standing at the tile just behind the user's current tile in the
        // same world and level.
        val crossedList = FacebookPlayer.getPlayersInWLT(Vars.world, Vars.standLevel, Vars.standTile - 1)
        val n = crossedList.f_num
        if (n <= 0) return
        for (p in crossedList.list){
            if (!p.is_user && idIsOk(p.one_signal)) {
                // Each entry records the player id with the world, level and tile the user stood
                // on when the player was passed.
                n_list.add(INotificationsRemoteController.BeatenList(p.id, Vars.world,Vars.standLevel,Vars.standTile))
            }
        }
    }

    /**
     * Each queued player is fetched again, and a message goes out only if the user still has
     * higher progress in the recorded world and the player's id passes idIsOk. The list is cleared
     * afterwards even when there is no user.
     */
    override fun serverSynced(){
        if (n_list.size <= 0) return
        val user = FacebookPlayer.getUser()
        if (user != null) {
            var p: FacebookPlayer
            for (b in n_list){
                p = FacebookPlayer.getPlayer(b.id)
                if (user!!.haveHigherProgress(p, b.w) && idIsOk(p.one_signal)) {
                    var text = Locals.getText(if (user.is_male) "N_REMOTE_BEAT_messageMale" else "N_REMOTE_BEAT_messageFemale", p.lang)
                    text = text.replace("#", user.name)
                    text = text.replace("$", Locals.getWorldName(b.w, false, p.lang))
                    // % is shown one-based: a stored level of 4 is shown as "5".
                    text = text.replace("%", (b.l+1).toString())
                    postNotificationTo(p.one_signal, postContent = text)
                }
            }
        }
        n_list.clear()
    }

    override fun nListContains(id: String): Boolean{
        if (n_list.size <= 0) return false
        for (b in n_list)
            if (b.id == id) return true
        return false
    }

    override fun levelNewReached(){
        val user = FacebookPlayer.getUser()
        if (user == null) return
        var needSync = false
        val wLevelsN = Consts.TOTAL_LEVELS[Vars.world]
        // This is the last level of the world. With 20 levels, standLevel 19 gives 19+1 >= 20.
        if (Vars.standLevel+1 >= wLevelsN){ // позиция на текущем уровне - самая последняя в мире
            val list = FacebookPlayer.dict.values
            for (p in list){
                if (!p.is_user){
                    val pProgress = p.getWorldProgress(Vars.world)
                    // Any other player not yet on the last level gets a message. Their id is not
                    // checked with idIsOk here, but postNotificationTo drops empty ids.
                    if (pProgress != null && pProgress.l+1 < wLevelsN){ // кого-то удалось отсюда сместить
                        var text = Locals.getText(if (user.is_male) "N_REMOTE_LAST_LEVEL_messageMale" else "N_REMOTE_LAST_LEVEL_messageFemale", p.lang)
                        text = text.replace("#", user.name)
                        text = text.replace("$", Locals.getWorldName(Vars.world, false, p.lang))
                        postNotificationTo(p.one_signal, postContent = text)
                        needSync = true
                    }
                }
            }
        }
        // The overtaken messages are sent only when no last-level message went out.
        if (!needSync){
            val list = FacebookPlayer.getPlayersInWorld(Vars.world)
            var pProgress: LT?
            var posIsOld: Int
            for (p in list){
                if (!p.is_user){
                    pProgress = p.getWorldProgress(Vars.world)
                    if (pProgress != null){
                        // posIsOld is the number of levels the user is ahead: standLevel 10
                        // against a player on level 7 gives 3. The message is sent only if 3 is
                        // listed in NOTIFICATION_REMOTE_DL and the player is not already in
                        // n_list.
                        posIsOld = Vars.standLevel - pProgress!!.l
                        if (posIsOld > 0 && Consts.NOTIFICATION_REMOTE_DL.contains(posIsOld) && !nListContains(p.id)){
                            var text = Locals.getText((if (user.is_male) "N_REMOTE_OVERTAKEN_messageMale" else "N_REMOTE_OVERTAKEN_messageFemale"), p.lang)
                            text = text.replace("#", user.name)
                            text = text.replace("$", Locals.getWorldName(Vars.world, false, p.lang))
                            text = text.replace("%", posIsOld.toString())
                            postNotificationTo(p.one_signal, postContent = text)
                            needSync = true
                        }
                    }
                }
            }
        }
        // The sync happens only if at least one message was sent.
        if (needSync) Server.sync(true)
    }

    override fun tellFriendsAboutSussessConnection(){
        val user: FacebookPlayer? = FacebookPlayer.getUser()
        if (user == null) return
        val message_text_id = if (user.is_male) "N_REMOTE_CONNECTED_messageMale" else "N_REMOTE_CONNECTED_messageFemale"

        val list = FacebookPlayer.getFriends()
        for (p in list){
            // Only friends other than the user who have a non-empty OneSignal id get the message;
            // idIsOk is not applied.
            if (!p.is_user && p.one_signal.length>0){
                var text = Locals.getText(message_text_id, p.lang)
                text = text.replace("#", user.name)
                postNotificationTo(p.one_signal, postContent = text)
            }
        }

    }



}
