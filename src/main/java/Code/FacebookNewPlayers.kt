/*
 * Sorts friend ids into an already-known set and a newly-connected set held in the companion.
 * addFriend puts each id into one of the two sets, check shows a popup while any new ids wait, and
 * apply merges them into the known set and saves. The empty string and "null" start in the known
 * set, so they never count as new.
 */
package Code

class FacebookNewPlayers {

	companion object {

		var oldFriends = mutableSetOf<String>()
		var newFriends = mutableSetOf<String>()

		fun pushInOld(friend_id:String) { if(!oldFriends.contains(friend_id)) oldFriends.add(friend_id)  }
		fun pushInNew(friend_id:String) { if(!newFriends.contains(friend_id)) newFriends.add(friend_id)  }

		//	=======================================================================================================================================
		init {
			oldFriends.add("")
			oldFriends.add("null")
		}

		//	=======================================================================================================================================
		fun addFriend(friend_id:String,on_collect_energy:Boolean) {
			// Ids met during login or energy collection go straight to known; otherwise an id
			// counts as new only if it is not known yet.
			if(Server.on_login || on_collect_energy) pushInOld(friend_id)
			else { if(!oldFriends.contains(friend_id)) pushInNew(friend_id) }
		}

		//	=======================================================================================================================================
		fun check() {

			// With no new friends there is nothing to show.
			if(newFriends.size <= 0) return

			Index.gui.addPopup(Popup_NewFriendsConnected())

		}

		//	=======================================================================================================================================
		fun apply() {

			//	переливаем из буфера в основной список
			newFriends.forEach { pushInOld(it) }
			// The new set is emptied after merging, so the next check shows no popup until
			// addFriend brings in another new id.
			newFriends.clear()

			Saves.push()

		}

	}
}
