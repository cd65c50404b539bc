/*
 * Builds the enemy orbit layout for each tile of a level from a seeded random stream and the level
 * progress fields held in DifficultyController's companion. setNext is the entry point: it resets
 * the tile start position, may rebuild the level-wide orbit effect, then picks one of eighteen
 * generators from the level type. Each generator reads curr_level and curr_tile_n and appends
 * configured DCTileOrbit objects to the shared tile_orbits list. setNext then copies the effect
 * onto those orbits and runs the shared rotation, symmetry and shift passes, so those passes see
 * the filled list. Generators rely on state set just before them, such as rot_dir, rot_speed_f and
 * the orbit id range chosen by set_min_max_orbit_id.
 */
package Code

import Code.DifficultyController.Companion.change_rot_speed_f
import Code.DifficultyController.Companion.check_orbits_symmetry_with_sizes
import Code.DifficultyController.Companion.curr_level
import Code.DifficultyController.Companion.curr_level_int
import Code.DifficultyController.Companion.curr_level_tiles_orbit_effect
import Code.DifficultyController.Companion.curr_tile_n
import Code.DifficultyController.Companion.find_orbit
import Code.DifficultyController.Companion.get_symmetry_from_chances
import Code.DifficultyController.Companion.max_orbit_id
import Code.DifficultyController.Companion.player_ignore_style
import Code.DifficultyController.Companion.player_shuffles_used
import Code.DifficultyController.Companion.rand_in_range
import Code.DifficultyController.Companion.rot_dir
import Code.DifficultyController.Companion.rot_speed_f
import Code.DifficultyController.Companion.set_min_max_orbit_id
import Code.DifficultyController.Companion.set_orbit_min_step
import Code.DifficultyController.Companion.set_orbits_rotation_speed
import Code.DifficultyController.Companion.shift_tiles_if_orbit_big
import Code.DifficultyController.Companion.tile_orbits
import Code.DifficultyController.Companion.tile_orbits_num
import Code.DifficultyController.Companion.tile_start_pos_alpha
import Code.DifficultyController.Companion.tile_start_pos_dist
import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no instance state; every member lives in the companion and works on the shared
 * DifficultyController fields.
 */
class DifficultyController_W0 {

