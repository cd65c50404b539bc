/*
 * Tracks one achievement's progress value and unlocks it, or each of its rank tiers, through the
 * backend. Construction registers it in GameCenterController.ach and merges saved data; valueAdd
 * and valueSet raise the value and call push, which unlocks the tiers reached and writes the value
 * back to ach_data.
 */
package Code

class GameCenter_Ach(private val id: String, private var ranks: IntArray? = null) {
	private val id_full = "ach_" + id
	private var value = 0
	var done = false
	val done_ranks = mutableMapOf<Int, Int>()

	init {
		GameCenterController.ach[id] = this
		if (ranks != null) {
			for (rank in ranks!!) {
				done_ranks[rank] = 0
			}
		}

		syncWithData()
	}

	fun syncWithData() {
		// get value
		if (GameCenterController.ach_data[id] == null) {
			GameCenterController.ach_data[id] = value
		} else {
			// Keeping the larger of the saved and live values means progress never goes backwards.
			value = Math.max(value, GameCenterController.ach_data[id]!!)
			GameCenterController.ach_data[id] = value
		}
	}

	fun valueAdd(amount: Int) {
		if (done) { return }
		if (amount <= 0) { return }
		value += amount
		push()
	}

	fun valueSet(value: Int) {
		if (done) { return }
		if (value > this.value) {
			this.value = value
		}
		push()
	}

	fun push() {
		if (!gameCenter.ready) {
			return
		}

		if (!done) {
			if (ranks != null) {
				// done starts as true and is cleared by any tier still below value or by the
				// second callback of an unlock.
				done = true
				for (rank in ranks!!) {
					if (done_ranks[rank] != null && done_ranks[rank]!! <= 0) {
						if (rank <= value) {
							unlock(this.id_full + "_" + rank, { done_ranks[rank] = 1 }, { done = false })
						} else {
							done = false
						}
					}
				}
			} else if (value > 0) {
				unlock(this.id_full, { done = true }, { done = false })
			}
		}

		syncWithData()
	}

	private fun unlock(id: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
		gameCenter.unlockAchievementAsync(id, onSuccess, onFailure)
		statistic.unlockAchievement(id)
	}
}
