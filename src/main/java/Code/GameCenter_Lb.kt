/*
 * Submits a leaderboard score only when the backend is ready and the value beats the last
 * submitted one.
 */
package Code

class GameCenter_Lb(private val id: String) {
	private val id_full = "lb_" + id
	private var value = 0

	init {
		GameCenterController.lb[id] = this
	}

	fun valueSet(value: Int) {
		if (!gameCenter.ready) {
			return
		}
		if (this.value >= value) {
			return
		}
		this.value = value
		gameCenter.submitScore(this.id_full, this.value.toInt())
	}
}