    companion object {

        /**
         * Level type used on the last level in place of the level-number cycle; it is drawn again
         * at each setNext on that level, so each tile there can use a different generator.
         */
        var level_type_random = 0f
        /**
         * Draws from PseudoRandom, the stream the generators use. set_level_type_random uses
         * Mate.random instead, so picking the last level's type does not consume draws from this
         * stream.
         */
        fun random() : Float {
            return PseudoRandom.getFloatRand()
        }
        fun set_level_type_random() {
            // For a draw in [0, 1), scaling by 18 and flooring gives a whole value from 0 to 17,
            // matching the branches handled in setNext.
            level_type_random = MathUtils.floor(Mate.random() * 18f).toFloat()
        }

        /**
         * Outside the last level the type cycles through the level number modulo 18. For example,
         * curr_level_int 40 gives 40 % 18 = 4, so set_next_4 builds the tiles.
         */
        fun get_level_type() : Float {
            return when { Vars.levelIsLast(level = curr_level_int) -> level_type_random else ->
                getF(curr_level_int % 18) }
        }

        /**
         * Sets up the next tile. It must run before the shared passes at its end, because those
         * passes read the orbits and the effect that the generator writes.
         */
        fun setNext() {

            val is_last_level = Vars.levelIsLast(level = curr_level_int)

            // The last level is re-rolled before the effect and the generator both read
            // get_level_type, so both see the same new type.
            if (is_last_level) set_level_type_random()

            // The orbit effect is rebuilt only on a tile numbered zero, or on every tile of the
            // last level. Other tiles reuse curr_level_tiles_orbit_effect from the earlier call.
            if (curr_tile_n == 0f || is_last_level) {

                if (!Consts.LEVEL_WITHOUT_EFFECT[0]!!.contains(curr_level_int) && !player_ignore_style) {
                    set_orbit_effect()
                }
            }

            // These defaults are written before the early return, so tile zero still gets a
            // defined angle and distance.
            tile_start_pos_alpha = 0f
            tile_start_pos_dist = 0.3f * Consts.SCENE_HEIGHT

            // Tile zero stops here with a slightly larger distance. No generator runs and no
            // orbits are added for it.
            if (curr_tile_n == 0f) {
                tile_start_pos_dist = 0.33f * Consts.SCENE_HEIGHT
                return
            }

            // A coin flip sets the rotation direction and the speed factor is reset to 1. Several
            // generators then overwrite rot_dir from tile parity or scale rot_speed_f through
            // change_rot_speed_f.
            rot_dir = if (random() > 0.5f) 1f else -1f
            rot_speed_f = 1f

            // (2r - 1) lies in [-1, 1), so the start angle falls within about plus or minus pi/3.
            // The distance falls between 0.3 and 0.5 of the scene height.
            tile_start_pos_alpha = (2f * PseudoRandom.getFloatRand() - 1f) * getF(MathUtils.PI) / 3f
            tile_start_pos_dist = 0.3f * Consts.SCENE_HEIGHT + 0.2f * Consts.SCENE_HEIGHT * PseudoRandom.getFloatRand()
            // On level 0, tiles 1 to 4 get half the angle and the fixed near distance, so the
            // first tiles stay close to the default position.
            if (curr_tile_n < 5f && curr_level == 0f) {
                tile_start_pos_alpha = 0.5f * tile_start_pos_alpha
                tile_start_pos_dist = 0.3f * Consts.SCENE_HEIGHT
            }

            // Only types 0 to 17 have a branch. Any other value adds no orbits, but the passes
            // below still run.
            when (getI(get_level_type())) {
                0 -> { set_next_0(); }
                1 -> { set_next_1(); }
                2 -> { set_next_2(); }
                3 -> { set_next_3(); }
                4 -> { set_next_4(); }
                5 -> { set_next_5(); }
                6 -> { set_next_6(); }
                7 -> { set_next_7(); }
                8 -> { set_next_8(); }
                9 -> { set_next_9(); }
                10 -> { set_next_10(); }
                11 -> { set_next_11(); }
                12 -> { set_next_12(); }
                13 -> { set_next_13(); }
                14 -> { set_next_14(); }
                // Type 15 falls back to the two-orbit layout of type 5 once the player has used a
                // shuffle.
                15 -> {
                    if (player_shuffles_used > 0) { set_next_5(); }
                    else { set_next_15(); }
                }
                16 -> { set_next_16(); }
                17 -> { set_next_17(); }
            }

            // The shared effect object is assigned to every orbit now in tile_orbits, including
            // orbits the generator just added.
            for (i in tile_orbits.indices) {
                tile_orbits[i].effect = curr_level_tiles_orbit_effect
            }
            // The rotation, symmetry and shift passes run in this order, after all orbits exist.
            set_orbits_rotation_speed(random())
            check_orbits_symmetry_with_sizes()
            shift_tiles_if_orbit_big()
        }

        /**
         * Picks a farther start distance as levels rise. For example, level 30 gives 0.5, level 50
         * gives 0.6 and level 80 gives 0.7 of the scene height.
         */
        fun set_max_dist() {
            when {
                curr_level < 40 -> { tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.5f; }
                curr_level < 65 -> { tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.6f; }
                else -> { tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.7f; }
            }
        }

        /**
         * Replaces the level-wide orbit effect with a new one, then may enable its S part, its D
         * part or both. Each part gets a chance array and a scale. ignore_level_type skips the
         * per-type zeroing of chances.
         */
        fun set_orbit_effect(ignore_level_type: Boolean = false) {

            // The new object is created before the early returns, so levels that return early end
            // with a fresh effect and no setS or setD call on it.
            curr_level_tiles_orbit_effect = DCTileOrbit_Effect()

            val level_type = get_level_type()
            // Below level 20 no effect part is added. Types 12, 15 and 16 start later, and type 10
            // never gets one.
            if (curr_level < 20) { return }
            if (level_type == 12f && curr_level < 102) { return }
            if (level_type == 15f && curr_level < 105) { return }
            if (level_type == 16f && curr_level < 70) { return }
            if (level_type == 10f) { return }

            // Groups level types in threes and alternates them. For example, type 4 gives
            // floor(1.33) = 1, so parity 1, and type 7 gives floor(2.33) = 2, so parity 0. Parity
            // decides whether S or D is more likely below.
            val parity = MathUtils.floor(level_type / 3f) % 2f

            var l_important = false
            var with_S = false
            var with_D = false
            var chances_S = floatArrayOf(1f, 1f, 1f, 1f)
            var chances_D = floatArrayOf(1f, 1.75f)
            // The default scale grows with the level, so level 100 gives 0.5. The fixed levels
            // below override it.
            var scale = curr_level / 200f
            // Levels 20, 44, 67 and 896 force S with exactly one nonzero chance slot. Levels 27
            // and 37 force D with one of its two slots zeroed. l_important then skips the random
            // choice.
            if (curr_level == 20f) {
                l_important = true
                with_S = true
                chances_S = floatArrayOf(1f, 0f, 0f, 0f)
                scale = 0.5f
            }
            if (curr_level == 44f) {
                l_important = true
                with_S = true
                chances_S = floatArrayOf(0f, 1f, 0f, 0f)
                scale = 0.5f
            }
            if (curr_level == 67f) {
                l_important = true
                with_S = true
                chances_S = floatArrayOf(0f, 0f, 1f, 0f)
                scale = 0.5f
            }
            if (curr_level == 896f) {
                l_important = true
                with_S = true
                chances_S = floatArrayOf(0f, 0f, 0f, 1f)
                scale = 0f
            }
            if (curr_level == 27f) {
                l_important = true
                with_D = true
                chances_D[1] = 0f
                scale = 0f
            }
            if (curr_level == 37f) {
                l_important = true
                with_D = true
                chances_D[0] = 0f
                scale = 0f
            }

            // Local helper that enables S. It returns without changes when S was already chosen,
            // when the level is fixed or below 20, or when D is already on with its second slot
            // still nonzero.
            fun S() {

                if (level_type == 5f)                    return
                if (with_D && chances_D[1] != 0f)        return
                if (curr_level < 20)                     return
                if (l_important)                         return
                if (with_S)                              return

                // Chance slots open with the level: only slot 0 below 44, slot 1 from 44, slot 2
                // from 67 and slot 3 from 896. Those thresholds match the fixed S levels above.
                when {
                    curr_level < 44 -> { chances_S = floatArrayOf(1f, 0f, 0f, 0f); }
                    curr_level < 67 -> { chances_S = floatArrayOf(1f, 1.2f, 0f, 0f); }
                    curr_level < 896 -> { chances_S = floatArrayOf(1f, 1.2f, 2f, 0f); }
                    else -> { chances_S = floatArrayOf(1f, 1.2f, 2f, 2f); }
                }

                if (!ignore_level_type) {
                    when (getI(level_type)) {
                        // Some level types drop the later slots. Types 12, 15 and 16 keep only
                        // slot 1.
                        1, 3, 5, 7, 8, 9, 10, 13, 17 -> { chances_S[2] = 0f; chances_S[3] = 0f }
                        12, 15, 16 ->                   { chances_S[0] = 0f; chances_S[2] = 0f; chances_S[3] = 0f }
                    }
                }

                // When D is also on, S keeps only its slots 0 and 2.
                if (with_D) {
                    chances_S[1] = 0f
                    chances_S[3] = 0f
                }
                with_S = true
            }

            // Local helper that enables D. It is blocked below level 27, on fixed levels and when
            // D is already set. It edits the shared chances_D array in place, which is safe
            // because that array is created new on each call.
            fun D() {

                if (curr_level < 27)             return
                if (l_important)                 return
                if (with_D)                      return

                // Slot 1 of D stays closed until level 37, the level that forces it on its own.
                if (curr_level < 37) { chances_D[1] = 0f}

                if (!ignore_level_type) {
                    when (getI(level_type)) {
                        10, 11, 12, 13, 5, 15    -> { chances_D[1] = 0f }
                    }
                }

                // Combining D with S closes slot 1 of D. That nonzero slot is the case that stops
                // S() from adding itself later.
                if (with_S) { chances_D[1] = 0f }

                with_D = true
            }

            if (!l_important) {
                // The chance of any effect is min(0.8, 0.005 * level + 0.3). For example, level 60
                // gives 0.6, and from level 100 on it is capped at 0.8.
                if (PseudoRandom.getFloatRand() < min(0.8f, 0.005f * curr_level + 0.3f)) {

                    // A draw above 0.7 (30%) picks S for parity 0 or D for parity 1. Otherwise, in
                    // 70% of cases, the roles swap.
                    if (PseudoRandom.getFloatRand() > 0.7f) {
                        if (parity == 0f) S()
                        if (parity == 1f) D()
                    }
                    else {
                        if (parity == 1f) S()
                        if (parity == 0f) D()
                    }
                }

                // Past level 140 a second part can join the first with chance min(0.22, 0.001 *
                // level), for example 0.2 at level 200. If S came first, D() sets itself with slot
                // 1 closed and S() does nothing. If D came first, D() does nothing and S() joins
                // only when D's slot 1 is already zero.
                if (curr_level > 140 && (with_S || with_D) &&
                    PseudoRandom.getFloatRand() < min(0.22f, 0.001f * curr_level)) {
                    D(); S()
                }
            }

            // Only the parts that were chosen are passed on, each with its final chance array and
            // the shared scale.
            if (with_S) curr_level_tiles_orbit_effect!!.setS(chances_S, scale)
            if (with_D) curr_level_tiles_orbit_effect!!.setD(chances_D, scale)

            if (logginLevel >= 2) println("------------------")
        }

        /**
         * One orbit with one enemy. The tile parity sets the direction, so odd tiles turn with
         * rot_dir 1 and even tiles with -1.
         */
        fun set_next_0() {

            val parity = curr_tile_n % 2f
            rot_dir = if (parity == 1f) 1f else -1f

            tile_orbits_num = 1
            // Orbit 3 becomes available from level 20 and orbit 4 from level 50.
            var avaliable_orbits = mutableSetOf(1, 2)
            if (curr_level >= 20) { avaliable_orbits.add(3) }
            if (curr_level >= 50) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            // Each entry is a Float4 for one orbit id, passed with a random draw to
            // get_symmetry_from_chances.
            var chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0f,0f,0f,0f),
                    1 to Float4(0f,1f,1f,0f),
                    2 to Float4(0f,1f,1f,1f),
                    3 to Float4(0f,1f,1f,1f),
                    4 to Float4(0f,1f,1f,1f)
            )

