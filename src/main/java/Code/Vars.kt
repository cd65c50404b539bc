/*
 * Holds the game's global mutable state and the rules for per-world progress. Progress lives in
 * two maps keyed by world id: level holds the furthest level and levelTile the furthest tile on
 * it. setProgress advances them and sets the stand position, while getProgress, standingInProgress
 * and getBoosterContinueTile read them back. A world counts as opened once it has a level entry,
 * which allWorldsWasSeen and aimAtWorldWithAttention check together with map_seen_worlds.
 */
package Code

import RenneNor.SKScene

import com.badlogic.gdx.graphics.Color

class Vars {
    companion object {
        var gamePaused:Boolean = false
        var inGame:Boolean = false
        var gameScene: SKScene? = null
        var gameSpeedX:Float = 0f
        var gameSpeedY:Float = 0f
        var gameZRotation:Float = 0f
        var gameScale:Float = 1f
        /**
         * Starts as opaque white: the Color's RGB is filled from the packed value, then alpha is
         * set to 1.
         */
        var gamePetTrailColor: Color = Color().also {
            Color.rgb888ToColor(it, 0xFFFFFF)
            it.a = 1f
        }
        var index:Index? = null
        var appFrame:Int = 0
        @JvmField
        var nativeTextureLoaded:Boolean = false
        var appOpenedTimes:Int = 0
        var appVersion:String = ""
        var appVersionChecked:Boolean = false
        var map_seen_worlds:MutableSet<Int> = mutableSetOf<Int>()
        var level:MutableMap<Int, Int> = mutableMapOf(Pair(0, 0)) //[world_id] [player_progress_level]
        var levelTile:MutableMap<Int, Int> = mutableMapOf(Pair(0, 0)) //[world_id] [player_progress_tile]
        var standLevel:Int = 0 //current stand position
        var standTile:Int = 0 //current stand position
        var world:Int = 0 //current world
        var tutor_watched_bonus_counter:Int = 0
        var tutor_watched_upgrade_counter:Int = 0

        /**
         * Only the stand tile is reset; standLevel, world and the game argument are untouched.
         */
        fun gameStart(game: Game) {
            standTile = 0
        }
        /**
         * Returns true only when the position beats the stored progress. A higher level replaces
         * both level and tile, an equal level only raises the tile, and a lower one changes
         * nothing: stored 3/5 with input 3/7 gives true, with input 2/9 false. The stand position
         * is set to the input either way.
         */
        fun setProgress(world:Int?=null, level:Int, tile:Int):Boolean {
            val worldNew = world ?: this.world
            var res:Boolean
            //создаём массивы для мира, если их вдруг нет
            if (Vars.level[worldNew] == null) { Vars.level[worldNew] = 0; this.levelTile[worldNew] = 0 }
            //если новый ранее открытый уровень или если на уровне, то только если новый тайл
            if (Vars.level[worldNew]!! < level) {
                Vars.level[worldNew] = level
                this.levelTile[worldNew] = tile
                res = true
            } else
                res = if (Vars.level[worldNew]!! == level) {
                    if (this.levelTile[worldNew]!! < tile) {
                        this.levelTile[worldNew] = tile
                        true
                    } else false
                } else false
            //устанавливаем текущий уровень и тайл
            standLevel = level
            standTile = tile
            if (logginLevel >= 2) println("NEW standLevel = ${Vars.standLevel}")
            return res
        }
        /**
         * Fills and returns tv itself, so a passed LevelTile is overwritten; -1 means the current
         * world. tv comes back unchanged when the world has zero total levels or no level entry.
         */
        fun getProgress(world: Int = -1, tv: LevelTile = LevelTile(0, 0)): LevelTile {
            val worldGet = if (world == -1) this.world else world
            //если мира не существует (на основании того, что нету уровней)
            if (Consts.TOTAL_LEVELS[worldGet] == 0) return tv
            //если уровень у данного мира не установлен
            if (Vars.level[worldGet] == null) return tv
            tv.level = Vars.level[worldGet]!!
            tv.tile = this.levelTile[worldGet]!!
            return tv
        }
        /**
         * Behind the progress level gives false; a later level, or levelIgnoring, gives true; on
         * the same level standTile must reach the progress tile, so 4/6 against 4/6 is true and
         * 4/5 false.
         */
        fun standingInProgress(levelIgnoring:Boolean = false): Boolean {

            var bool = false
            val progress = getProgress()
            if (standLevel < progress.level) { return false }
            bool = levelIgnoring || standLevel != progress.level
            if (!bool) bool = standTile >= progress.tile
            return bool
        }
        /**
         * Lowers the progress tile by each tile from 1 to it that holds an upgrade, so tile 5 with
         * upgrades on 2 and 4 gives 3; tile 0 gives an empty range and 0.
         */
        fun getBoosterContinueTile(world: Int?=null): Int {
            var tileRes = 0
            var iRes = 0
            val worldGet = world ?: this.world
            val progress = getProgress(worldGet, LevelTile(0, 0))
            iRes = progress.tile
            // tiles holding an upgrade are not counted
            for (j in 1..iRes) {
                if (BonusesController.getUpgradeWLT(worldGet, progress.level, j) != null) iRes--;
            }
            tileRes = iRes
            return tileRes
        }
        /**
         * Creates the world 1000 entries only when absent, keeping existing progress on repeat
         * calls.
         */
        fun unlockFacebookWorld() {
            if (level[1000] == null) {
                level[1000] = 0
                levelTile[1000] = 0
            }
        }
        fun facebookWorldIsUnlocked(): Boolean {
            var bool = level[1000] != null && levelTile[1000] != null
            if (bool) {
                bool = level[1000]!! >= 0 && levelTile[1000]!! >= 0
            }
            return bool
        }
        fun withPopupBonus(): Boolean {
            return tutor_watched_bonus_counter == 0 ||
                    tutor_watched_bonus_counter >= Consts.TUTOR_POPUP_BONUS_TIME
        }
        fun withPopupUpgrade(): Boolean {
            // The empty branch means world 0 levels 0 and 1 never get the upgrade popup.
            if (!(world == 0 && standLevel < 2)) { } else { return false }

            return tutor_watched_upgrade_counter == 0 ||
                    tutor_watched_upgrade_counter >= Consts.TUTOR_POPUP_UPGRADE_TIME
        }
        /**
         * Also true for any level past the last, such as 12 with 10 total.
         */
        fun levelIsLast(world:Int? = null, level:Int):Boolean {
            val worldGet = world ?: this.world
            // level is zero-based, so with 10 levels, id 9 is the last.
            return level + 1 >= Consts.TOTAL_LEVELS[worldGet]
        }
        /**
         * Runs once until appVersionChecked is cleared; a changed version is stored and clears
         * both RateController flags.
         */
        fun checkAppVersion() {
            if (appVersionChecked) return
            val gameVersion = Consts.GAME_VERSION()
            if (appVersion != gameVersion) {
                println("!!! APP VERSION CHANGED AT: $gameVersion!!!")
                appVersion = gameVersion
                RateController.rated = false
                RateController.waiting = false
            }
            appVersionChecked = true
        }
        fun totalLevelsComplete():Int {
            var i = 0
            for (ii in Vars.level) {
                i += ii.value
            }
            return i
        }
        /**
         * Worlds with no levels are skipped. An unseen world with a level entry is added to
         * map_seen_worlds as a side effect; one without makes the result false and stops the loop,
         * leaving later worlds unadded.
         */
        fun allWorldsWasSeen():Boolean {
            for (s in Consts.TOTAL_LEVELS.input) {
                val world = s.component1()
                if (s.component2() <= 0) continue
                if (!map_seen_worlds.contains(world)) {
                    if (Vars.level[world] == null) {
                        return false
                    } else {
                        map_seen_worlds.add(world)
                    }
                }
            }
            return true
        }
        /**
         * Returns world 1 while it is unseen, else world 1000 while unseen, or -1. Each is chosen
         * when coins reach its cost (plus 800 for world 1) or when a world 0 level, fails or
         * best_level_fails threshold is met; 22 levels with too few coins gives 1. Vars.level[0]
         * must exist.
         */
        fun aimAtWorldWithAttention(): Int {
            if (!map_seen_worlds.contains(1)) {
                var level0_level = Vars.level[0]!!
                var level0_deaths = Stats.getValue(0, "fails")
                var level0_best_deaths = Stats.getValue(0, "best_level_fails")
                var coins = CoinsController.coins
                if (coins < Consts.WORLDS_UNLOCK_COSTS[1]!! + 800) {
                    if (level0_level < 22 && level0_deaths < 20 && level0_best_deaths < 7) {
                        return -1
                    } else {
                        return 1
                    }
                } else {
                    return 1
                }
            } else {
                if (!map_seen_worlds.contains(1000)) {
                    var level0_level = Vars.level[0]!!
                    var level0_deaths = Stats.getValue(0, "fails")
                    var level0_best_deaths = Stats.getValue(0, "best_level_fails")
                    var coins = CoinsController.coins
                    if (coins < Consts.WORLDS_UNLOCK_COSTS[1000]!!) {
                        if (level0_level < 49 && level0_deaths < 50 && level0_best_deaths < 18) {
                            return -1
                        } else {
                            return 1000
                        }
                    } else {
                        return 1000
                    }
                } else {
                    return -1
                }
            }
        }
    }
}
