/*
 * Builds a level's tiles one at a time from a seeded pseudo-random stream. prepare derives a fixed
 * four-value seed for every level of every world. startLevel loads a level's seed, sets its
 * length, restarts DifficultyController and can fast-forward to a tile. getNextTile places each
 * tile relative to the previous one, marks it against saved progress, adds orbits, lines and a
 * bonus, and rolls into the next level when the length is reached. All state sits in shared
 * companion fields, so the layout depends on the exact order of calls and random draws, and
 * prepare must run before startLevel needs a stored seed.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.min

class LevelsController {
    companion object {
        /**
         * Last generated tile; the next tile is placed relative to it, and null means start from
         * (0, 0). It is kept across level changes, so a new level continues from the old level's
         * last tile.
         */
        var prevTile: LCTile? = null

        /**
         * Every call draws from the shared PseudoRandom stream, so adding, removing or reordering
         * a call changes every tile generated after it.
         */
        fun random(): Float {
            return  PseudoRandom.getFloatRand()
        }

        /**
         * tN is the index of the last generated tile, so -1 means none yet; lLength is the current
         * level's tile count.
         */
        var lN = -1
        var tN = -1
        var lLength = -1

        /**
         * Fraction of a full turn read per tile; addTileOrbit multiplies it by 2π to get the
         * starting angle of the orbit enemies.
         */
        var tile_xshift = 0f
        var wN: Int = 0

        /**
         * Maps a world number to one four-value seed per level, filled by prepare.
         */
        val levelsRandomSeeds = mutableMapOf<Int, Array<LongArray>>()

        /**
         * Seeds the stream with each world's seed and draws four ints per level, so level seeds
         * depend only on the world seed; for example, 3 levels give total = 2 and 12 draws, and a
         * world with 0 levels gets an empty array.
         */
        fun prepare() {
            val levels_seeds = mutableListOf<LongArray>()
            for (i in Consts.TOTAL_LEVELS.keys) {
                PseudoRandom.writeSeeds(Consts.WORLDS_RANDOM_SEEDS[i]!!)
                levels_seeds.clear()
                val total = Consts.TOTAL_LEVELS[i]!! - 1
                if (total >= 0) {
                    for (j in 0..total) {
                        levels_seeds.add(
                            longArrayOf(
                                PseudoRandom.getInt(),
                                PseudoRandom.getInt(),
                                PseudoRandom.getInt(),
                                PseudoRandom.getInt()
                            )
                        )
                    }
                }
                // toTypedArray copies the list into a new array, so clearing the list for the next
                // world leaves this world's seeds intact.
                levelsRandomSeeds[i] = levels_seeds.toTypedArray()
            }
        }

        /**
         * Between resets, these flags allow at most one ads bonus and at most one skin bonus.
         */
        var have_ads_bonus = false
        var have_skin_bonus = false

        /**
         * Keyed "level-tile"; it holds the first non-null bonus rolled for a tile, so regenerating
         * that tile after a restart or fast-forward restores the same bonus.
         */
        val bonus_cache = mutableMapOf<String, LCTileBonus?>()

        fun reset_cache() {
            bonus_cache.clear()
        }

        fun bonus_got(worldN: Int, levelN: Int) {
            bonus_cache[worldN.toString() + "-" + levelN.toString()] = null
        }

        /**
         * Clears per-run state; lN and tN go to -1, so startLevel must run before tiles are drawn.
         */
        fun reset() {
            prevTile = null
            lLength = -1

            wN = Vars.world
            lN = -1
            tN = -1

            have_ads_bonus = false
            have_skin_bonus = false
        }

        /**
         * Clamps the level to the last index, e.g. 20 levels and levelN 25 give level 19; the last
         * level gets fresh random seeds, and any other level gets its fixed seed.
         */
        fun startLevel(worldN: Int? = null, levelN: Int, tStamp: Int = 0) {
            val world = worldN ?: Vars.world
            val level = Math.min(levelN, Consts.TOTAL_LEVELS[world]!! - 1)
            if (level >= Consts.TOTAL_LEVELS[world]!! - 1) {
                PseudoRandom.writeRandomSeeds()
            } else {
                PseudoRandom.writeSeeds(levelsRandomSeeds[world]!![level])
            }
            // A positive version shifts the seeds, so each version gives a different but
            // repeatable layout.
            val versionN = LevelVersion.get(world, level)
            if (versionN > 0) {
                PseudoRandom.shiftSeeds(versionN)
            }

            wN = world
            lN = level
            tN = -1
            lLength = DifficultyController.level_length(world, level)
            // A zero length is treated as 1000000 tiles, so the level is in effect endless.
            if (lLength == 0) {
                lLength = 1000000
            }

            // Must run before any tile is drawn, because getNextTile reads the distance, angle,
            // orbits and lines from DifficultyController.
            DifficultyController.startLevel(level, lLength)

            // Generates and discards tStamp tiles so the random stream, DifficultyController,
            // prevTile and bonus_cache reach the state of that tile; tStamp 0 gives the empty
            // range 0..-1.
            for (i in 0..(tStamp - 1)) {
                getNextTile()
            }
        }

        /**
         * The loop repeats only when an already visited upgrade tile is skipped.
         */
        fun getNextTile(): LCTile {
            while (true) {
                val tile = LCTile()
                tN += 1
                // A null at any step of the lookup gives 0f.
                tile_xshift = Consts.LEVEL_TILE_XSHIFT[wN]?.get(lN)?.get(tN) ?: 0f
                val lastTileX = if (prevTile != null) prevTile!!.x else 0f
                val lastTileY = if (prevTile != null) prevTile!!.y else 0f
                val haveUpgrade =
                    BonusesController.haveUpgradeAtWLT(level = lN, tile = tN)
                var tile_start_pos_dist = DifficultyController.tile_start_pos_dist
                // In world 0, the distance to an upgrade tile and to tile 2 of level 0 is capped
                // at 30% of the scene height.
                if (wN == 0) {
                    if (haveUpgrade) {
                        tile_start_pos_dist =
                            min(tile_start_pos_dist, Consts.SCENE_HEIGHT * 0.3f)
                    } else if (lN == 0 && tN == 2) {
                        tile_start_pos_dist =
                            min(tile_start_pos_dist, Consts.SCENE_HEIGHT * 0.3f)
                    }
                }
                // Polar offset with the angle measured from the +y axis; for example, a distance
                // of 100 and angle 0 put the tile 100 units straight above the previous one.
                tile.x =
                    lastTileX + tile_start_pos_dist * MathUtils.sin(DifficultyController.tile_start_pos_alpha)
                tile.y =
                    lastTileY + tile_start_pos_dist * MathUtils.cos(DifficultyController.tile_start_pos_alpha)
                tile.myLevel = lN
                tile.myN = tN
                // Tiles left in the level; for example, lLength 30 and tN 5 give 25.
                tile.myN_Inv = lLength - tN
                // One draw per tile, taken before any orbit draws.
                tile.rand = random()

                // A tile in an earlier level counts as visited on both flags. In the saved level
                // with progress.tile 7, tile 7 is self-visited only, and tile 6 is visited on both
                // flags.
                val progress = Vars.getProgress()
                if (tile.myLevel <= progress.level) {
                    if (tile.myLevel < progress.level) {
                        tile.next_was_visited_before = true
                        tile.self_was_visited_before = tile.next_was_visited_before
                    } else {
                        if (tile.myN <= progress.tile) {
                            tile.self_was_visited_before = true
                        }
                        if (tile.myN < progress.tile) {
                            tile.next_was_visited_before = true
                        }
                    }
                }
                // The first tile of each level is a platform of double radius with no orbits,
                // lines or bonus.
                if (tN == 0) {
                    tile.radius = Consts.PLATFORM_R * 2
                } else {
                    tile.radius = Consts.PLATFORM_R
                    tile.orbits_num = DifficultyController.tile_orbits.size
                    if (DifficultyController.tile_orbits.size > 0) {
                        for (off_orbit in DifficultyController.tile_orbits) {
                            addTileOrbit(tile, off_orbit)
                        }
                    }

                    if (DifficultyController.tile_lines.size > 0) {
                        for (line in DifficultyController.tile_lines) {
                            tile.addLine(line)
                        }
                    }

                    addTileBonus(tile)
                    // Stores only when nothing non-null is cached, so a null roll leaves the slot
                    // open for a later roll.
                    val cache_key = "${tile.myLevel}-${tile.myN}"
                    if (bonus_cache[cache_key] == null) {
                        bonus_cache[cache_key] = tile.bonus
                    }
                }

                prevTile = tile
                // DifficultyController moves to the next tile's parameters even when this tile is
                // then skipped.
                DifficultyController.shift()
                // tN runs from 0 to lLength, so lLength 30 yields 31 tiles before the switch.
                // startLevel is called without worldN, so it uses Vars.world and sets tN back to
                // -1.
                if (tN >= lLength) {
                    startLevel(levelN = lN + 1)
                }
                // an already visited tile holding an upgrade is skipped; the next tile starts from the same place
                if (haveUpgrade && tile.self_was_visited_before && tile.myN != 0) {
                    tile.x = lastTileX
                    tile.y = lastTileY
                    continue
                }
                return tile
            }
        }

        /**
         * Places one orbit's enemies inside one sector of 2π/symmetry radians, then copies each
         * placement into the other sectors for symmetry 2, 3 and 4. The offsets below are the half
         * angular widths of enemies of size 1, 2 and 3, found with asin.
         */
        fun addTileOrbit(tile: LCTile, off_orbit: DCTileOrbit) {
            val pi2 = Float.pi * 2
            var circle_start = tile_xshift * pi2

            // The slot index is the current enemy count mod symmetry, so successive single-enemy
            // orbits on a tile rotate; for example, 2 enemies and symmetry 4 give slot 2, which is
            // 180° past the start.
            if (off_orbit.single_enemy) {
                val pos =
                    MathUtils.round(tile.E_ORBIT.size.getF() % off_orbit.symmetry).getF()
                tile.addOrbitEnemy(
                    0f,
                    circle_start + Consts.DEG2RAD * pos * 360f / off_orbit.symmetry,
                    1f,
                    pos % 2,
                    off_orbit
                )
                return
            }

            val off1r = asin((Consts.ENEMY_R / off_orbit.radius).toDouble()).toFloat()
            val off2r = asin((Consts.ENEMY_R * 2 / off_orbit.radius).toDouble()).toFloat()
            val off3r = asin((Consts.ENEMY_R * 3 / off_orbit.radius).toDouble()).toFloat()
            var size: Float
            var object_num = 0f

            var isFirst = true
            // The walk starts one min_empty_step into the sector, leaving a gap at its start.
            var pos_deg = off_orbit.min_empty_step
            // keeps the last size's half-width when the drawn size is not 1, 2 or 3
            var enemy_off = 0f
            var empty_chance = 0f
            // The sector ends at 2π/symmetry; for example, symmetry 4 gives π/2.
            while (pos_deg < PI.toFloat().getF() * 2 / off_orbit.symmetry) {
                size = off_orbit.get_random_size().getF()
                // A size that would cross the sector end steps down only if enemy_size allows the
                // smaller size.
                if (size == 3f) {
                    enemy_off = off3r
                    if ((pos_deg + off3r * 2 >= PI.toFloat().getF() * 2 / off_orbit.symmetry) && off_orbit.enemy_size.contains(
                            2
                        )
                    ) {
                        size = 2f
                    }
                }
                if (size == 2f) {
                    enemy_off = off2r
                    if ((pos_deg + off2r * 2 >= PI.toFloat().getF() * 2 / off_orbit.symmetry) && off_orbit.enemy_size.contains(
                            1
                        )
                    ) {
                        size = 1f
                    }
                }
                if (size == 1f) {
                    enemy_off = off1r
                }
                var enemy_pos = pos_deg + enemy_off
                // An enemy is placed only if its far edge stays inside the sector, except the
                // first one, which is always placed.
                if (enemy_pos + enemy_off < PI.toFloat().getF() * 2 / off_orbit.symmetry || isFirst) {
                    // empty_chance grows with each non-gap slot and resets after a gap; a gap
                    // moves the position by min_empty_step and drops the width so no enemy is
                    // placed.
                    if (random() < empty_chance) {
                        enemy_pos += off_orbit.min_empty_step
                        enemy_off = 0f
                        empty_chance = 0f
                    } else {
                        empty_chance += off_orbit.empty_chance_acc
                        // A lost enemy is simply skipped, but the walk still advances by its full
                        // width; dist_rand is shared so all symmetric copies match.
                        if (random() > off_orbit.enemy_lost_chance || isFirst) {
                            isFirst = false
                            val dist_rand = random()
                            tile.addOrbitEnemy(object_num, enemy_pos + circle_start, size, dist_rand, off_orbit)
                            if (off_orbit.symmetry == 2f) {
                                tile.addOrbitEnemy(
                                    object_num,
                                    PI.toFloat().getF() + enemy_pos + circle_start,
                                    size,
                                    dist_rand,
                                    off_orbit
                                )
                            }
                            if (off_orbit.symmetry == 3f) {
                                tile.addOrbitEnemy(
                                    object_num,
                                    PI.toFloat().getF() * 2 / 3 + enemy_pos + circle_start,
                                    size,
                                    dist_rand,
                                    off_orbit
                                )
                                tile.addOrbitEnemy(
                                    object_num,
                                    PI.toFloat().getF() * 4 / 3 + enemy_pos + circle_start,
                                    size,
                                    dist_rand,
                                    off_orbit
                                )
                            }
                            if (off_orbit.symmetry == 4f) {
                                tile.addOrbitEnemy(
                                    object_num,
                                    PI.toFloat().getF() / 2 + enemy_pos + circle_start,
                                    size,
                                    dist_rand,
                                    off_orbit
                                )
                                tile.addOrbitEnemy(
                                    object_num,
                                    PI.toFloat().getF() + enemy_pos + circle_start,
                                    size,
                                    dist_rand,
                                    off_orbit
                                )
                                tile.addOrbitEnemy(
                                    object_num,
                                    PI.toFloat().getF() * 3 / 2 + enemy_pos + circle_start,
                                    size,
                                    dist_rand,
                                    off_orbit
                                )
                            }
                            // object_num counts placed slots, and all symmetric copies share one
                            // index.
                            object_num += 1
                        }
                    }
                }
                // The next slot starts at this slot's far edge.
                pos_deg = enemy_pos + enemy_off
            }
        }

        /**
         * A cached bonus wins. Otherwise the steps run in order, and each later assignment
         * overwrites an earlier one: upgrade, then the scripted bonus (push stops here), then
         * skin, or a pepper on a revisited tile, or a random pepper and then ads.
         */
        fun addTileBonus(tile: LCTile) {
            val cache_key = "${tile.myLevel}-${tile.myN}"
            if (bonus_cache[cache_key] != null) {
                tile.bonus = bonus_cache[cache_key]!!
                if (logginLevel >= 2) {
                    println("BONUS RESTORED FROM CACHE")
                }
            } else {
                val progress = Vars.getProgress()
                // Only tiles after the saved progress can receive an upgrade.
                if (tile.myLevel >= progress.level && (tile.myN > progress.tile || tile.myLevel > progress.level)) {
                    val upgrade = BonusesController.getUpgradeWLT(wN, tile.myLevel, tile.myN)
                    if (upgrade != null) {
                        tile.bonus = LCTileBonus("upgrade", 1f)
                        return
                    }
                }
                val bonus_WLT = BonusesController.getBonusWLT(wN, tile.myLevel, tile.myN)
                if (bonus_WLT != null) {
                    tile.bonus = bonus_WLT.getLCTileBonus(tile)
                    if (bonus_WLT.push) {
                        return
                    }
                    if (tile.bonus != null) {
                        val bonus_type = tile.bonus!!
                        if (bonus_type.type == "slow-mo" && (wN != 0 || lN >= 10)) {
                            // fix_koef = 1 - 0.01 × (lN - 75); for example, lN 25 gives 1.5 and lN
                            // 95 gives 0.8, so the chance of swapping slow-mo for coins falls as
                            // the level rises.
                            var fix_koef = 1f - 0.01f * (lN.getF().plus(-75f))
                            if (Mate.random() < fix_koef * Consts.BONUS_SLOWMO_FIX_F) {
                                tile.bonus = bonus_WLT.coinBonus
                            }
                        }
                    }
                }

                // The skin bonus replaces any bonus chosen above, at most once per reset.
                if (!have_skin_bonus && MarksController.get_progress_mark(
                        tile.myLevel,
                        tile.myN,
                        true
                    ) != null
                ) {
                    tile.bonus = LCTileBonus("skin", 1f)
                    have_skin_bonus = true
                } else {
                    // Pepper on a revisited tile needs the tile to be at or past the progress
                    // level, pepper unlocked, a world other than 1000, and a level that is not the
                    // last.
                    if (tile.next_was_visited_before && Vars.world != 1000 && tile.myLevel >= progress.level && BonusesController.unlockedContains(
                            "pepper"
                        ) && tile.myN < lLength && Mate.random() < Consts.BONUS_PEPPER_COMPLETE_CHANCE(tile.myLevel) && !Vars.levelIsLast(
                            level = tile.myLevel
                        )
                    ) {
                        tile.bonus = LCTileBonus("pepper", 1f)
                    } else {
                        // The random pepper can still be replaced by ads below.
                        if (tile.myN < lLength && (Mate.random() < MarkBonus.pepper_chance || MarksController.havePromoMarkTicket(
                                "pepper_chance"
                            ))
                        ) {
                            tile.bonus = LCTileBonus("pepper", 1f)
                        }
                        // Ads needs coins unlocked, plus either ads unlocked or a high enough
                        // level.
                        if (!have_ads_bonus &&
                            BonusesController.unlockedContains("coin") &&
                            (BonusesController.unlockedContains("ads") ||
                                    tile.myLevel >= Consts.UNLOCKS_VIDEOADS_BONUS_LEVEL)
                        ) {
                            // With ads disabled, a reduced chance is used; otherwise a rewarded
                            // video must be ready.
                            if (getAdsController().disabled) {
                                if (Mate.random() < Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE * Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F) {
                                    tile.bonus = LCTileBonus("ads", 1f)
                                    have_ads_bonus = true
                                }
                            } else {
                                if (getAdsController().rewardBasedVideoIsReady() && Mate.random() < Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE) {
                                    tile.bonus = LCTileBonus("ads", 1f)
                                    have_ads_bonus = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
