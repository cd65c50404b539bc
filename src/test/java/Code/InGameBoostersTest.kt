package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a run, the booster buttons buy a shield, a speed-up and a slow-mo for coins. */
@RunWith(RobolectricTestRunner::class)
class InGameBoostersTest {
    @Test
    fun boostersBoughtWithCoins() {
        GameHost().untilStarted()
        Vars.setProgress(0, 6, 3)
        for (b in listOf("coin", "shield", "speed", "slow-mo")) BonusesController.unlockedInsert(b)
        CoinsController.loaded(1000)
        Saves.push()
        assertTrue(GameHost.newProcess(WithCoins::class.java))
    }

    /** A player at level 7 with 1000 coins who has met the shield, speed and slow-mo bonuses. */
    @RunWith(RobolectricTestRunner::class)
    class WithCoins {
        /** Presses the booster and gives the coins it took (idle income may add one in the same frames). */
        private fun GameHost.buy(action: String): Int {
            val before = CoinsController.coins
            press(action, 1)
            return before - CoinsController.coins
        }

        @Test
        fun play() {
            val game = GameHost().untilStarted().playFromMap()
            game.play(120)
            val shields = BonusesController.shields

            assertTrue(game.buy("game_booster_shield") in 199..200)
            assertEquals(shields + 1, BonusesController.shields)

            assertTrue(game.buy("game_booster_speed") in 149..150)
            assertTrue(BonusesController.time_pet_speed_frames > 0f)

            assertTrue(game.buy("game_booster_slow-mo") in 99..100)
            assertTrue(BonusesController.time_ene_speed_frames > 0f)
            assertTrue(Pet.onIdle)
        }
    }
}
