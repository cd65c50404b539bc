/*
 * Works out per-level and per-tile difficulty for a world-based level generator, with all state
 * held in one shared companion object. prepare() builds a speed-factor table for each world, and
 * level_length() works out and caches how many tiles a level has. startLevel() picks up the table
 * entry and the player's shuffle-based speed, then setNext(), and shift() for each later tile,
 * reset the orbit and line lists and hand off to a per-world controller. The remaining helpers are
 * the random picks and scalings those controllers use. Each helper takes an optional random value
 * and falls back to PseudoRandom.floatRand, so callers can fix the outcome. prepare() must run
 * before startLevel(), which reads the table with a non-null assertion.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.IntIntMap
import com.badlogic.gdx.utils.IntMap
import kotlin.math.max
import kotlin.math.min

class DifficultyController {
    companion object {
        /**
         * Maps a world number to a list indexed by level, holding that level's base speed factor.
         */
        var level_speed_f: MutableMap<Int, MutableList<Float>> = mutableMapOf()
        /**
         * For every world in Consts.TOTAL_LEVELS, each level stores the running value and then
         * adds a step, capped at 1. Certain level indices reset both the value and the step, which
         * gives a sawtooth across the world.
         */
        fun prepare() {
            var d: Float
            for (num in Consts.TOTAL_LEVELS.keys) {
                level_speed_f[num] = mutableListOf()
                // The 0.3 start matters only for the else branch; the listed worlds overwrite it
                // at index 0.
                var start: Float = 0.3f
                val total_n: Int = Consts.TOTAL_LEVELS[num]!!
                var d2: Float

                when (num) {
                    // Example: level 0 is 0.3 and rises 0.01 per level, so level 48 is about 0.78.
                    // Level 49 drops back to 0.7 and then climbs 0.006 per level, so level 98 is
                    // about 0.994 before level 99 resets it again.
                    1000 -> {
                        d2 = 0f
                        for (i in 0..<total_n) {
                            when (i) {
                                0 -> {
                                    start = 0.3f;
                                    d2 = 0.01f;
                                }

                                in listOf(49, 99, 149, 199, 249, 299, 349, 399, 449, 499, 549, 599, 649, 699, 749, 799, 849, 899, 949, 999) -> {
                                    start = 0.7f;
                                    d2 = 0.006f;
                                }
                            }

                            level_speed_f[num]!!.add(start)
                            start = min(1f, start + d2)
                        }
                    }

                    // Level 0 is 0.25 with step 0.02, so level 1 would be 0.27, but index 1 resets
                    // the value to 0.35. Later resets raise the floor step by step, up to 0.7 from
                    // level 349 on.
                    0 -> {
                        start = 0.3f; d = 0f
                        for (i in 0..<total_n) {
                            when (i) {
                                0 -> {
                                    start = 0.25f; d = 0.02f;
                                }

                                1 -> {
                                    start = 0.35f; d = 0.01f;
                                }

                                9 -> {
                                    start = 0.35f; d = 0.0075f;
                                }

                                29 -> {
                                    start = 0.4f; d = 0.008f;
                                }

                                49 -> {
                                    start = 0.45f; d = 0.008f;
                                }

                                69 -> {
                                    start = 0.5f; d = 0.0065f;
                                }

                                99 -> {
                                    start = 0.55f; d = 0.0038f;
                                }

                                149 -> {
                                    start = 0.6f; d = 0.004f;
                                }

                                199 -> {
                                    start = 0.65f; d = 0.004f;
                                }

                                249 -> {
                                    start = 0.7f; d = 0.004f;
                                }

                                299 -> {
                                    start = 0.7f; d = 0.005f;
                                }

                                in listOf(349, 399, 449, 499, 549, 599, 649, 699, 749, 799, 849, 899, 949, 999) -> {
                                    start = 0.7f;
                                    d = 0.006f;
                                }
                            }

                            level_speed_f[num]!!.add(start)
                            start = min(1f, start + d)
                        }
                    }

                    // Level 0 is fixed at 0.5 with no step. From level 99 on, every 50th index
                    // resets to 0.7 with a step of 0.006.
                    1 -> {
                        start = 0.3f; d = 0f
                        for (i in 0..<total_n) {
                            when (i) {
                                0 -> {
                                    start = 0.5f; d = 0f;
                                }

                                1 -> {
                                    start = 0.5f; d = 0.01f;
                                }

                                9 -> {
                                    start = 0.5f; d = 0.0075f;
                                }

                                29 -> {
                                    start = 0.55f; d = 0.008f;
                                }

                                49 -> {
                                    start = 0.6f; d = 0.008f;
                                }

                                69 -> {
                                    start = 0.65f; d = 0.0065f;
                                }

                                in listOf(99, 149, 199, 249, 299, 349, 399, 449, 499, 549, 599, 649, 699, 749, 799, 849, 899, 949, 999) -> {
                                    start = 0.7f; d = 0.006f;
                                }
                            }

                            level_speed_f[num]!!.add(start)
                            start = min(1f, start + d)
                        }
                    }

                    else -> {
                        // A linear ramp spread over the world's level count. Example: 100 levels
                        // give a step of 0.007, so level 99 reaches 0.3 + 99 * 0.007 = 0.993.
                        d2 = 0.7f / getF(total_n)
                        for (i in 0..<total_n) {
                            level_speed_f[num]!!.add(start)
                            start = min(1f, start + d2)
                        }
                    }
                }
            }
        }

        /**
         * Maps world to level to length. Entries are never removed, so a length, including its
         * upgrade bonus, is worked out once per world and level.
         */
        var level_length_cache: IntMap<IntIntMap> = IntMap()
        /**
         * A world of -1 means the current Vars.world. The length comes from a per-world formula,
         * then a fixed override from Consts.LEVEL_FIX_LENGTH, then the upgrade count. The last
         * level of a world always gets 0.
         */
        fun level_length(world: Int = -1, level: Int): Int {
            val _w = if (world == -1) Vars.world else world
            if (level_length_cache.get(_w) == null) level_length_cache.put(_w, IntIntMap())
            if (level_length_cache.get(_w).containsKey(level))
                return level_length_cache.get(_w).get(level, 0)

            var len = 0
            if (logginLevel >= 2) println(" ==== LEVEL LENGTH: " + curr_level + " :: " + level)
            when (_w) {
                // The remainder of the level by 18 chooses one of 18 slope, offset and cap
                // patterns. Example: level 20 gives remainder 2, so min(8, floor(0.8 + 4)) = 4.
                // Level 0 gives 3 through the level < 5 case.
                0 -> len = when (level % 18) {
                    0 -> if (level < 5) 3 else minOf(7, MathUtils.floor(0.04f * getF(level) + 4f))
                    1 -> minOf(6, MathUtils.floor(0.04f * getF(level) + 3f))
                    2 -> minOf(8, MathUtils.floor(0.04f * getF(level) + 4f))
                    3 -> minOf(6, MathUtils.floor(0.04f * getF(level) + 3.5f))
                    4 -> minOf(8, MathUtils.floor(0.02f * getF(level) + 5f))
                    5 -> minOf(7, MathUtils.floor(0.02f * getF(level) + 3f))
                    6 -> minOf(8, MathUtils.floor(0.03f * getF(level) + 4.5f))
                    7 -> minOf(7, MathUtils.floor(0.02f * getF(level) + 4f))
                    8 -> minOf(9, MathUtils.floor(0.02f * getF(level) + 5.2f))
                    9 -> minOf(7, MathUtils.floor(0.02f * getF(level) + 4.25f))
                    10 -> minOf(7, MathUtils.floor(0.03f * getF(level) + 3.7f))
                    11 -> minOf(10, MathUtils.floor(0.02f * getF(level) + 4.2f))
                    12 -> minOf(5, MathUtils.floor(0.02f * getF(level) + 2.5f))
                    13 -> minOf(7, MathUtils.floor(0.035f * getF(level) + 3.75f))
                    14 -> minOf(8, MathUtils.floor(0.02f * getF(level) + 5f))
                    15 -> minOf(6, MathUtils.floor(0.02f * getF(level) + 4f))
                    16 -> minOf(5, MathUtils.floor(0.02f * getF(level) + 2.5f))
                    17 -> minOf(7, MathUtils.floor(0.02f * getF(level) + 5.5f))
                    else -> 1
                }

                // World 1 cycles through 12 patterns in the same way.
                1 -> len = when (level % 12) {
                    0 -> if (level < 5) 3 else minOf(7, MathUtils.floor(0.04f * getF(level) + 4f))
                    1 -> minOf(6, MathUtils.floor(0.04f * getF(level) + 3f))
                    2 -> minOf(6, MathUtils.floor(0.04f * getF(level) + 3f))
                    3 -> minOf(5, MathUtils.floor(0.04f * getF(level) + 2.5f))
                    4 -> minOf(7, MathUtils.floor(0.02f * getF(level) + 4f))
                    5 -> minOf(6, MathUtils.floor(0.02f * getF(level) + 3f))
                    6 -> minOf(5, MathUtils.floor(0.03f * getF(level) + 2.5f))
                    7 -> minOf(6, MathUtils.floor(0.02f * getF(level) + 3f))
                    8 -> minOf(9, MathUtils.floor(0.02f * getF(level) + 5.2f))
                    9 -> minOf(4, MathUtils.floor(0.01f * getF(level) + 2.25f))
                    10 -> minOf(8, MathUtils.floor(0.02f * getF(level) + 3.25f))
                    11 -> minOf(10, MathUtils.floor(0.02f * getF(level) + 4.2f))
                    else -> 1
                }

                // In world 1000 the length grows by one tile per level, starting at 1 for level 0.
                1000 -> {
                    len = level + 1
                }

                else -> len = MathUtils.floor(0.1f * getF(level)) + 5
            }

            // An override replaces the computed length only when it is positive, so a zero or
            // negative entry keeps the formula's value.
            Consts.LEVEL_FIX_LENGTH[_w]?.let {
                when (level) {
                    in it.keys -> {
                        if (it[level]!! > 0 ) len = it[level]!!
                    }
                }
            }
            // The upgrade bonus is added after the override, so fixed lengths still grow with
            // upgrades.
            len += BonusesController.upgradesNumAtWL(_w, level)
            if (Vars.levelIsLast(_w, level)) len = 0
            level_length_cache.get(_w).put(level, len)
            return len
        }

        var curr_level_length: Float = 1f
            set(value) {
                field = value
            }

        var curr_level: Float = 0f
        var curr_level_int: Int = 0
        /**
         * Sets the current level, its length and its base speed, then works out the player's speed
         * and whether style is ignored. Last, it builds the first tile, because setNext() and the
         * world controllers read these fields.
         */
        fun startLevel(n: Int, length: Int) {
            curr_level_int = n
            curr_level = getF(n)
            curr_level_length = getF(length)
            // Throws if prepare() has not built a list for the current world.
            curr_level_speed_f = level_speed_f[Vars.world]!![n]
            curr_level_tiles_orbit_effect = null
            curr_tile_n = 0f
            val first_shuffles = BoostersController.is_first_shuffle_level(Vars.world, n)
            player_shuffles_used = LevelVersion.get_version_player(Vars.world, n)
            if (first_shuffles) { //first time shuffles
                player_speed_f = Consts.SHUFFLE_FIRST_SPEED_F
            } else {
                // Each shuffle used lowers the speed by SHUFFLES_SPEED_IMPACT_SHIFT, bounded below
                // by SHUFFLES_SPEED_IMPACT_MIN. The result is then scaled by the dynamic per-level
                // speed.
                player_speed_f = max(Consts.SHUFFLES_SPEED_IMPACT_MIN,
                    1f - getF(player_shuffles_used) * Consts.SHUFFLES_SPEED_IMPACT_SHIFT)
            }
            player_speed_f *= DynamicSpeedController.getLevelSpeed(n)

            // The shuffle count needed to ignore style grows with the level index and is clamped
            // to the IGNORE_MIN..IGNORE_MAX range. A first shuffle level always ignores style.
            val start_ignore_style = Consts.SHUFFLES_STYLE_IGNORE_MIN + getF(n) * Consts.SHUFFLES_STYLE_IGNORE_SHIFT
            val ignore_style = max(Consts.SHUFFLES_STYLE_IGNORE_MIN, min(Consts.SHUFFLES_STYLE_IGNORE_MAX, start_ignore_style))
            player_ignore_style = first_shuffles || getF(player_shuffles_used) >= ignore_style

            setNext()
        }

        var curr_tile_n: Float = 0f
        /**
         * curr_tile_n counts tiles from 0 within a level. lines_fix() treats the value 1, the tile
         * after the first shift, as a special case.
         */
        fun shift() {
            // set next config
            curr_tile_n++
            setNext()
        }

        /**
         * Set by setNext() for worlds 0 and 1 (true) and world 1000 (false). Any other world
         * leaves the previous value in place.
         */
        var hide_enemies_on_tile_reached: Boolean = true

        /**
         * Clears the tile state before the world controller fills it. For any world other than 0,
         * 1 and 1000, only the reset and the speed override take effect.
         */
        fun setNext() {
            reset()
            when (Vars.world) {
                0 -> {
                    hide_enemies_on_tile_reached = true
                    DifficultyController_W0.setNext()
                }

                1 -> {
                    hide_enemies_on_tile_reached = true
                    DifficultyController_W1.setNext()
                }

                1000 -> {
                    hide_enemies_on_tile_reached = false
                    DifficultyController_W1000.setNext()
                }
            }

            // A fixed speed for this level replaces curr_level_speed_f, but only when it lies
            // within 0.05..3. It is written after the world controller has run.
            Consts.LEVEL_FIX_SPEED[Vars.world]?.let {
                when (curr_level_int) {
                    in it.keys -> {
                        if (it[curr_level_int]!! <= 3f && it[curr_level_int]!! >= 0.05f) {
                            curr_level_speed_f = it[curr_level_int]!!
                        }
                    }
                }
            }
        }

        /**
         * Empties the orbit and line lists and sets the orbit-id bounds back to 0.
         */
        fun reset() {
            setCurr_tile_speed_f(1f)
            tile_orbits.clear()
            tile_orbits_num = 0

            tile_orbits_num = 0
            setEnemy_max_size(1)
            max_orbit_id = 0
            min_orbit_id = 0

            tile_lines.clear()
        }

        var tile_orbits_num = 0
        /**
         * All orbits share one random value, so every orbit on a tile is scaled the same way. The
         * scaling multiplies rotation_speed, so it compounds if called more than once.
         */
        fun set_orbits_rotation_speed(random: Float? = null) {
            val rand = random ?: PseudoRandom.floatRand
            var start_id = 4
            var end_id = 0
            // With more than 3 orbits the bounds stay at ids 4 and 0. Otherwise they narrow to the
            // largest and smallest ids present.
            if (tile_orbits.size <= 3) {
                start_id = 0
                end_id = 4
                for (tile_orbit in tile_orbits) {
                    end_id = min(tile_orbit.id, end_id)
                    start_id = max(tile_orbit.id, start_id)
                }
            }
            // Above 0.5, speed grows with radius relative to the outer reference orbit, so outer
            // orbits spin faster. Otherwise speed shrinks with radius relative to the inner
            // reference orbit, so inner orbits spin faster.
            for (tile_orbit in tile_orbits) {
                if (rand > 0.5f) {
                    tile_orbit.rotation_speed *= (tile_orbit.radius / Consts.ENEMY_ORBIT[start_id]) * 0.06f * curr_level_speed_f
                } else {
                    tile_orbit.rotation_speed *= (Consts.ENEMY_ORBIT[end_id] / tile_orbit.radius) * 0.06f * curr_level_speed_f
                }
                tile_orbit.rotation_speed *= player_speed_f
            }
        }

        /**
         * Only tiles with at most 3 orbits qualify. An orbit with id 1 and symmetry 4 drops to
         * symmetry 3 when none of its enemy sizes is 1.
         */
        fun check_orbits_symmetry_with_sizes() {
            if (tile_orbits.size > 3) return
            for (_orbit in tile_orbits) {
                when (_orbit.id) {
                    1 -> {
                        if (_orbit.symmetry == 4f && !_orbit.enemy_size.contains(1)) {
                            _orbit.symmetry = 3f
                        }
                    }
                }
            }
        }

        fun rand_in_range(
            start: Float,
            level_range_max: Float = 0f,
            d: Float = 0f,
            chance: Float? = null
        ): Float {
            val r = chance ?: PseudoRandom.floatRand
            // When level_range_max is not above start, which includes its default of 0, the result is
            // start + d * r, or just start when d <= 0. Example: (0.5, 1, chance 0.5) gives 0.75.
            if (start >= level_range_max) return if (d > 0) {
                start + (d * r)
            } else {
                start
            }
            // Otherwise the result is uniform between start and level_range_max. Example: (0.2,
            // 0.6, chance 0.5) gives 0.4.
            return start + ((level_range_max - start) * r)
        }

        /**
         * Set to null by startLevel(). While it is set and its d_type is 0, set_orbit_min_step()
         * replaces the lower bound on early levels.
         */
        var curr_level_tiles_orbit_effect: DCTileOrbit_Effect? = null
        fun set_orbit_min_step(
            orbit: DCTileOrbit,
            min_max: MinMax,
            step: Float,
        ) {
            // p is clamped to 0..1. It first interpolates within min_max, then maps into the
            // symmetry's step range. Example: s = 0.2..0.6, min_max = 0.1..0.5, p = 0.5 gives 0.3,
            // so the step is 0.2 + 0.4 * 0.3 = 0.32.
            val p: Float = max(0f, min(1f, step))

            // Throws if the step table has no entry for this orbit id and symmetry.
            var s: MinMax = (Consts.ENEMY_ORBIT_SYMMETRY_STEP[orbit.id] as Map<Float, MinMax>)[orbit.symmetry]!!
            var min = min_max.min
            // The replacement can raise the bound as well as lower it. Levels below 50 use 0.3 for
            // ids 0 and 1, levels 50..149 use 0.2 for ids 0 and 1, and levels 150..249 use 0.2 for
            // id 0 only.
            curr_level_tiles_orbit_effect?.let {
                if (it.d_type == 0) {
                    if (curr_level_int < 50 && orbit.id <= 1) min = 0.3f
                    if (curr_level_int in 50..<150 && orbit.id <= 1) min = 0.2f
                    if (curr_level_int in 150..<250 && orbit.id <= 0) min = 0.2f
                }
            }
            orbit.min_empty_step = s.min + (s.max - s.min) * (min + (min_max.max - min) * p)
        }

        var min_orbit_id = 0
        var max_orbit_id = 0
        /**
         * The starting values 4 and 0 are the outer limits, so each id narrows them. An empty set
         * leaves min at 4 and max at 0.
         */
        fun set_min_max_orbit_id(available_orbits: Set<Int> = setOf()) {
            min_orbit_id = 4
            max_orbit_id = 0
            for (id in available_orbits) {
                min_orbit_id = min(min_orbit_id, id)
                max_orbit_id = max(max_orbit_id, id)
            }
        }
        fun set_min_max_orbit_id(available_orbits: IntArray) {
            min_orbit_id = 4
            max_orbit_id = 0
            for (id in available_orbits) {
                min_orbit_id = min(min_orbit_id, id)
                max_orbit_id = max(max_orbit_id, id)
            }
        }

        /**
         * Finds the outermost reach of any orbit as radius plus enemy radius times its largest
         * enemy size. An effect with d_available replaces that reach with a fixed one beyond orbit
         * 4, even when this is smaller.
         */
        fun shift_tiles_if_orbit_big() {
            var max_tile_dist = 0f
            for (orbit in tile_orbits) {
                max_tile_dist = max(max_tile_dist, orbit.radius + Consts.ENEMY_R * getF(orbit.enemy_max_size))
            }
            if (curr_level_tiles_orbit_effect != null) {
                if (curr_level_tiles_orbit_effect!!.d_available) {
                    max_tile_dist = Consts.ENEMY_ORBIT[4] + (Consts.ENEMY_R * 2)
                }
            }
            // The start distance only ever grows here, and reset() does not clear it, so it keeps
            // the largest value seen until something else sets it.
            tile_start_pos_dist = max(tile_start_pos_dist, max_tile_dist + Consts.ENEMY_ORBIT[3])
        }

        /**
         * Picks symmetry 1 to 4 with weights that need not sum to 1. Example: weights 1, 1, 2, 0
         * and rand 0.6 give t = 2.4, which lands in the third band, so the result is 3. All-zero
         * weights give 4.
         */
        fun get_symmetry_from_chances(chances: Float4, rand: Float?): Float {
            val t = (rand ?: PseudoRandom.floatRand) * (chances._0 + chances._1 + chances._2 + chances._3)
            if (t < chances._0) return 1f
            if (t < chances._0 + chances._1) return 2f
            if (t < chances._0 + chances._1 + chances._2) return 3f
            return 4f
        }

        fun find_orbit(available_orbits: IntArray, chance: Float?): Int {
            return find_orbit(available_orbits.toSet(), setOf(), chance)
        }
        fun find_orbit(available_orbits: Set<Int>, exclusion: IntArray, chance: Float?): Int {
            return find_orbit(available_orbits, exclusion.toSet(), chance)
        }
        /**
         * Excluded ids are removed before picking. Example: {0, 2, 3} with chance 0.5 gives index
         * floor(1.5) = 1, and sorted position 1 is orbit 2.
         */
        fun find_orbit(available_orbits: Set<Int>, exclusion: Set<Int> = setOf(), chance: Float? = null): Int {
            var arr = available_orbits
            if (exclusion.size > 0) arr = available_orbits.subtract(exclusion)
            // A chance of exactly 1 gives index == size, so no sorted element matches and the
            // fallback returns the set's first element. An empty set returns 1.
            var index = if (chance == null)
                getI(MathUtils.floor(PseudoRandom.floatRand * getF(arr.size)))
            else
                getI(MathUtils.floor(chance * getF(arr.size)))

            var num = 0
            // Counting over the sorted ids makes the same chance give the same orbit, whatever the
            // set's own order.
            for (i in arr.sorted()) {
                if (num == index) return i
                num++
            }
            return if (arr.isNotEmpty()) {
                arr.first()
            } else {
                1
            }
        }


        /**
         * A rotation direction, set to 1 and never changed in this object.
         */
        var rot_dir = 1f
        var rot_speed_f: Float = 1f
            set(value) {
                field = value
            }
        /**
         * Scales and then shifts the rotation factor. It then clamps it so that, combined with the
         * level speed, it stays within 0.15..1. Example: level speed 0.5 and change 2.5 give 1.25,
         * above 1, so rot_speed_f becomes 1 / 0.5 = 2.
         */
        fun change_rot_speed_f(change: Float = 1f, delta: Float = 0f) {
            rot_speed_f *= change
            rot_speed_f += delta
            if (rot_speed_f * curr_level_speed_f > 1f) {
                rot_speed_f = 1f / curr_level_speed_f
            }
            if (rot_speed_f * curr_level_speed_f < 0.15f) {
                rot_speed_f = 0.15f / curr_level_speed_f
            }
        }

        /**
         * setNext() can overwrite this with a fixed speed from Consts.LEVEL_FIX_SPEED.
         */
        var curr_level_speed_f: Float = 1f
            set(value) {
                field = value

            }
        var tile_start_pos_dist = 0f
        var tile_start_pos_alpha = 0f

        fun setCurr_tile_speed_f(value: Float) {
        }

        var tile_orbits: MutableList<DCTileOrbit> = mutableListOf()
        fun setEnemy_max_size(value: Int) {
        }

        /**
         * Scales every line's speed and fills each line with enemies in proportion to that speed.
         * One random value is shared by all lines.
         */
        fun lines_fix(random: Float? = null) {
            val rand = random ?: PseudoRandom.floatRand
            // Density falls from 0.4 at level 0 to 0 at level 250 and above.
            var density_f = 0.4f * max(0f, (1f - 0.004f * curr_level))
            val sp = density_f + 1f
            // Below level 40 the random spread is 0.7..1.0 times the level speed. From level 40 on
            // it widens to 0.7..1.3.
            val k: Float = if (curr_level < 40) (0.7f + 0.3f * rand) *
                curr_level_speed_f else (0.7f + 0.6f * rand) * curr_level_speed_f
            for (line in tile_lines) {
                line.speed *= k
                var l = 0.2f
                // One enemy for every 0.24 of speed times sp, counted from 0.2. Example: at level
                // 0 sp is 1.4, and speed 1.2 gives a limit of 1.68, which adds 7 enemies.
                while (l < line.speed * sp) {
                    line.add_enemy(0, true)
                    l += 0.24f
                }
                // Base speed is applied after counting enemies, so the count depends only on the
                // scaled factor and not on BASE_SPEED.
                line.speed *= DCTileLine.BASE_SPEED
                // On the tile after the first shift, each line gets two extra enemies.
                if (curr_tile_n == 1f) {
                    line.add_enemy(0)
                    line.add_enemy(0)
                }
                // Player speed is applied last, so it changes the moving speed but not the enemy
                // count.
                line.speed *= player_speed_f
            }
        }

        var tile_lines: MutableList<DCTileLine> = mutableListOf()
        /**
         * Number of shuffles the player has used on this level, read by startLevel() to lower
         * player speed and to decide player_ignore_style.
         */
        var player_shuffles_used: Int = 0
        var player_ignore_style: Boolean = false
        /**
         * Worked out in startLevel() and multiplied into the rotation of every orbit and the speed
         * of every line.
         */
        var player_speed_f: Float = 1f
    }
}