            var tile_orbit = DCTileOrbit()
            tile_orbit.n = 1

            // The start angle is a fixed 0.3 * pi/4 whose sign alternates with tile parity, and it
            // replaces the random angle from setNext.
            tile_start_pos_alpha = getF(MathUtils.PI / 4f) * 0.3f * (if ((curr_tile_n % 2f == 0f)) 1f else -1f)

            // Below level 5 the layout is fixed by tile number. Tile 1 gives id clamp(0, 1, 3) = 1
            // with symmetry 1. Tile 3 gives id 2 with symmetry 3. Tile 6 gives id 3 with symmetry
            // 4.
            if (curr_level < 5) {
                tile_start_pos_dist = 0.5f * Consts.SCENE_HEIGHT
                tile_orbit.id = max(1, min(3, getI(curr_tile_n) - 1))
                tile_orbit.radius = Consts.ENEMY_ORBIT[tile_orbit.id]
                tile_orbit.symmetry = max(1f, min(4f, curr_tile_n))
            }
            else {
                set_max_dist()
                tile_orbit.id = find_orbit(avaliable_orbits, chance = random())
                tile_orbit.radius = Consts.ENEMY_ORBIT[tile_orbit.id]
                val orbit_chances = chances[tile_orbit.id]!!
                tile_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            }

            // The first argument to rand_in_range shrinks as the level rises. For example, level 0
            // gives 1 / (25 * 0.05) = 0.8 and level 15 gives 1 / (40 * 0.05) = 0.5.
            set_orbit_min_step(tile_orbit, MinMax(0f, 0.35f), rand_in_range(1f / ((curr_level + 25) * 0.05f), level_range_max = 0.2f, chance = random()))

