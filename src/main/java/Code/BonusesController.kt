/*
 * Holds the game's global bonus state in a companion object: shields from three sources, timed
 * speed multipliers for the pet and the enemies, the enemy fade-in alpha and the set of unlocked
 * bonus names. checkUpgrades, which reset runs after stop, finds the latest upgrade reached in the
 * current world through getProgressUpgrade and LT2F. It sets the baseline multipliers and shields
 * from that upgrade, then refills the start shields through restoreShields. update eases the timed
 * multipliers toward their targets on each call and counts down the frame timers set by
 * gotTimePetSpeed and gotTimeEneSpeed. cutShield spends super shields first, then bonus shields,
 * then start shields.
 */
package Code

import kotlin.math.abs
import kotlin.math.max

class BonusesController {
companion object {

    private var shields_from_start: Int = 0
    private var shields_from_bonus: Int = 0
    var shields_super: Int = 0

    val shields_total: Int
        get() = shields + shields_super
    /**
     * The getter adds start and bonus shields, but the setter writes only the bonus part, so after
     * shields = 5 the value read back is shields_from_start + 5.
     */
    var shields: Int
        get() = shields_from_start + shields_from_bonus
        set(i: Int) {
            shields_from_bonus = i
        }

    var part_shields: Int = 0

    var eyes_unlocked: Boolean = false
    var enemies_alpha: Float = 0F
    /**
     * The product of the upgrade, timed, slowmo and level factors; for example 1 * 0.5 * 1 * 1
     * gives 0.5.
     */
    val enemies_speed_f: Float
        get() = part_ene_speed_f * time_ene_speed_f * MarkBonus.slowmo * DynamicSpeedController.m_levelSpeedF

    private var part_pet_speed_f: Float = 1F
    private var time_pet_speed_f: Float = 1F
    /**
     * The frames left on the pet speed bonus; a negative value means it has ended, and update
     * counts it down.
     */
    var time_pet_speed_frames: Float = 0F
    val pet_speed_f: Float
        get() = part_pet_speed_f * time_pet_speed_f * MarkBonus.pet_speed * DynamicSpeedController.m_levelSpeedF

    private var part_ene_speed_f: Float = 1F
    private var time_ene_speed_f: Float = 1F
    var time_ene_speed_frames: Float = 0F

    var unlocked: MutableSet<String> = mutableSetOf<String>()

    fun unlockedContains(s: String): Boolean {
        return unlocked.contains(s)
    }
    /**
     * Duplicates are ignored, so the log line prints only the first time a name is added.
     */
    fun unlockedInsert(s: String) {
        if (unlocked.contains(s)) {
            return
        }
        unlocked.add(s)
        if (logginLevel >= 2)
            println("BONUS - UNLOCKED = " + s)
    }

    /**
     * A pushed bonus set counts as reached when its level is below the progress level, or is the
     * same level with a tile no higher. With progress 3-2, a set at 2-9 unlocks and a set at 3-5
     * does not.
     */
    fun checkUnlocked() {
        for (i: Int in Consts.UNLOCKS_BONUSES.keys) {
            val progress: LevelTile = Vars.getProgress(i)
            for (b: BonusSet in Consts.UNLOCKS_BONUSES[i]!!) {
                if (   ! b.push
                    )
                {
                    continue
                }
                if (   b.level <= progress.level
                    && (b.level < progress.level || b.tile <= progress.tile)
                    )
                {
                    if (b.chance_coin > 0) {
                        Gui_CounterCoins.coins_unlocked = true
                        unlockedInsert("coin")
                    }
                    if (b.chance_pepper > 0) {
                        unlockedInsert("pepper")
                    }
                    if (b.chance_shield > 0) {
                        unlockedInsert("shield")
                    }
                    if (b.chance_slowmo > 0) {
                        unlockedInsert("slow-mo")
                    }
                    if (b.chance_speed > 0) {
                        unlockedInsert("speed")
                    }
                }
            }
        }
    }

    fun fbConnectedRepeatedly() {
        better_progress_loaded()
    }
    /**
     * The coin is always unlocked here, the shield only when level[0] is above 4.
     */
    fun better_progress_loaded() {
        Gui_CounterCoins.coins_unlocked = true
        unlockedInsert("coin")
        if (Vars.level[0]!! > 4)
            unlockedInsert("shield")
        if (Vars.level[0]!! > Consts.UNLOCKS_PETSKIN_BONUS_LEVEL)
            unlockedInsert("skin")
    }

    /**
     * stop must run first: checkUpgrades only adds to part_shields, and restoreShields then
     * rebuilds the start shields from it.
     */
    fun reset() {
        stop()
        enemies_alpha = 0F
        checkUpgrades()
    }
    fun stop() {
        part_shields         = 0
        shields_from_start   = 0
        shields_from_bonus   = 0
        time_ene_speed_f     = 1F
        time_pet_speed_f     = 1F
        time_ene_speed_frames= 0F
        time_pet_speed_frames= 0F
    }
    /**
     * An existing super shield is kept as it is; one is granted only when none is held and a super
     * shield booster counter or the start flag allows it.
     */
    fun restoreShields() {
        shields_from_start = part_shields + MarkBonus.shields

        if (shields_super > 0)
            return
        shields_super = if (BoostersController.supershield_counter > 0 || MarkBonus.super_shield_start) 1 else 0
    }

    var lastCheckedUpgrade: Upgrade? = null

    /**
     * Only the eyes flag is refreshed here, and lastCheckedUpgrade is cleared, which checkUpgrades
     * would instead set.
     */
    fun checkUpgradeEyes() {
        val upgrade = getProgressUpgrade()
        if (upgrade != null) {
            eyes_unlocked = upgrade.eyes && ! MarkBonus.no_eyes
            lastCheckedUpgrade = null
        }
    }

    var bonus_chance: Float = 1F

    /**
     * The per-upgrade factors are reset before they are applied. When no upgrade is found,
     * restoreShields is not called, so the start shields keep their earlier value.
     */
    fun checkUpgrades() {

        part_shields         = 0
        bonus_chance         = 1F
        part_pet_speed_f     = 1F
        part_ene_speed_f     = 1F

        val upgrade = getProgressUpgrade()
        if (upgrade != null) {
            if (logginLevel >= 2)
                println("CHECKING UPGRADES = " + upgrade.toString())

            eyes_unlocked  = upgrade.eyes && ! MarkBonus.no_eyes
            part_shields         += upgrade.shields
            part_pet_speed_f     *= upgrade.pet_speed
            part_ene_speed_f     *= upgrade.ene_speed
            // bonus_chance was just set to 1, so this gives luck + MarkBonus.bonus_chance; for
            // example luck 1.2 and 0.1 give 1.3.
            bonus_chance         *= (upgrade.luck*bonus_chance + MarkBonus.bonus_chance)
            lastCheckedUpgrade = upgrade
            restoreShields()
        }
        else {
            if (logginLevel >= 2)
                println("CHECKING UPGRADES = ZERO GOT")
        }
    }

    // Picks the latest upgrade of the world that the current progress has already reached
    fun getProgressUpgrade(world_number: Int? = null): Upgrade? {

        val w: Int = world_number ?: Vars.world

        val upgrades: Array<Upgrade>? = Consts.UNLOCKS_UPGRADES[w]
        if (upgrades == null || upgrades.isEmpty())
            return null

        val progress: LevelTile = Vars.getProgress(w)
        val progress_f: Double = LT2F(progress.level, progress.tile)
        var upgrade: Upgrade? = null
        var upgrade_f: Double = 0.0

        for (hey: Upgrade in upgrades) {
            val new_f: Double = LT2F(hey.level, hey.tile)
            // Keeps the highest position that is not past the progress; on a tie, the earlier
            // array entry stays.
            if (new_f <= progress_f && (upgrade_f < new_f || upgrade == null)) {
                upgrade   = hey
                upgrade_f = new_f
            }
        }

        return upgrade
    }

    fun LT2F(level: Int, tile: Int): Double {

        // The level term dominates and the tile only breaks ties within a level: (3,2) gives about
        // 3000.000002, which is below (4,0) at 4000.
        return getD(level) * 1000 + getD(tile) * 0.000001f
    }

    /**
     * The string-key lookup must pass before the array is scanned for an exact level and tile
     * match.
     */
    fun getUpgradeWLT(world_number: Int? = null, level: Int, tile: Int): Upgrade? {
        val w = world_number ?: Vars.world
        if ( ! haveUpgradeAtWLT(w, level, tile))
            return null

        val upgrades: Array<Upgrade>? = Consts.UNLOCKS_UPGRADES[w]
        if (upgrades != null)
            for (i in upgrades)
                if (   i.level == level
                    && i.tile == tile)
                    return i

        return null
    }
    fun haveUpgradeAtWLT(world_number: Int? = null, level: Int, tile: Int): Boolean {
        val w = world_number ?: Vars.world

        val upgrades: Set<String>? = Consts.UNLOCKS_UPGRADES_WLT[w]
        // Keys take the form "level-tile", for example "3-2".
        if (upgrades != null && upgrades.contains(level.toString() + "-" + tile))
            return true

        return false
    }
    /**
     * Entries with tile 0 on the level are not counted.
     */
    fun upgradesNumAtWL(world_number: Int? = null, level: Int): Int {
        val w = world_number ?: Vars.world

        var counter: Int = 0

        val upgrades: Array<Upgrade>? = Consts.UNLOCKS_UPGRADES[w]
        if (upgrades != null)
            for (i: Upgrade in upgrades)
                if (   i.level == level
                    && i.tile  != 0)
                    counter += 1

        return counter
    }

    /**
     * Scans from the second entry onward, and the last qualifying entry wins, so array order
     * matters. Lower levels always replace the current choice, and higher levels never do. A
     * same-level entry with a tile no higher also replaces it, but a pushed coin set does so only
     * while progress has not yet reached that level and tile.
     */
    fun getBonusWLT(world_number: Int? = null, level: Int, tile: Int): BonusSet? {
        val w: Int = world_number ?: Vars.world

        val bonuses: Array<BonusSet>? = Consts.UNLOCKS_BONUSES[w]
        if (bonuses == null || bonuses.isEmpty())
            return null

        var bonus: BonusSet = bonuses[0]
        var b1: BonusSet
        for (i in 1 until bonuses.size) {
            b1 = bonuses[i]
            if (b1.level >= level) {
                if (b1.level == level && b1.tile <= tile) {
                    if (b1.push && b1.chance_coin > 0) {
                        val p = Vars.getProgress(w)
                        if (p.level < level || p.level == level && p.tile < tile) {
                            bonus = b1
                        }
                    }
                    else {
                        bonus = b1
                    }
                }
            }
            else {
                bonus = b1
            }
        }

        return bonus
    }

    fun update() {
        // Timers count down only while no ad is showing and no popup is open.
        val cdt = (! adsController.isShowingAd()) && ! Index.gui.atPopup()

        if (eyes_unlocked && ! MarkBonus.no_eyes) {
            // Moves the alpha 10% of the way toward 1 on each call (0, 0.1, 0.19, ...) and snaps
            // it to 1 once it is above 0.999.
            enemies_alpha = (9*enemies_alpha + 1)*0.1f
            if (enemies_alpha > 0.999f)
                enemies_alpha = 1f
        }
        else {
            enemies_alpha = enemies_alpha*0.9f
        }

        // During the dash-fast combo, both multipliers ease toward counter * COMBO_FAST_SPEEDBONUS
        // + 1 and the timers are frozen by the early return.
        if (Gui_CounterCombo_DashFast.active) {
            val t = Consts.COMBO_FAST_SPEEDBONUS *Index.gui.counterComboDashFast.counter+1

            if (time_pet_speed_frames > 0)
                // While a speed bonus is running, the pet never targets less than the timed bonus
                // speed.
                time_pet_speed_f = (9*time_pet_speed_f + max(t, Consts.BONUS_TIMED_PET_SPEED_F))*0.1f
            else
                time_pet_speed_f = (9*time_pet_speed_f + t                             )*0.1f
            time_ene_speed_f     = (9*time_ene_speed_f     + t                             )*0.1f
            return
        }

        // Once the timer is negative this block is skipped, so the end sound plays at most once
        // per expiry.
        if (time_pet_speed_frames >= 0) {
            if (cdt)
                time_pet_speed_frames -= 1

            if (time_pet_speed_frames < 0 && Vars.inGame && ! Pet.onFail && ! Pet.onLaunch)
                AudioController.playSound("bonus_speed_ended")
        }

        // Eases back to 1 and snaps to 1 when within 0.01, so the != 1f check stops further work.
        if (time_pet_speed_frames < 0) {
            if (time_pet_speed_f != 1f) {
                time_pet_speed_f = (9 * time_pet_speed_f + 1) * 0.1f
                if (abs(time_pet_speed_f - 1f) < 0.01f)
                    time_pet_speed_f = 1f
            }
        }
        else {
            time_pet_speed_f = (9 * time_pet_speed_f + Consts.BONUS_TIMED_PET_SPEED_F) * 0.1f
        }

        // Same countdown and easing as the pet timer, with the enemy sound and target.
        if (time_ene_speed_frames >= 0) {
            if (cdt)
                time_ene_speed_frames -= 1

            if (time_ene_speed_frames < 0 && Vars.inGame && ! Pet.onFail && ! Pet.onLaunch)
                AudioController.playSound("bonus_time_ended")
        }

        if (time_ene_speed_frames < 0) {
            if (time_ene_speed_f != 1f) {
                time_ene_speed_f = (9 * time_ene_speed_f + 1) * 0.1f
                if (abs(time_ene_speed_f - 1f) < 0.01f)
                    time_ene_speed_f = 1f
            }
        }
        else {
            time_ene_speed_f = (9 * time_ene_speed_f + Consts.BONUS_TIMED_ENE_SPEED_F) * 0.1f
        }
    }

    fun gotShield() {
        AudioController.playSound("bonus_shield_added")
        shields_from_bonus += 1
    }
    /**
     * The last branch decrements shields_from_start and plays the sound only if it was positive.
     */
    fun cutShield() {
        if (shields_super > 0) {
            AudioController.playSound("bouncer_shield_used")
            shields_super -= 1
            BoostersController.used_supershield += 1
        }
        else if (shields_from_bonus > 0) {
            AudioController.playSound("bonus_shield_used")
            shields_from_bonus -= 1
        }
        else {
            if (shields_from_start > 0)
                AudioController.playSound("bonus_shield_used")
            shields_from_start -= 1
        }
    }
    /**
     * Sets the start shields to exactly 1 rather than adding one.
     */
    fun addEmergencyShield() {
        shields_from_start = 1
    }

    fun gotTimePetSpeed() {
        AudioController.playSound("bonus_speed_started")
        // Duration in frames: (5 + 1) seconds at 60 fps gives 360 frames.
        time_pet_speed_frames = (getF(Consts.BONUS_TIMED_PET_DURATION) + MarkBonus.bonus_time)*Consts.GAME_FPS.toFloat()
    }
    fun gotTimeEneSpeed() {
        AudioController.playSound("bonus_time_started")
        time_ene_speed_frames = (getF(Consts.BONUS_TIMED_ENE_DURATION) + MarkBonus.bonus_time)*Consts.GAME_FPS.toFloat()
    }

    /**
     * shields = 0 goes through the setter, which zeroes only the bonus part; the start part is
     * cleared on the line above.
     */
    fun clear() {
        shields_from_start = 0
        shields = 0
        shields_super = 0
    }
}
}
