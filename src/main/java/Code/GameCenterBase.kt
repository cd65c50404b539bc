/*
 * Defines a no-op base for a game-services backend: every operation is an open method with an
 * empty body, so a subclass overrides only what it supports.
 */
package Code

import RenneNor.SKTexture

open class GameCenterBase {
	private val lockScreenTimeout = 5f
	open val ready = false
	open val avatar: SKTexture? = null

	/**
	 * openAnyways defaults to the 5-second lockScreenTimeout value.
	 */
	open fun login(openAnyways: Float = lockScreenTimeout) {}

	open fun logout() {}

	open fun prepare() {}

	open fun loadProgress(callback: () -> Unit) {}

	open fun unlockAchievementAsync(id: String, onSuccess: () -> Unit, onUnlocked: () -> Unit) {}

	open fun submitScore(leaderboardId: String, score: Int) {}

	open fun showLeaderboards() {}

	open fun showAchievements() {}

	open fun saveProgress() {}

	open fun incrementEvent(id: String, amount: Int) {}
}