            tile_orbit.enemy_size.add(1)
            tile_orbit.rotation_speed = rot_dir * rot_speed_f

            tile_orbits.add(tile_orbit)

            return
        }

        /**
         * Two orbits that turn together by default. The second is kept at least one id away from
         * the first.
         */
        fun set_next_1() {

            tile_orbits_num = 2
            val avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 20) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            var min_alpha = 0f
            change_rot_speed_f(0.8f)

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            // The first orbit skips the two highest ids, taking max_orbit_id as set just above,
            // which leaves room outward for the second orbit.
            _new_orbit.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(max_orbit_id, max_orbit_id - 1), chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            // On levels 0 and 1 the symmetry is fixed at 2, and tiles 1 and 2 raise the lower and
            // upper step bounds by 0.2 and 0.3.
            if (curr_level < 2) {
                if (curr_tile_n == 1f) { min_alpha = 0.2f } else if (curr_tile_n == 2f) { min_alpha = 0.3f }
                _new_orbit.symmetry = 2f
            }
            else {
                _new_orbit.symmetry = get_symmetry_from_chances(Float4(0f,3f,2f,1f), random())
            }
            set_orbit_min_step(_new_orbit, MinMax(0.1f + min_alpha, 0.5f + min_alpha), rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            // Excluding the first id and both of its neighbours keeps a gap between the rings. For
            // example, a first id of 1 leaves only 3 or 4 among the available ids.
            _new_orbit_2.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(_new_orbit.id, _new_orbit.id - 1, _new_orbit.id + 1), chance = random())
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            // The second orbit copies the first orbit's symmetry, so both rings carry the same
            // number of enemies.
            _new_orbit_2.symmetry = _new_orbit.symmetry
            set_orbit_min_step(_new_orbit_2, MinMax(0.1f + min_alpha, 0.6f + min_alpha), rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit_2.enemy_size.add(1)
            // On levels 0 and 1, tile 1 turns both orbits the same way and other tiles reverse the
            // second. Later the second reverses when the draw is at most 0.1 + 0.005 * level, for
            // example 0.3 at level 40.
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (curr_level < 2) { if (curr_tile_n == 1f) 1f else -1f } else { if (random() > 0.1f + 0.005f * curr_level) 1f else -1f })

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            return
        }

        /**
         * One orbit with four size entries, three of size 2 and one of size 1. Slots 2 and 3 of
         * every chances entry are zero, so only the first two slots can be picked.
         */
        fun set_next_2() {

            val parity = curr_tile_n % 2f
            rot_dir = if (parity == 1f) 1f else -1f

            tile_orbits_num = 1
            var avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 20) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            var chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0f,0f,0f,0f),
                    1 to Float4(1f,1f,0f,0f),
                    2 to Float4(1f,1f,0f,0f),
                    3 to Float4(1f,1f,0f,0f),
                    4 to Float4(1f,1f,0f,0f)
            )

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1

           _new_orbit.id = find_orbit(avaliable_orbits, chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
           set_orbit_min_step(_new_orbit, min_max = MinMax(0.1f, 0.3f), step = rand_in_range(1f / ((curr_level + 25) * 0.05f), level_range_max = 0.2f, chance = random()))
            _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            tile_orbits.add(_new_orbit)

            // The start distance is set from the chosen ring, twice its radius plus the enemy
            // radius, replacing the value from setNext.
            tile_start_pos_dist = (_new_orbit.radius + Consts.ENEMY_R) * 2f

            return
        }

        /**
         * Two orbits on ids 1 and 4 only. One of two chance maps is picked at random, and each
         * uses a different pair of slots, so both orbits draw from the same slot pair.
         */
        fun set_next_3() {

            tile_orbits_num = 2
            var avaliable_orbits = mutableSetOf(1, 4)
            set_min_max_orbit_id(avaliable_orbits)

            var chances: MutableMap<Int, Float4>
            chances = if (random() > 0.5f) {
                mutableMapOf(    // orbit id to symmetry chances
                        0 to Float4(0f,0f,0f,0f),
                        1 to Float4(0f,0.4f,0f,0.3f),
                        2 to Float4(0f,0f,0f,0f),
                        3 to Float4(0f,0f,0f,0f),
                        4 to Float4(0f,0.3f,0f,0.4f)
                )
            } else {
                mutableMapOf(    // orbit id to symmetry chances
                        0 to Float4(0f,0f,0f,0f),
                        1 to Float4(0.3f,0f,0.4f,0f),
                        2 to Float4(0f,0f,0f,0f),
                        3 to Float4(0f,0f,0f,0f),
                        4 to Float4(0.4f,0f,0.3f,0f)
                )
            }

            var _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            var _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            // This single draw is shared so the two orbits get opposite enemy sizes. Above 0.5 the
            // first gets size 1 and the second size 2.
            val magic_random = random()

            _new_orbit.id = find_orbit(avaliable_orbits, chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            if (_new_orbit.enemy_size.contains(2)) { _new_orbit.symmetry = min(3f, _new_orbit.symmetry) }
            set_orbit_min_step(_new_orbit, min_max = MinMax(0.4f, 0.8f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit.enemy_size.add(if (magic_random > 0.5f) 1 else 2)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            // Excluding the first id leaves the other of ids 1 and 4 for the second orbit.
            _new_orbit_2.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(_new_orbit.id), chance = random())
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            val orbit_chances_2 = chances[_new_orbit_2.id]!!
            _new_orbit_2.symmetry = get_symmetry_from_chances(orbit_chances_2, random())
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(0.4f, 0.8f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit_2.enemy_size.add(if (magic_random > 0.5f) 2 else 1)
            // The outer orbit's direction is a coin flip against the shared rot_dir.
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.5f) 1f else -1f)

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            return
        }

        /**
         * One orbit with a single size 2 enemy, a start angle within plus or minus 0.3 * pi/4 and
         * the level-based farther distance from set_max_dist. Its step argument is a plain draw
         * rather than a rand_in_range result.
         */
        fun set_next_4() {

            val parity = curr_tile_n % 2f
            rot_dir = if (parity == 1f) 1f else -1f

            tile_orbits_num = 1
            var avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 40) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            var chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0f,0f,0f,0f),
                    1 to Float4(1f,1f,0f,0f),
                    2 to Float4(1f,1f,1f,0f),
                    3 to Float4(1f,1f,1f,1f),
                    4 to Float4(1f,1f,1f,1f)
            )

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1

            tile_start_pos_alpha = getF(MathUtils.PI / 4f) * 0.3f * (1f - PseudoRandom.getFloatRand() * 2f)
            set_max_dist()
            _new_orbit.id = find_orbit(avaliable_orbits, chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, MinMax(0f, 0.4f), random())
            _new_orbit.enemy_size.add(2)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            tile_orbits.add(_new_orbit)

            return
        }

        /**
         * Two orbits of one enemy each, with symmetry 1 and a zero step range. Difficulty comes
         * from enemy_lost_chance and from how often the second orbit reverses. Type 15 also uses
         * this layout after a shuffle.
         */
        fun set_next_5() {

            tile_orbits_num = 2
            val avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 40) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            change_rot_speed_f(0.8f)

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            _new_orbit.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(max_orbit_id, max_orbit_id - 1), chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            _new_orbit.symmetry = 1f
            set_orbit_min_step(_new_orbit, min_max = MinMax(0f, 0f), step = 0f)
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f
            // The lost chance falls with the level but stops at 0.55. For example, level 50 gives
            // 0.7, and the floor is reached at level 125.
            _new_orbit.enemy_lost_chance = max(0.55f, 0.8f - 0.002f * curr_level)

            _new_orbit_2.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(_new_orbit.id, _new_orbit.id - 1, _new_orbit.id + 1), chance = random())
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            _new_orbit_2.symmetry = 1f
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(0f, 0f), step = 0f)
            _new_orbit_2.enemy_size.add(1)
            // The second orbit reverses when the draw is at most min(0.6, 0.005 * level + 0.2),
            // for example 0.4 at level 40.
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > min(0.6f, 0.005f * curr_level + 0.2f))  1 else -1)
            _new_orbit_2.enemy_lost_chance = _new_orbit.enemy_lost_chance

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            return
        }

        /**
         * Same four-enemy layout as type 2, but turning 1.5 times faster and with a larger step
         * range of 0.5 to 0.75.
         */
        fun set_next_6() {

            val parity = curr_tile_n % 2f
            rot_dir = if (parity == 1f) 1f else -1f

            change_rot_speed_f(1.5f)

            tile_orbits_num = 1
            var avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 40) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            var chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0f,0f,0f,0f),
                    1 to Float4(1f,1f,0f,0f),
                    2 to Float4(1f,1f,0.6f,0f),
                    3 to Float4(1f,1f,0.7f,0f),
                    4 to Float4(1f,1f,0.8f,0.4f)
            )

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1

            _new_orbit.id = find_orbit(avaliable_orbits, chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, MinMax(0.5f, 0.75f), step = rand_in_range(1f / ((curr_level + 25) * 0.05f), level_range_max = 0.2f, chance = random()))
            _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            tile_orbits.add(_new_orbit)

            return
        }

        /**
         * Two orbits two ids apart. The inner one is drawn from ids 0 to 2 and the outer one is
         * that id plus 2, so it lies between 2 and 4.
         */
        fun set_next_7() {

            tile_orbits_num = 2
            change_rot_speed_f(0.9f)
            set_min_max_orbit_id()

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            // Only keys 0 to 2 are read, because the inner id comes from ids 0, 1 and 2. The outer
            // orbit uses the fixed symmetry 4.
            val chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0.25f,1f,0f,0f),
                    1 to Float4(0.0025f,0f,1f,0f),
                    2 to Float4(0.25f,1f,1f,1f),
                    3 to Float4(0f,0f,0f,0f),
                    4 to Float4(0f,0f,0f,0f)
            )

            _new_orbit.id = find_orbit(intArrayOf(0, 1, 2), chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, min_max = MinMax(0f, 0.33f), step = random())
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            _new_orbit_2.id = _new_orbit.id + 2
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            _new_orbit_2.symmetry = 4f
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(0f, 1f), step = random())
            _new_orbit_2.enemy_size.add(1)
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.5f) 1f else -1f)

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            // The start distance is measured from the outer ring, twice its radius plus the enemy
            // radius.
            tile_start_pos_dist = (_new_orbit_2.radius + Consts.ENEMY_R) * 2f

            return
        }

        /**
         * Every third tile gets two orbits and the others get one. For example, tiles 3 and 6 get
         * two, and tiles 1, 2, 4 and 5 get one.
         */
        fun set_next_8() {

            tile_orbits_num = if (curr_tile_n % 3f == 0f) 2 else 1

            var avaliable_orbits: MutableSet<Int>
            var chances: MutableMap<Int, Float4>

            if (tile_orbits_num == 2) {
                // The two-orbit case uses only ids 1 and 3 before level 40, so the second orbit
                // can still sit two ids from the first.
                avaliable_orbits = if (curr_level >= 40) mutableSetOf(1, 2, 3, 4) else mutableSetOf(1, 3)
                chances = mutableMapOf(    // orbit id to symmetry chances
                        0 to Float4(0f,0f,0f,0f),
                        1 to Float4(1f,1f,0f,0f),
                        2 to Float4(1f,1f,0f,1f),
                        3 to Float4(1f,1f,0f,1f),
                        4 to Float4(1f,1f,0f,1f)
                )
            }
            else {
                avaliable_orbits = mutableSetOf(1, 2, 3)
                chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0f,0f,0f,0f),
                    1 to Float4(1f,1f,0f,0f),
                    2 to Float4(1f,1f,1f,0f),
                    3 to Float4(1f,1f,1f,0f),
                    4 to Float4(1f,1f,1f,0f)
                )
            }

            set_min_max_orbit_id(avaliable_orbits)

            var _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            _new_orbit.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(max_orbit_id, max_orbit_id - 1), chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, min_max = MinMax(0f, 0.6f), step = random())
            _new_orbit.enemy_size.add(1)
            // A lone orbit carries three size entries, 1, 2 and 2. With two orbits, each holds one
            // enemy.
            if (tile_orbits_num == 1) { _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(2) }
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            tile_orbits.add(_new_orbit)

            if (tile_orbits_num == 2) {
                var _new_orbit_2 = DCTileOrbit()
                _new_orbit_2.n = 2
                _new_orbit_2.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(_new_orbit.id, _new_orbit.id - 1, _new_orbit.id + 1), chance = random())
                _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
                val orbit_chances_2 = chances[_new_orbit_2.id]!!
                _new_orbit_2.symmetry = get_symmetry_from_chances(orbit_chances_2, random())
                set_orbit_min_step(_new_orbit_2, min_max = MinMax(0.4f, 1f), step = random())
                _new_orbit_2.enemy_size.add(1)
                // The reversal rule is the same as in type 1: the second orbit reverses when the
                // draw is at most 0.1 + 0.005 * level.
                _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.1f + 0.005f * curr_level) 1f else -1f)

                tile_orbits.add(_new_orbit_2)
            }

            return
        }

        /**
         * Two orbits fixed on ids 1 and 4, with opposite enemy sizes taken from one shared draw.
         */
        fun set_next_9() {

            tile_orbits_num = 2
            set_min_max_orbit_id(intArrayOf(1, 4))

            // Level 9, tile 1 builds only the inner orbit.
            if (curr_level == 9f && curr_tile_n == 1f) { tile_orbits_num = 1 }

            val magic_random = random()

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            _new_orbit.id = 1
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            if (curr_level == 9f) { _new_orbit.symmetry = 2f }
            else { _new_orbit.symmetry = if (random() > 0.5f) {if (random() > 0.5f) 1f else 2f} else {if (random() > 0.5f) 3f else 4f}}
            set_orbit_min_step(_new_orbit, min_max = MinMax(0.4f, 0.8f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit.enemy_size.add(if (magic_random > 0.5f) 1 else 2)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f
            tile_orbits.add(_new_orbit)

            if (tile_orbits_num > 1) {
                var _new_orbit_2 = DCTileOrbit()
                _new_orbit_2.n = 2
                _new_orbit_2.id = 4
                _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
                // The outer symmetry follows the inner one. Inner 1 gives outer 2, inner 2 gives
                // outer 1, and inner 3 or 4 gives outer 4. Level 9 uses 2 for both.
                if (_new_orbit.symmetry <= 2f) {
                    _new_orbit_2.symmetry = if (curr_level == 9f) 2f else if (_new_orbit.symmetry == 2f) 1f else 2f
                }
                else { _new_orbit_2.symmetry = 4f }
                set_orbit_min_step(_new_orbit_2, min_max = MinMax(0.4f, 0.8f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
                _new_orbit_2.enemy_size.add(if (magic_random > 0.5f) 2 else 1)
                _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.5f) 1f else -1f)
                tile_orbits.add(_new_orbit_2)
            }

            return
        }

        /**
         * Two orbits two ids apart: the inner is id 0 or 1 and the outer is id 2 or 3.
         */
        fun set_next_10() {

            tile_orbits_num = 2
            set_min_max_orbit_id(intArrayOf(0, 3))

            change_rot_speed_f(0.8f)

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            // Id 0 is possible only from level 30, and then with half chance.
            _new_orbit.id = if (!(curr_level < 30) && random() > 0.5f) 0 else 1
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = Float4(0.7f,1f,0f,0f)
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            // Below level 40 the inner step range is 0.3 to 0.5, and from level 40 on it is 0.0 to
            // 0.3.
            set_orbit_min_step(_new_orbit, min_max = if (curr_level < 40) MinMax(0.3f, 0.5f) else MinMax(0f, 0.3f), step = random())
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            _new_orbit_2.id = _new_orbit.id + 2
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            val orbit_chances_2 = Float4(0.7f,1f,0f,1f)
            _new_orbit_2.symmetry = get_symmetry_from_chances(orbit_chances_2, random())
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(0.3f, 0.8f), step = random())
            _new_orbit_2.enemy_size.add(1)
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > min(0.6f, 0.005f * curr_level + 0.2f))  1 else -1)

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            return
        }

        /**
         * One orbit on ids 1 to 3, holding one size 2 enemy and one size 1 enemy, with a slightly
         * slower speed and a lost chance.
         */
        fun set_next_11() {

            val parity = curr_tile_n % 2f
            rot_dir = if (parity == 1f) 1f else -1f

            change_rot_speed_f(0.95f)

            tile_orbits_num = 1
            val avaliable_orbits = mutableSetOf(1, 2, 3)
            set_min_max_orbit_id(avaliable_orbits)

            // Larger ids allow more slots: id 1 allows only slot 0, id 2 adds slot 1 and id 3 adds
            // slot 2.
            val chances = mutableMapOf(    // orbit id to symmetry chances
                    1 to Float4(1f,0f,0f,0f),
                    2 to Float4(1f,1f,0f,0f),
                    3 to Float4(1f,1f,1f,0f)
            )

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1

            _new_orbit.id = find_orbit(avaliable_orbits, chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, MinMax(0f, 0.3f), random())
            _new_orbit.enemy_size.add(2); _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f
            // The lost chance falls from 0.5 by 0.001 per level and stops at 0.4. For example,
            // level 50 gives 0.45.
            _new_orbit.enemy_lost_chance = max(0.4f, 0.5f - 0.001f * curr_level)
            tile_orbits.add(_new_orbit)

            return
        }

        /**
         * Builds many rings of one enemy each at random radii near orbit 0. It calls neither
         * set_min_max_orbit_id nor set_orbit_min_step.
         */
        fun set_next_12() {

            val parity = curr_tile_n % 2f

            // The ring count is min(7, round(0.02 * level)) + 14, minus 3 on even tiles. For
            // example, level 100 gives 16 on odd tiles and 13 on even ones, and levels of 350 and
            // up cap the count at 21.
            tile_orbits_num = min(7, getI(MathUtils.round(curr_level * 0.02f))) + 14
            if (parity == 0f) {
                tile_orbits_num -= 3
            }

            // The enemy count is always an even number from 4 to 8. Level 0 gives (0 + 2) * 2 = 4.
            // At level 100 the floor part ranges from 0 to 3, which gives 4 to 10, capped at 8.
            val enemies_n = min(8f, (MathUtils.floor(random() * (1f + 0.03f * curr_level)) + 2f) * 2f)

            val magic_random = random()

            for (i in 0 until tile_orbits_num) {
                val _new_orbit = DCTileOrbit()
                _new_orbit.n = i + 1
                _new_orbit.id = i % 2
                // Each ring gets its own random offset, and the shared magic_random scales all
                // offsets by a factor between 0.7 and 1.
                _new_orbit.radius = Consts.ENEMY_ORBIT[0] + Consts.SCENE_HEIGHT * 0.16f * random() * (0.7f + 0.3f * magic_random)
                _new_orbit.symmetry = enemies_n
                _new_orbit.single_enemy = true
                _new_orbit.enemy_size.add(1)
                _new_orbit.rotation_speed = rot_dir * rot_speed_f
                // On even tiles each ring flips its direction by its own coin. On odd tiles all
                // rings turn the same way.
                if (parity == 0f) {
                    _new_orbit.rotation_speed *= if (random() > 0.5f) 1f else -1f
                }
                tile_orbits.add(_new_orbit)
            }

            return
        }

        /**
         * Two orbits from ids 1 and 4. The inner orbit has symmetry 2, 3 or 4, and the outer one
         * has 2 or 4 by a coin flip.
         */
        fun set_next_13() {

            tile_orbits_num = 2
            val avaliable_orbits = mutableSetOf(1, 4)
            set_min_max_orbit_id(avaliable_orbits)

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            _new_orbit.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(max_orbit_id, max_orbit_id - 1), chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = Float4(0f,1f,1f,1f)
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, min_max = MinMax(0.1f, 0.5f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            _new_orbit_2.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(_new_orbit.id, _new_orbit.id - 1, _new_orbit.id + 1), chance = random())
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            _new_orbit_2.symmetry = if (random() > 0.5f) 2f else 4f
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(0.3f, 0.8f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit_2.enemy_size.add(1)
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.1f + 0.005f * curr_level) 1f else -1f)

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            return
        }

        /**
         * Same as type 4: one orbit with a single size 2 enemy, a narrow start angle and the
         * farther start distance.
         */
        fun set_next_14() {

            val parity = curr_tile_n % 2f
            rot_dir = if (parity == 1f) 1f else -1f

            tile_orbits_num = 1
            var avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 40) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            var chances = mutableMapOf(    // orbit id to symmetry chances
                    0 to Float4(0f,0f,0f,0f),
                    1 to Float4(1f,1f,0f,0f),
                    2 to Float4(1f,1f,1f,0f),
                    3 to Float4(1f,1f,1f,1f),
                    4 to Float4(1f,1f,1f,1f)
            )

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1

            tile_start_pos_alpha = getF(MathUtils.PI / 4f) * 0.3f * (1f - PseudoRandom.getFloatRand() * 2f)
            set_max_dist()
            _new_orbit.id = find_orbit(avaliable_orbits, chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, MinMax(0f, 0.4f), random())
            _new_orbit.enemy_size.add(2)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f

            tile_orbits.add(_new_orbit)

            return
        }

        /**
         * Two orbits of one enemy each that share the same radius and turn at different speeds,
         * each with a lost chance.
         */
        fun set_next_15() {

            tile_orbits_num = 2
            var avaliable_orbits = mutableSetOf(1, 2, 3)
            if (curr_level >= 40) { avaliable_orbits.add(4) }
            set_min_max_orbit_id(avaliable_orbits)

            change_rot_speed_f(0.9f)

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            // The first id is drawn from 1 to 4 at any level, not from the level-limited available
            // set.
            _new_orbit.id = find_orbit(intArrayOf(1, 2, 3, 4), chance = random())
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            _new_orbit.symmetry = 1f
            set_orbit_min_step(_new_orbit, min_max = MinMax(0f, 0.2f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f
            _new_orbit.enemy_lost_chance = max(0.33f, 0.5f - 0.001f * curr_level)

            _new_orbit_2.id = find_orbit(avaliable_orbits, exclusion = intArrayOf(_new_orbit.id, _new_orbit.id - 1, _new_orbit.id + 1), chance = random())
            // The second orbit takes its id from the set but copies the first orbit's radius, so
            // both enemies move on one circle.
            _new_orbit_2.radius = _new_orbit.radius
            _new_orbit_2.symmetry = 1f
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(0.2f, 0.4f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit_2.enemy_size.add(1)
            // The second orbit reverses unless the draw is above 0.8, so about 80% of the time,
            // and its speed is scaled by 0.71 to 0.86.
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.8f) 1 else -1) * (0.71f + random() * 0.15f)
            // For example, level 100 gives max(0.33, 0.4) = 0.4 for the first orbit and 0.7 for
            // the second.
            _new_orbit_2.enemy_lost_chance = _new_orbit.enemy_lost_chance + 0.3f

            tile_orbits.add(_new_orbit)
            tile_orbits.add(_new_orbit_2)

            return
        }

        /**
         * Orbits on ids 0 and 2, plus id 4 above level 50. Each gets a random symmetry and a lower
         * step bound that falls with the level.
         */
        fun set_next_16() {

            tile_orbits_num = if (curr_level > 50) 3 else 2
            set_min_max_orbit_id(intArrayOf(0, 4))

            val chances = mutableMapOf(    // orbit id to symmetry chances
                0 to Float4(1f,1f,0f,0f),
                2 to Float4(0f,1f,0f,1f),
                4 to Float4(0.5f,0.5f,0f,1f)
            )

            // Id 4 opens its slots with the level. Below 100 only slot 3 remains, from 100 slot 1
            // is added, and from 200 slot 0 is added.
            if (curr_level < 200) { chances[4]!!._0 = 0f }
            if (curr_level < 100) { chances[4]!!._1 = 0f }

            val _new_orbit = DCTileOrbit()
            _new_orbit.n = 1
            val _new_orbit_2 = DCTileOrbit()
            _new_orbit_2.n = 2

            // The lower bound falls by 0.001 per level and stops at 0.3. For example, level 100
            // gives 0.4, and the third orbit adds 0.1 to it.
            var min_alpha = max(0.3f, 0.5f - 0.001f * curr_level)

            _new_orbit.id = 0
            _new_orbit.radius = Consts.ENEMY_ORBIT[_new_orbit.id]
            val orbit_chances = chances[_new_orbit.id]!!
            _new_orbit.symmetry = get_symmetry_from_chances(orbit_chances, random())
            set_orbit_min_step(_new_orbit, min_max = MinMax(min_alpha, 0.7f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit.enemy_size.add(1)
            _new_orbit.rotation_speed = rot_dir * rot_speed_f
            // When the innermost symmetry is 1, slot 0 of id 4 is closed even from level 200 on.
            if (_new_orbit.symmetry == 1f) { chances[4]!!._0 = 0f }

            tile_orbits.add(_new_orbit)

            _new_orbit_2.id = 2
            _new_orbit_2.radius = Consts.ENEMY_ORBIT[_new_orbit_2.id]
            val orbit_chances_2 = chances[_new_orbit_2.id]!!
            _new_orbit_2.symmetry = get_symmetry_from_chances(orbit_chances_2, random())
            set_orbit_min_step(_new_orbit_2, min_max = MinMax(min_alpha, 0.8f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
            _new_orbit_2.enemy_size.add(1)
            _new_orbit_2.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.5f) 1f else -1f)

            tile_orbits.add(_new_orbit_2)

            if (tile_orbits_num == 3) {
                val _new_orbit_3 = DCTileOrbit()
                _new_orbit_3.n = 3
                _new_orbit_3.id = 4
                _new_orbit_3.radius = Consts.ENEMY_ORBIT[_new_orbit_3.id]
                val orbit_chances_3 = chances[_new_orbit_3.id]!!
                _new_orbit_3.symmetry = get_symmetry_from_chances(orbit_chances_3, random())
                set_orbit_min_step(_new_orbit_3, min_max = MinMax(min_alpha + 0.1f, 0.9f), step = rand_in_range(1f / ((curr_level + 50) * 0.05f), level_range_max = 0.6f, chance = random()))
                _new_orbit_3.enemy_size.add(1)
                _new_orbit_3.rotation_speed = rot_dir * rot_speed_f * (if (random() > 0.5f) 1f else -1f)

                tile_orbits.add(_new_orbit_3)
            }
        }

        /**
         * Level type 17 reuses the layout of type 8.
         */
        fun set_next_17() {    // -> set_next_8

            set_next_8()
        }

    }

}
