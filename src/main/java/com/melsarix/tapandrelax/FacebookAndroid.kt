/*
 * Connects the Facebook Android SDK to the game's IFacebookController: logging in, reading the
 * user and their friends, and sending invites. Construction initialises the SDK, registers a login
 * callback, and hooks the app-foreground event to refresh players. A login that grants
 * public_profile records the connect time and calls getPlayers, while cancel, error or a missing
 * grant log out and hide the popup. getPlayers sends two async Graph requests, /me and
 * /me/friends, whose callbacks move onto the libGDX render thread through Gdx.app.postRunnable
 * before writing into FacebookPlayer and FacebookNewPlayers. ready, derived from the current
 * access token, gates update, getPlayers and logInRead.
 */
package com.melsarix.tapandrelax

import Code.FacebookNewPlayers
import Code.FacebookPlayer
import Code.IFacebookController
import Code.Index
import Code.Locals
import Code.Mate
import Code.Server
import Code.printError

import android.os.Bundle

import com.badlogic.gdx.Gdx
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.model.GameRequestContent
import com.facebook.share.widget.GameRequestDialog

class FacebookAndroid(var activity: AndroidLauncher) : IFacebookController() {
	override var connect_time = 0.0
	override var updatesCounter = 0
	override val facebookReadPermissions = arrayOf("public_profile", "user_friends")
	private val facebookPublishPermissions = arrayOf("publish_actions")
	private var avatarReadyForTextureUpdateCounter = 1

	val callbackManager: CallbackManager

