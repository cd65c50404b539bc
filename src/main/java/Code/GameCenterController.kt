/*
 * Routes gameplay events to achievement and leaderboard trackers kept in two maps keyed by short
 * id. prepare() must run before any event: it prepares the backend and constructs each
 * GameCenter_Ach and GameCenter_Lb, and those constructors register themselves into ach and lb.
 * The event methods update per-run counters and call setValue, addValue or setValueForLb, which
 * look up the tracker and log an error when the id was never registered. levelStarted resets the
 * per-run counters, and levelFailed flushes them to the backend as events and refreshes the
 * leaderboards.
 */
package Code

class GameCenterController {
	companion object {
		fun prepare() {
			gameCenter.prepare()

			// Achievements
			GameCenter_Ach("complete_levels_total", intArrayOf(3, 10, 50, 100, 200, 300, 500, 1000))
			GameCenter_Ach("unlock_world_1")
			GameCenter_Ach("unlock_world_1000")
			GameCenter_Ach("find_pattern", intArrayOf(10)) // pet skin

			GameCenter_Ach("dash_inarow", intArrayOf(5, 15, 25, 50, 100, 200, 500))
			GameCenter_Ach("fail_times", intArrayOf(20, 50, 100, 250, 500, 1000, 10000))
			GameCenter_Ach("unlock_bonus_1")
			GameCenter_Ach("unlock_bonus_2")
			GameCenter_Ach("unlock_bonus_3")

			GameCenter_Ach("find_bonus_1_times", intArrayOf(10)) // slow-mo
			GameCenter_Ach("find_bonus_2_times", intArrayOf(10)) // speed
			GameCenter_Ach("find_bonus_3_times", intArrayOf(10)) // pepper
			GameCenter_Ach("combo_dash_fast", intArrayOf(2, 5, 10, 15))

			GameCenter_Ach("complete_levels_inarow", intArrayOf(10, 20, 50, 100))
			GameCenter_Ach("total_time_played_min", intArrayOf(5, 20, 60, 180, 720, 1440))
			GameCenter_Ach("check_credits")

			// Leaderboards
			GameCenter_Lb("dashes_inarow")
			GameCenter_Lb("level_progress_world_0")
			GameCenter_Lb("level_progress_world_1")
			GameCenter_Lb("level_progress_world_1000")
			GameCenter_Lb("level_progress_world_all")
			GameCenter_Lb("total_time_played")
		}

		fun showGC(source: String) {
			if (gameCenter.ready) {
				Index.gui.addPopup(Popup_GooglePlay())
			} else {
				gameCenter.login()
			}
		}

		val ach: MutableMap<String, GameCenter_Ach> = mutableMapOf()
		val lb: MutableMap<String, GameCenter_Lb> = mutableMapOf()

		/**
		 * Saved progress per achievement id; each GameCenter_Ach merges it with its own value on
		 * creation and after every push.
		 */
		var ach_data: MutableMap<String, Int> = mutableMapOf()

		fun setValue(forAch: String, value: Int) {
			if (ach[forAch] == null) {
				printError("GC setValue ach[forAch] == null")
				return
			}
			// A tracker already marked done ignores further values.
			ach[forAch]!!.valueSet(value)
		}

		fun addValue(forAch: String, value: Int) {
			if (ach[forAch] == null) {
				printError("GC addValue ach[forAch] == null")
				return
			}
			ach[forAch]!!.valueAdd(value)
		}

		fun setValueForLb(forLb: String, value: Int) {
			if (lb[forLb] == null) {
				printError("GC setValueForLb lb[forLb] == null")
				return
			}
			lb[forLb]!!.valueSet(value)
		}

		fun rareCheck() {
			if (Vars.level[1] != null) {
				setValue("unlock_world_1", 1)
			}
			if (Vars.level[1000] != null) {
				setValue("unlock_world_1000", 1)
			}
			if (BonusesController.unlockedContains("slow-mo")) {
				setValue("unlock_bonus_1", 1)
			}
			if (BonusesController.unlockedContains("speed")) {
				setValue("unlock_bonus_2", 1)
			}
			if (BonusesController.unlockedContains("pepper")) {
				setValue("unlock_bonus_3", 1)
			}
		}

		fun levelNewReached() {
			setValue("complete_levels_total", Vars.totalLevelsComplete())
		}

		fun creditsVisited() {
			setValue("check_credits", 1)
		}

		var levels_inarow = 0
		var dashes_inarow = 0
		private var num_fast_dashes = 0
		private var num_bounced_out = 0

		fun combo_dash_fast(dashes: Int) {
			setValue("combo_dash_fast", dashes)
			num_fast_dashes++
		}

		fun pet_skin_found() {
			addValue("find_pattern", 1)
		}

		fun bonus_found(bonus: String) {
			when (bonus) {
				"speed" -> {
					addValue("find_bonus_2_times", 1)
					setValue("unlock_bonus_2", 1)
				}
				"pepper" -> {
					addValue("find_bonus_3_times", 1)
					setValue("unlock_bonus_3", 1)
				}
				"slow-mo" -> {
					addValue("find_bonus_1_times", 1)
					setValue("unlock_bonus_1", 1)
				}
			}
		}

		/**
		 * Zeroing every per-run counter here makes levels_inarow and dashes_inarow measure streaks
		 * within a single run.
		 */
		fun levelStarted() {
			levels_inarow = 0
			dashes_inarow = 0
			num_fast_dashes = 0
			num_bounced_out = 0
		}

		fun levelFailed() {
			addValue("fail_times", 1)
			// Divides totalTimeInGame by GAME_FPS.i times 60; with GAME_FPS.i at 60, a total of
			// 216000 gives 60.
			setValue("total_time_played_min", Stats.totalTimeInGame / (Consts.GAME_FPS.i * 60))

			gameCenter.incrementEvent("bounced_out", num_bounced_out)
			gameCenter.incrementEvent("dashes", dashes_inarow)
			gameCenter.incrementEvent("fast_combo_dashes", num_fast_dashes)
			checkLb()
		}

		fun onDash() {
			// A dash made while standTile is 0 counts as one more level completed in a row.
			if (Vars.standTile == 0) {
				setValue("complete_levels_inarow", ++levels_inarow)
			}

			setValue("dash_inarow", ++dashes_inarow)
		}

		fun onEnemyBouncedOut(count: Int) {
			num_bounced_out += count
		}

		fun checkLb() {
			setValueForLb("dashes_inarow", dashes_inarow)
			if (Vars.level[Vars.world] != null) {
				// The board id is built from the world number, so only worlds 0, 1 and 1000 match
				// a registered board; any other world logs an error.
				setValueForLb("level_progress_world_" + Vars.world, Vars.level[Vars.world]!!.toInt())
			}
			setValueForLb("level_progress_world_all", Vars.totalLevelsComplete())
			// Division runs before the multiply, so the quotient is truncated first: 150 / 60
			// gives 2, then 2 * 1000 gives 2000.
			setValueForLb("total_time_played", Stats.totalTimeInGame / Consts.GAME_FPS.i * 1000)
		}
	}
}
