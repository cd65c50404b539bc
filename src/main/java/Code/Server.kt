/*
 * Synchronises the local player's level progress, unlocked marks, language, push id and friend
 * list with a remote PHP script, and applies the reply to friend players, coins and the
 * first-connect popups. Two entry points lead to sync: update sends a forced sync once
 * set_wait_for_sync has raised the flag, and sync can also be called directly. sync packs the data
 * into a form body and sends it through simpleRequest, whose callbacks are posted to the libGDX
 * application thread. A successful reply is split into friend entries, each parsed by
 * pushDataToPlayer with stringToProgress. The shared flags on_sync and on_login tie these steps
 * together, and onError resets them.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.net.HttpRequestBuilder

class Server {

	companion object {

		/**
		 * While true, an empty reply counts as an error, and the next reply holding a "~" picks
		 * one of the connect popups; any reply with a "~" or any error clears it.
		 */
		var on_login = false
		/**
		 * Set from the moment a request is sent until its success or error callback runs, so sync
		 * returns early instead of sending overlapping requests.
		 */
		var on_sync = false
		/**
		 * Counts sync calls that sent nothing; with no forced push and no coin change, the third
		 * call sends (0→1 skip, 1→2 skip, 2→3 send, reset to 0).
		 */
		var sync_push_counter : Int = 0

		var wait_for_sync : Boolean = false
		fun update()
		{
			if(wait_for_sync && !on_sync)
			{
				sync(true)
			}
		}
		fun set_wait_for_sync()
		{
			if(!facebookController.ready)
				return
			wait_for_sync = true
		}
		/**
		 * One buffer is reused for every request body and cleared with setLength(0) before each
		 * build.
		 */
		val stringBuild = StringBuilder(1024)
		/**
		 * Copies the current level state into the player, then sends only if forced, if coins
		 * changed, or on every third call.
		 */
		fun sync(ignore_push_counter : Boolean = false) {

			if(on_sync)
			{
				return
			}

			if(!facebookController.ready)
			{
				return
			}

			if(logginLevel >= 2)
				println("#SERVER :: TRYING SYNC - ${ignore_push_counter}")

			// The deferred request is consumed here, so update will not retry until
			// set_wait_for_sync is called again.
			wait_for_sync = false

			val fb_id = facebookController.userID
			val player = FacebookPlayer.getPlayer(fb_id)
			player.is_user = true

			var coins_changed = false

			// SET CURRENT USER PROGRESS
			for (i in Vars.level.keys)
			{
				if(Vars.levelTile[i] != null)
				// A true result from setWorldProgress forces an immediate push regardless of the
				// counter.
				if(player.setWorldProgress(i, LTS(Vars.level[i]!!, Vars.levelTile[i]!!, null)))
					coins_changed = true
			}

			// SYNC PLAYER
			sync_push_counter++
			if(ignore_push_counter || coins_changed || sync_push_counter >= 3) {

				on_sync = true
				sync_push_counter = 0
				val url = Consts.FB_SCRIPTS_URL + "sync_2.php"
				stringBuild.setLength(0)
				stringBuild.append("p_id=")
				stringBuild.append(player.id)
				// Language and push id are sent only when non-empty and different from what the
				// player record already holds.
				if(player.lang != Locals.CURRENT_LANG && Locals.CURRENT_LANG != "")
				{
					stringBuild.append( "&p_lang=")
					stringBuild.append( Locals.CURRENT_LANG)
				}
				if(player.one_signal != notificationsRemoteController.userId && notificationsRemoteController.userId != "")
				{
					stringBuild.append( "&p_one_signal=")
					stringBuild.append( notificationsRemoteController.userId)
				}

				// PROGRESS

				for(i in player.progress.keys)
				{
					val p = player.getWorldProgress(i)
					if (p != null)
					{
						// For world 2 at level 5, tile 3 this appends "&p_w2_l=5&p_w2_t=3".
						stringBuild.append( "&p_w")
						stringBuild.append( i)
						stringBuild.append( "_l=")
						stringBuild.append( p.l)
						stringBuild.append( "&p_w")
						stringBuild.append( i)
						stringBuild.append( "_t=")
						stringBuild.append( p.t)
					}
				}

				// MARKS

				for(i in MarksController.MARK_UNLOCKED.keys)
				{
					val merksWorld = MarksController.server_get_mark_unlocked(i)
					if (merksWorld != null)
					{
						stringBuild.append( "&p_w")
						stringBuild.append( i)
						stringBuild.append( "_s=")
						stringBuild.append( merksWorld)
					}
				}

				// FRIENDS

				for(friend_id in FacebookPlayer.dict.keys)
				{
					// Every known player except the user is sent as a friend id.
					if(fb_id != friend_id)
					{
						stringBuild.append( "&fb_id[]=")
						stringBuild.append( friend_id)
					}
				}

				val content = stringBuild.toString()
				simpleRequest("POST" ,url, content, { resultString ->

					if (resultString!!.length == 0 && on_login) // [] | PHP SCRIPT ERROR
					{
						if(logginLevel >= 2)
							println("#SERVER: PHP SCRIPT ERROR")

						onError()
					}
					else
					{
						if(logginLevel >= 2)
							println("#SERVER: GET FRIENDS = $resultString")

						// The reply is expected as friend data, then "~", then a login flag;
						// without a "~" nothing is applied.
						val res = resultString.split("~")

						if(res.size > 1)
						{
							if(on_login)
							{
								on_login = false
								Vars.unlockFacebookWorld()

								val alredy_logged_in_before = res[1].getI()
								// A missing or non-integer flag, or any non-zero value, shows
								// Popup_FBConnectedFirst; only 0 shows
								// Popup_FBConnectedRepeatedly.
								if(alredy_logged_in_before == null || alredy_logged_in_before != 0)
								{
									if(logginLevel >= 2)
										println("#SERVER: FIRST TIME CONNECT - TRUE")

									Index.gui.addPopup(Popup_FBConnectedFirst(), false, true, true)
								}
								else
								{
									if(logginLevel >= 2)
										println("#SERVER: FIRST TIME CONNECT - FALSE")

									Index.gui.addPopup(Popup_FBConnectedRepeatedly(), false, true, true)
								}
							}

							// Friends are comma separated and each entry is pipe separated, for
							// example "id|w0=5x3|c=120".
							val friends = res[0].split(",")
							if (friends.size > 0) {
								for (friend in friends) {
									pushDataToPlayer(friend.split("|"))
								}
							}

							on_login = false
						}

						notificationsRemoteController.serverSynced()
					}

					on_sync = false

				} ,{ // ERROR
					if(logginLevel >= 2)
						println("#SERVER: HTTP ERROR")

					onError()
				})
			}
		}

		/**
		 * Logs out, drops queued and visible popups and clears both flags so a later sync can
		 * start.
		 */
		fun onError(){
			facebookController.logOut()
			Index.gui.clearPopupsQueue()
			Index.gui.hidePopup()
			on_login = false
			on_sync = false
		}


		/**
		 * data[0] is the player id; the remaining "key=value" items update that player, and items
		 * without "=" or with unknown keys are skipped.
		 */
		fun pushDataToPlayer(data : List<String>)
		{
			if (data.size < 2)
			{
				return
			}

			val player = FacebookPlayer.getPlayer(data[0])
			val size = data.size

			for( i in 1 until size)
			{
				val kv = data[i].split("=")
				if(kv.size < 2)
					continue

				when(kv[0])
				{
					"w0" -> { val lts = stringToProgress(kv[1]); if(lts != null) { player.setWorldProgress( 0, lts,true)  } }
                    "w1" -> { val lts = stringToProgress(kv[1]); if(lts != null) { player.setWorldProgress( 1, lts,true)  } }
                    "w2" -> { val lts = stringToProgress(kv[1]); if(lts != null) { player.setWorldProgress( 2, lts, true)  } }
					"w3" -> { val lts = stringToProgress(kv[1]); if(lts != null) { player.setWorldProgress( 3, lts,true)  } }
                    "w1000" -> { val lts = stringToProgress(kv[1]); if(lts != null) { player.setWorldProgress( 1000, lts,true)  } }
					"one_signal" ->  player.one_signal = kv[1]
					"lang" ->  player.lang = kv[1]
					"c" -> { CoinsController.coins = Math.max(CoinsController.coins, kv[1].toIntOrNull() ?: 0);  CoinsController.coins_visual = CoinsController.coins }
				}
			}
		}

		/**
		 * "12x4" gives LTS(12, 4, null) and "12x4xab" passes "ab" as the third value; fewer than
		 * two parts, or a part that getI does not turn into an integer, gives null.
		 */
		fun stringToProgress(v : String) : LTS?
		{
			val pr = v.split("x")
			val size = pr.size
			if (pr.size >= 2)
			{
				val level = pr[0].getI()
				if(level != null)
				{
					val tile = pr[1].getI()
					if(tile != null)
					{
						return LTS(level,tile, if(size >= 3) pr[2] else null)
					}
				} }
			return null
		}

		/**
		 * A status of -1, a status outside 200–299 or a null body all call failed; neither
		 * callback runs if the request is cancelled.
		 */
		fun simpleRequest(method : String , url : String,  content : String, success: (result: String?) -> Unit, failed: () -> Unit )
		{

			val request = HttpRequestBuilder().newRequest().method(method).url(url).content(content).timeout(
					5000).build()
			Gdx.net.sendHttpRequest(request, object : Net.HttpResponseListener {

				override fun handleHttpResponse(response: Net.HttpResponse) {
					val result = response.resultAsString
					val status = response.status.statusCode

					if (status == -1) {
						Gdx.app.postRunnable { failed() }
						return
					}

					if (status < 200 || status >= 300 || result == null) {
						if(logginLevel >= 2)
							println("Http failed: " + status + "; " + result)
						Gdx.app.postRunnable { failed() }
						return
					}

					Gdx.app.postRunnable { success(result) }
				}

				override fun failed(t: Throwable) {
					if(logginLevel >= 2)
						println("Http failed: " + t.toString())
					Gdx.app.postRunnable { failed() }
				}

				override fun cancelled() {
				}

			})

		}

	}
}
