/*
 * Keeps booster usage counts, unlock flags and per-booster condition flags in shared companion
 * state, and derives booster prices from them. check_conditions recomputes the available,
 * important and push flags for continue, shuffle and supershield from progress and fail stats. The
 * shuffle check reads unlocked_continue, which the continue check may set in the same pass. The
 * apply methods play sounds and reset the game, then bump the used counters that the cost getters
 * and pepper logic read, mark the booster used on the fail pages and reset the interstitial timer.
 */
package Code

import com.badlogic.gdx.math.MathUtils

class BoostersController {
    companion object {

        /**
         * Both stay -1 until the first shuffle; apply_shuffle records them only while used_shuffle
         * is 0, and is_first_shuffle_level compares against them.
         */
        var first_shiffle_world: Int = -1
        var first_fhiffle_level: Int = -1
        /**
         * These counters are compared with the Consts free thresholds, and the booster costs 0
         * while a counter is below its threshold.
         */
        var used_continue: Int = 0
        var used_shuffle: Int = 0
        var used_supershield: Int = 0
        var used_change_skin: Int = 0
        var used_change_skin_color: Int = 0

        /**
         * Only check_condition_* and better_progress_loaded assign these flags, and they only ever
         * set them to true.
         */
        var unlocked_continue = false
        var unlocked_shuffle = false
        var unlocked_supershield = false

        var cond_available_continue = false
        var cond_available_shuffle = false
        var cond_available_supershield = false

        var cond_important_continue = false
        var cond_important_shuffle = false
        var cond_important_supershield = false

        /**
         * Push flags exist only for continue and shuffle, and have_fail_boosters_push reads them
         * together.
         */
        var cond_push_continue = false
        var cond_push_shuffle = false

        /**
         * Holds the remaining update ticks of the super shield; apply_superShield sets it and
         * update counts it down.
         */
        var supershield_counter = 0f;


        fun update() {
            // The countdown pauses while a popup or an ad is showing, so shield time is not spent
            // behind them.
            if (supershield_counter > 0 && !Index.gui.atPopup() && !adsController.isShowingAd()) {
                if (!adsController.isShowingAd()) {
                    supershield_counter--;

                    // The outer check requires a value above 0 before the decrement, so the
                    // deactivation sound plays once, on the tick that reaches zero or below.
                    if (supershield_counter <= 0) AudioController.playSound("booster_deactivated_bouncer_shield")

                }
            }
        }


        fun fbConnectedRepeatedly() {
            better_progress_loaded()
        }

        /**
         * coerceAtLeast only raises values, so counts already above the floors are kept. Free uses
         * are marked as spent, and all three boosters become unlocked.
         */
        fun better_progress_loaded() { // некоторые параметры (выкаченные) не должны ресетиться.
            used_continue = used_continue.coerceAtLeast(Consts.BOOSTER_FREE_CONTINUE)
            used_shuffle = used_shuffle.coerceAtLeast(Consts.BOOSTER_FREE_SHUFFLE)
            used_supershield = used_supershield.coerceAtLeast(Consts.BOOSTER_FREE_SUPERSHIELD)
            used_change_skin = used_change_skin.coerceAtLeast(1)
            used_change_skin_color = used_change_skin_color.coerceAtLeast(1)

            unlocked_continue = true
            unlocked_shuffle = true
            unlocked_supershield = true
        }

        fun have_fail_boosters_push(): Boolean {
            return cond_push_shuffle || cond_push_continue
        }

        /**
         * Continue must be checked first, because the shuffle check only proceeds once
         * unlocked_continue is true.
         */
        fun check_conditions() {
            check_condition_continue()
            check_condition_shuffle()
            check_condition_supershield()
        }


        fun check_condition_continue() {
            // If tile ends up 0 or less, the function returns with all three flags still false
            // from these resets.
            cond_available_continue = false
            cond_important_continue = false
            cond_push_continue = false

            val level = Vars.standLevel

            if (Vars.levelIsLast(level = level) || (Vars.world == 1000 && Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000)) {
                cond_available_continue = false
                cond_important_continue = false
                cond_push_continue = false
                return
            }


            var tile: Int = Vars.getBoosterContinueTile()


            // Without unlocked coins the tile is forced to 0, so continue is never offered.
            if (!Gui_CounterCoins.coins_unlocked) tile = 0

            if (tile > 0) {
                val stand_info = Vars.getProgress()
                val best_level_fails = Stats.getValue(key = "best_level_fails")


                // Progress counts only when the standing level is the furthest level reached.
                val has_progress = Vars.standLevel == stand_info.level

                cond_available_continue = unlocked_continue

                if (has_progress) {
                    // This needs at least 3 fails on the best level, but not in world 0 on levels
                    // 1 to 5. For example, world 0, level 4 with 5 fails gives false.
                    cond_important_continue = best_level_fails >= 3 && (Vars.world != 0 || stand_info.level > 5)


                    if (!unlocked_continue) {
                        // The first unlock also needs stand_info.tile of at least 2. Push is true
                        // only on the pass that unlocks, and every later pass clears it.
                        if (cond_important_continue  && best_level_fails >= 2 && stand_info.tile >= 2) {
                            unlocked_continue = true
                            cond_important_continue = true
                            cond_available_continue = true
                            cond_push_continue = true
                        } else {
                            cond_push_continue = false
                        }
                    } else {
                        cond_push_continue = false
                    }
                } else {
                    cond_important_continue = false
                    cond_push_continue = false
                }
            }
        }


        fun check_condition_shuffle() {
            val level = Vars.standLevel
            // World 1000 always disables shuffle, whereas continue is disabled there only when the
            // Consts lock is set.
            if (Vars.levelIsLast(level = level) || Vars.world == 1000) {
                cond_available_shuffle = false
                cond_important_shuffle = false
                cond_push_shuffle = false
                return
            }

            val stand_info = Vars.getProgress()
            val has_progress = Gui_CounterCoins.coins_unlocked && Vars.standLevel == stand_info.level

            if (has_progress) {
                if (unlocked_continue) {
                    val best_level_fails = Stats.getValue(key = "best_level_fails")
                    val best_tile_fails = Stats.getValue(key = "best_tile_fails")

                    cond_available_shuffle = unlocked_shuffle
                    // Importance and unlocking use different thresholds. For example, 8 level
                    // fails and 2 tile fails make shuffle important but leave it locked.
                    cond_important_shuffle = best_level_fails >= 8 || best_tile_fails >= 4

                    if (!unlocked_shuffle) {
                        if (best_tile_fails >= 4) {
                            // The unlock still happens when the Consts push lock is set; only the
                            // push flag is suppressed.
                            cond_push_shuffle = !Consts.BOOSTER_SHUFFLE_PUSH_IS_LOCKED
                            unlocked_shuffle = true
                            cond_available_shuffle = true
                        } else {
                            cond_push_shuffle = false
                        }
                    } else {
                        cond_push_shuffle = false
                    }
                } else {
                    cond_available_shuffle = false
                    cond_important_shuffle = false
                    cond_push_shuffle = false
                }
            } else {
                cond_available_shuffle = false
                cond_important_shuffle = false
                cond_push_shuffle = false
            }
        }

        fun check_condition_supershield() {
            cond_available_supershield = false
            cond_important_supershield = false

            val stand_info = Vars.getProgress()
            val has_progress = Gui_CounterCoins.coins_unlocked && Vars.standLevel == stand_info.level

            // Supershield also requires the "shield" bonus to be unlocked.
            if (has_progress && BonusesController.unlockedContains("shield")) {
                val best_level_fails = Stats.getValue(key = "best_level_fails")
                val best_tile_fails = Stats.getValue(key = "best_tile_fails")

                cond_available_supershield = unlocked_supershield

                // While a shield is running, it is neither marked important nor unlocked.
                if (supershield_counter <= 0) {
                    // The check is strict. For example, 5 level fails and 3 tile fails do not
                    // qualify here.
                    if (best_level_fails > 5 && best_tile_fails >= 2) {
                        cond_important_supershield = true
                    }


                    if (!unlocked_supershield) {
                        // An unlock also marks the booster important. For example, 3 level fails
                        // and 2 tile fails unlock it with importance, even though the check above
                        // rejected them.
                        if (best_level_fails > 2 && best_tile_fails >= 2) {
                            unlocked_supershield = true
                            cond_important_supershield = true
                            cond_available_supershield = true
                        }
                    }

                }

            }
        }


        val cost_continue: Int get() {
            // Continue is free while free uses remain, while MarkBonus.free_continue is set, or
            // when the next continue is the pepper one.
            if (used_continue >= Consts.BOOSTER_FREE_CONTINUE && !MarkBonus.free_continue && !continue_with_pepper_is_next()) {
                val t: Int? = Vars.levelTile.get(Vars.world)


                if (t != null) {
                    // The price scales with the world's tile. With t = 3 the price is the larger
                    // of BOOSTER_COST_CONTINUE and three times BOOSTER_COST_CONTINUE_TILE_F.
                    return Math.max(Consts.BOOSTER_COST_CONTINUE, Consts.BOOSTER_COST_CONTINUE_TILE_F * t)
                } else {
                    return Consts.BOOSTER_COST_CONTINUE
                }
            } else {
                return 0
            }
        }

        fun getCost_superShield(reward: Boolean = false): Int {
            // Passing reward = true charges even within the free uses. The price uses integer
            // division, so an odd reward value rounds down.
            if (used_supershield >= Consts.BOOSTER_FREE_SUPERSHIELD || reward) {
                return Consts.COINS_BONUS_VIDEO_REWARD / 2
            } else {
                return 0
            }
        }


        val cost_shuffle: Int get() {
            if (used_shuffle >= Consts.BOOSTER_FREE_SHUFFLE) {
                return Consts.BOOSTER_COST_SHUFFLE
            } else {
                return 0
            }
        }


        /**
         * Each base price is multiplied by MarkBonus.boosters_discount and rounded to the nearest
         * integer.
         */
        val cost_inGame_shield: Int get() = MathUtils.round(Consts.BOOSTER_COST_BONUS_SHIELD.f * MarkBonus.boosters_discount).i
        val cost_inGame_speed: Int get() = MathUtils.round(Consts.BOOSTER_COST_BONUS_PETSPEED.f * MarkBonus.boosters_discount).i
        val cost_inGame_slowmo: Int get() = MathUtils.round(Consts.BOOSTER_COST_BONUS_SLOWMO.f * MarkBonus.boosters_discount).i




        fun apply_continue() {

            // The pepper decision reads used_continue before this use is counted.
            if (continue_with_pepper_is_next()) {
                AudioController.playSound("booster_used_jump_best")
                AudioController.playSound("bonus_pepper_pet_dash")
                Index.game?.reset(mutableSetOf("jump_to_best", "best_with_pepper"))
                statistic.continueWithPepperUsed()
            } else {
                AudioController.playSound("booster_used_jump_best")
                Index.game?.reset(mutableSetOf("jump_to_best"))
            }

            // Counting this use after the variant is chosen advances the pepper cycle for the next
            // continue.
            used_continue++

            Gui_Fail_SmartPages.set_booster_used("continue")
            adsController.interstitialResetTimer()


        }

        fun apply_shuffle() {
            AudioController.playSound("booster_used_shuffle")


            if (used_shuffle == 0) {
                first_shiffle_world = Vars.world
                first_fhiffle_level = Vars.standLevel
            }

            // Clearing both fail stats drops the thresholds that the condition checks test back to
            // zero.
            Stats.setValue(key = "best_level_fails", value = 0)
            Stats.setValue(key = "best_tile_fails", value = 0)

            used_shuffle++

            LevelVersion.increment()
            Index.game?.reset()

            Gui_CounterLevel.need_text_update = true
            Gui_Fail_SmartPages.set_booster_used("shuffle")
            adsController.interstitialResetTimer()

        }

        fun apply_superShield() {
            AudioController.playSound("booster_activated_bouncer_shield", true)
            // The counter is measured in update ticks. If BOOSTER_SUPERSHIELD_DURATION plus
            // super_shield_time is 2 and GAME_FPS is 60, the counter becomes (1 + 120) * 60 =
            // 7260.
            supershield_counter = (1f + (Consts.BOOSTER_SUPERSHIELD_DURATION + MarkBonus.super_shield_time).f * 60) * Consts.GAME_FPS


            Gui_Fail_SmartPages.set_booster_used("shield")
            adsController.interstitialResetTimer()
        }


        fun apply_inGame_shield() = BonusesController.gotShield()
        fun apply_inGame_speed() = BonusesController.gotTimePetSpeed()
        fun apply_inGame_slowmo() = BonusesController.gotTimeEneSpeed()



        /**
         * Before any shuffle both stored values are -1, so this is false for any other world and
         * level.
         */
        fun is_first_shuffle_level(world: Int, level: Int): Boolean = world == first_shiffle_world && level == first_fhiffle_level



        /**
         * Once the free continues are spent, a continue uses pepper whenever used_continue is a
         * multiple of BOOSTER_CONTINUE_USE_FOR_PEPPER. For example, with a multiple of 3, 6 gives
         * pepper and 7 does not.
         */
        fun continue_with_pepper_is_next(): Boolean {
            if (used_continue < Consts.BOOSTER_FREE_CONTINUE) return false

            return continue_with_pepper_counter() == 0
        }

        fun continue_with_pepper_counter(): Int {
            return used_continue % Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER
        }

        /**
         * This becomes true as soon as the free continues are used up, whatever the pepper counter
         * is.
         */
        fun continue_with_pepper_with_gui(): Boolean {
            return (used_continue >= Consts.BOOSTER_FREE_CONTINUE)
        }


    }
}
