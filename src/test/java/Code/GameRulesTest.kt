package Code

import RenneNor.SKNode
import RenneNor.g_deltaTime
import host.GameHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the gameplay jobs rest on, as the started game has built them (Consts needs the screen). */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {
    @Test
    fun rules() {
        GameHost().untilStarted()
        difficultySpeedsAndOrbits()
        levelSeeds()
        boosterCosts()
        bonusTimersAndShields()
        timedAnimation()
    }

    /** DifficultyController: per-level speed ramps restart at the listed levels; every orbit has its symmetry steps. */
    private fun difficultySpeedsAndOrbits() {
        // a copied tile line keeps its own enemy slots
        val line = DCTileLine()
        line.getCopy().add_enemy(0)
        assertEquals(3, line.e.size)

        val w0 = DifficultyController.level_speed_f[0]!!
        assertEquals(700, w0.size)
        assertEquals(0.25f, w0[0], 1e-5f)
        assertEquals(0.35f, w0[1], 1e-5f)
        assertEquals(0.36f, w0[2], 1e-5f)
        assertEquals(0.35f, w0[9], 1e-5f)
        assertEquals(0.4f, w0[29], 1e-5f)
        assertEquals(0.5f, DifficultyController.level_speed_f[1]!![0], 1e-5f)
        assertEquals(0.7f, DifficultyController.level_speed_f[1000]!![49], 1e-5f)
        assertTrue(DifficultyController.level_speed_f.values.all { l -> l.all { it <= 1f } })
        assertEquals(listOf(3, 2, 4), (0..2).map { DifficultyController.level_length(0, it) - BonusesController.upgradesNumAtWL(0, it) })

        for (orbit in 0..4) {
            val steps = Consts.ENEMY_ORBIT_SYMMETRY_STEP[orbit]!!
            assertEquals(setOf(1f, 2f, 3f, 4f), steps.keys)
            for (s in steps.values) assertTrue("orbit $orbit $s", s.min.isFinite() && s.max.isFinite() && s.min <= s.max)
        }
        val o = DCTileOrbit()
        o.id = 2; o.symmetry = 4f
        val s = Consts.ENEMY_ORBIT_SYMMETRY_STEP[2]!![4f]!!
        DifficultyController.set_orbit_min_step(o, MinMax(0f, 1f), 0.5f)
        assertEquals(s.min + (s.max - s.min) * 0.5f, o.min_empty_step, 1e-5f)
    }

    /** Animator: an animation with a set duration moves steadily to its end, at any frame rate. */
    private fun timedAnimation() {
        val node = SKNode()
        val animator = Animator()
        animator.attachNode(node, null, null)
        animator.addAnim("a", x = 10f, tween_duration = 3.9f)
        animator.runAnim("a", 3.9f)
        val frameTime = g_deltaTime
        g_deltaTime = 0.25f
        val xs = (1..16).map { animator.update(); node.position.x }
        g_deltaTime = frameTime
        assertEquals(10f, xs.last(), 1e-4f)
        assertTrue(xs.zipWithNext().all { (p, n) -> p <= n + 1e-4f && n <= 10f + 1e-4f })
    }

    /** LevelsController: four seeds a level, drawn in order from the world's fixed seeds, so a level always looks the same. */
    private fun levelSeeds() {
        assertEquals(700, LevelsController.levelsRandomSeeds[0]!!.size)
        assertEquals(500, LevelsController.levelsRandomSeeds[1000]!!.size)
        assertEquals(0, LevelsController.levelsRandomSeeds[2]!!.size)
        PseudoRandom.writeSeeds(Consts.WORLDS_RANDOM_SEEDS[1]!!)
        val first = longArrayOf(PseudoRandom.getInt(), PseudoRandom.getInt(), PseudoRandom.getInt(), PseudoRandom.getInt())
        assertArrayEquals(first, LevelsController.levelsRandomSeeds[1]!![0])
        assertTrue(!LevelsController.levelsRandomSeeds[0]!![0].contentEquals(LevelsController.levelsRandomSeeds[1]!![0]))
    }

    /** BonusesController: timed bonuses last their seconds at 60 frames; shields are spent super first, then picked up, then start shields. */
    private fun bonusTimersAndShields() {
        BonusesController.gotTimePetSpeed()
        assertEquals(Consts.BONUS_TIMED_PET_DURATION * 60f, BonusesController.time_pet_speed_frames, 0f)
        BonusesController.gotTimeEneSpeed()
        assertEquals(Consts.BONUS_TIMED_ENE_DURATION * 60f, BonusesController.time_ene_speed_frames, 0f)

        BonusesController.stop()
        BonusesController.clear()
        BonusesController.addEmergencyShield()
        BonusesController.gotShield()
        BonusesController.shields_super = 1
        assertEquals(2, BonusesController.shields)
        assertEquals(3, BonusesController.shields_total)
        BonusesController.cutShield()
        assertEquals(0, BonusesController.shields_super)
        assertEquals(2, BonusesController.shields)
        BonusesController.cutShield()
        BonusesController.cutShield()
        assertEquals(0, BonusesController.shields_total)
        BonusesController.cutShield()
        assertTrue(BonusesController.shields_total < 0) // what makes the pet fail
    }

    /** BoostersController: free uses first, then the listed prices; continue grows with the best tile. */
    private fun boosterCosts() {
        assertEquals(200, BoostersController.cost_inGame_shield)
        assertEquals(150, BoostersController.cost_inGame_speed)
        assertEquals(100, BoostersController.cost_inGame_slowmo)
        assertEquals(0, BoostersController.cost_continue)
        assertEquals(0, BoostersController.cost_shuffle)
        assertEquals(0, BoostersController.getCost_superShield())
        assertEquals(250, BoostersController.getCost_superShield(true))
        BoostersController.better_progress_loaded()
        Vars.setProgress(0, 3, 8)
        assertEquals(400, BoostersController.cost_continue)
        Vars.setProgress(0, 4, 2)
        assertEquals(250, BoostersController.cost_continue)
        assertEquals(750, BoostersController.cost_shuffle)
    }
}