	init {
		FacebookSdk.sdkInitialize(activity.applicationContext)
		callbackManager = CallbackManager.Factory.create()
		val loginManager = LoginManager.getInstance()
		loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
			override fun onSuccess(loginResult: LoginResult) {
				Gdx.app.postRunnable{
					// Only public_profile decides success; a login without user_friends still
					// counts as granted.
					val GRANTED_READ = loginResult.recentlyGrantedPermissions.contains("public_profile")
					println("#FB: GRANTED PERMISSIONS = " + loginResult.recentlyGrantedPermissions + " ASKED = " + facebookReadPermissions)
					if (GRANTED_READ) {
						connect_time = Mate.currS()

						println("#FB: TOCKEN READ: ***, " + loginResult.accessToken.userId)
						getPlayers()
					} else {
						println("#FB: ERROR = LOGIN READ REPMISSIONS NOT GRANTED = " + loginResult.recentlyGrantedPermissions)
						// Logging out drops the token from a login that lacks the read grant, so
						// ready stays false.
						loginManager.logOut()
						Index.gui.hidePopup()
					}
				}
			}

			override fun onCancel() {
				Gdx.app.postRunnable{
					println("#FB: ERROR = LOGIN READ IS CANCELED")
					loginManager.logOut()
					Index.gui.hidePopup()
				}
			}

			override fun onError(exception: FacebookException) {
				Gdx.app.postRunnable{
					println("#FB: ERROR = LOGIN READ ERROR = $exception")
					loginManager.logOut()
					Index.gui.hidePopup()
				}
			}
		})
		// loginToReadFacebook sets Server.on_login to true, and while it stays true this
		// foreground refresh is skipped.
		activity.logic.onAppForegroundEvent += {
			activity.postRunnable {
				if(!Server.on_login) {
					getPlayers(create=true)
				}
			}
		}
	}

	override val userID: String
		get() {
			// With no token the getter returns an empty string rather than failing.
			if (AccessToken.getCurrentAccessToken() == null) {
				println("#FB: TOCKEN WAS LOSTED - WTF")
				return ""
			}

			return AccessToken.getCurrentAccessToken().userId
		}

	override val ready: Boolean
		get() {
			// True only when a token exists and its userId is non-empty.
			return if (AccessToken.getCurrentAccessToken() == null) {
				false
			} else AccessToken.getCurrentAccessToken().userId != ""
		}

	/**
	 * Without a new id the counter is incremented first, so fetches happen when it reaches 3, 8,
	 * 13 and so on. A new id fetches at once and resets the counter, so the next periodic fetch
	 * comes three calls later.
	 */
	override fun update(Is_new_faceBook_id_added: Boolean) {
		if (!ready) return
		if (!Is_new_faceBook_id_added){
			updatesCounter++
			if ((updatesCounter % 5 == 3)){
				getPlayers()
			}
		} else {
			getPlayers()
			updatesCounter = 0
		}
	}

	override fun logOut() {
		println("#FB: LOGOUT")
		// With no token, FacebookPlayer is not reset.
		if (AccessToken.getCurrentAccessToken() == null) return
		LoginManager.getInstance().logOut()
		FacebookPlayer.reset()
	}

	override fun logInRead() {
		if (ready){
			println("#FB: PERMISSION FOR READ ALREADY GRANTED")
			getPlayers()
			return
		}
		loginToReadFacebook()
	}

	override fun loginToReadFacebook(){
		Server.on_login = true
		LoginManager.getInstance().logInWithReadPermissions(activity, facebookReadPermissions.toMutableList())
	}

	override fun getPlayers(create: Boolean): Unit {
		if (!ready) return
		// first is computed once, before either request, and both callbacks capture it. A player
		// added by the /me callback therefore does not change the flag the friends callback uses.
		val first = FacebookPlayer.playersNum() == 0

		val parameters = Bundle()
		parameters.putString("fields", "id, name")
		val playerRequest = GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me",
				parameters,
				HttpMethod.GET)
		// Only a failure on the first fetch logs out and hides the popup; later failures leave the
		// session alone. The trailing false is the lambda's value and is never read.
		val failProc = {
			if (first) {
				println("#FB: FIRST PLAYER REQUEST FAILED")
				println("#FB: LOGOUT")
				LoginManager.getInstance().logOut()
				Index.gui.hidePopup()
			}; false
		}
		playerRequest.callback = GraphRequest.Callback { response: GraphResponse ->
			Gdx.app.postRunnable {
				if (response.error == null) {
					try {
						val fb_me = response.jsonObject
						val fb_id = fb_me.getString("id")
						val player = FacebookPlayer.getPlayer(fb_id, first)
						// The request asks only for id and name, so this branch runs only if the
						// response carries gender anyway.
						if (fb_me.has("gender")) {
							val gender = fb_me.getString("gender")
							player.is_male = gender == "male"
						}
						if (fb_me.has("name")) {
							val name = fb_me.getString("name")
							player.name = name
						}
					} catch (e: Exception) {
						printError(e)
						// Parse errors take the same path as a Graph error.
						failProc()
					}

				} else {
					failProc()
				}
			}
		}
		playerRequest.executeAsync()


		val parameters1 = Bundle()
		parameters1.putString("fields", "id, name")
		val friendsRequest = GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/friends",
				parameters1,
				HttpMethod.GET)
		friendsRequest.callback = GraphRequest.Callback { response: GraphResponse ->
			Gdx.app.postRunnable {
				if (response.error == null) {
					try {
						val json = response.jsonObject
						val friends = json.getJSONArray("data")
						for (i in 0 until friends.length()){
							val fb_friend = friends.getJSONObject(i)
							val id = fb_friend.getString("id")
							val friendPlayer = FacebookPlayer.getPlayer(id, first)
							if(fb_friend.has("name")) {
								friendPlayer.name = fb_friend.getString("name")
							}

							// Each friend is both stored as a player and registered as a friend,
							// using the same first flag.
							FacebookNewPlayers.addFriend(id, first)
						}
						println("#FB: FRIENDS PUSHED - " + friends.length())
						// create is true only on the foreground path, which then pushes the result
						// with Server.sync.
						if (create) {
							Server.sync(ignore_push_counter = true)
						}
					} catch (e: Exception) {
						printError("Parse fb friend error", e)
					}

				} else {
					// A failed friends request only logs; unlike /me, it never logs out.
					println("#FB: CANNOT GET FRIENDS LIST " + response.error)
				}
			}
		}
		friendsRequest.executeAsync()
	}

	override fun inviteFriends(): Unit {
		// When the dialog cannot be shown, the call does nothing and reports nothing.
		if (GameRequestDialog.canShow()) {
			val content = GameRequestContent.Builder()
					.setMessage(Locals.getText("SHARE_messageInvite"))
					.setTitle(Locals.getText("SHARE_headerInvite"))
					.setFilters(GameRequestContent.Filters.APP_NON_USERS)
					.build()
			GameRequestDialog(activity).show(content)
		}
	}
}
