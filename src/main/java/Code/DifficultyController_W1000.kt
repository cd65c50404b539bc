/*
 * Builds each tile for world 1000 by writing into the shared DifficultyController state: start
 * angle and distance, rotation direction, and one orbit with enemy sizes, symmetry, step, loss
 * chance, speed and an optional effect. setNext reads curr_level and curr_tile_n from
 * DifficultyController, so those must be set before each call. Tile 0 adds no orbit and resets the
 * per-level state. Between calls the object keeps the previous tile's orbit id and radius, which
 * shape the orbit choice and the spacing of the next tile.
 */
package Code

class DifficultyController_W1000 {
    companion object{

        var level: Float = 0f
        /**
         * Drawn once per level on tile 0. It picks which of two radius-based speed scalings every
         * orbit of that level uses.
         */
        var level_rnd: Float = 0f
        var tile: Float = 0f

        var curr_tile_r: Float = 0f
        /**
         * Radius of the tile placed before the current one. It is used to keep consecutive tiles
         * from overlapping.
         */
        var prev_tile_r: Float = 0f

        /**
         * Reset to -1 on tile 0. That value matches no orbit id in 0..4, so the first orbit of a
         * level has nothing real to avoid.
         */
        var prev_tile_orbit_id: Int = -1

        fun setNext(){
            level = DifficultyController.curr_level
            tile = DifficultyController.curr_tile_n

            DifficultyController.tile_start_pos_alpha = 0f;
            DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.30f;

            // Tile 0 is placed closer and gets no orbit. Its radius is taken as two large-tile
            // radii for spacing.
            if(tile==0f){
                DifficultyController.tile_start_pos_dist =  Consts.SCENE_HEIGHT * 0.33f;

                prev_tile_orbit_id = -1
                level_rnd = Mate.random()

                curr_tile_r = Consts.TILE_L_RADIUS*2
                shift_tiles_dist_if_needs()
                return
            }

            DifficultyController.rot_dir = if (Mate.random() > 0.5f) 1f else -1f
            DifficultyController.rot_speed_f = 1f

            // The start angle is uniform in plus or minus pi/3, that is, within 60 degrees either
            // side.
            DifficultyController.tile_start_pos_alpha = (Mate.random() * 2f - 1f) * getF(Math.PI.toFloat()) / 3f;
            // The start distance is uniform between 0.40 and 0.50 of the scene height, before
            // shift_tiles_dist_if_needs may raise it.
            DifficultyController.tile_start_pos_dist = Consts.SCENE_HEIGHT * 0.40f + Consts.SCENE_HEIGHT * 0.10f * Mate.random();

            DifficultyController.tile_orbits_num = 1
            DifficultyController.min_orbit_id = 0
            DifficultyController.max_orbit_id = 4

            // radius factor of the tile in enemy radii
            var tile_r_f = 2f

            var rnd = Mate.random()

            var orbit = DCTileOrbit()
            orbit.n = 1

            val orbits_allowed: MutableSet<Int>
            val child_sizes_chances: MutableMap<Int, Float4>

            // There are three layouts. Under 0.3 the orbit holds sizes 1 and 2. From 0.3 to 0.65
            // it holds size 1 only, can use orbit 0 and has radius factor 1. Otherwise it holds
            // size 2 only. child_sizes_chances holds per-orbit Float4 weights for the symmetry
            // pick.
            if(rnd<0.3f) {
                orbit.enemy_size.add(1)
                orbit.enemy_size.add(2)

                orbits_allowed = mutableSetOf(1,2,3,4)

                child_sizes_chances = mutableMapOf(
                        0 to Float4(0f,0f,0f,0f),
                        1 to Float4(1f,1f,0f,0f),
                        2 to Float4(1f,1f,1f,1f),
                        3 to Float4(1f,1f,1f,1f),
                        4 to Float4(1f,1f,1f,1f),
                )

            } else if(rnd<0.65f) {
                orbit.enemy_size.add(1)

                orbits_allowed = mutableSetOf(0,1,2,3,4)
                child_sizes_chances = mutableMapOf(
                        0 to Float4(1f,1f,0f,0f),
                        1 to Float4(1f,1f,1f,1f),
                        2 to Float4(1f,1f,1f,1f),
                        3 to Float4(1f,1f,1f,1f),
                        4 to Float4(1f,1f,1f,1f),
                )
                tile_r_f = 1f

            } else {
                orbit.enemy_size.add(2)

                orbits_allowed = mutableSetOf(1,2,3,4)
                child_sizes_chances = mutableMapOf(
                        0 to Float4(0f,0f,0f,0f),
                        1 to Float4(1f,1f,0f,0f),
                        2 to Float4(1f,1f,1f,0f),
                        3 to Float4(1f,1f,1f,1f),
                        4 to Float4(1f,1f,1f,1f),
                )
            }



            // The previous tile's orbit id is passed to find_orbit alongside the allowed set, then
            // stored for the next tile.
            orbit.id = DifficultyController.find_orbit(orbits_allowed, setOf(prev_tile_orbit_id), Mate.random())
            prev_tile_orbit_id = orbit.id

            orbit.radius = Consts.ENEMY_ORBIT[orbit.id];

            // The upper bound of the step shrinks with level. For example, level 100 gives 0.525,
            // and the floor of 0.3 is reached at level 400.
            var H = kotlin.math.max(0.3f, 0.6f - 0.00075f*level);
            // In 70% of cases the orbit is symmetric with no lost enemies. Otherwise symmetry is
            // 1, the step range is narrower, and the lost chance is random up to max(0.3, 0.7 -
            // 0.001*level).
            if(Mate.random()<0.7f) {
                orbit.symmetry = DifficultyController.get_symmetry_from_chances(child_sizes_chances[orbit.id]!!, Mate.random())
                DifficultyController.set_orbit_min_step(orbit, MinMax(0.2f, H), Mate.random())
                orbit.enemy_lost_chance = 0f

            } else {
                orbit.symmetry = 1f
                DifficultyController.set_orbit_min_step(orbit, MinMax(0.16000001f, H*0.8f), Mate.random())
                orbit.enemy_lost_chance = kotlin.math.max(0.3f, 0.7f - 0.001f*level)* Mate.random()
            }

            orbit.rotation_speed = DifficultyController.rot_dir * DifficultyController.rot_speed_f
            // Above 0.5, speed scales with radius divided by ENEMY_ORBIT[4]. Otherwise it scales
            // inversely, as ENEMY_ORBIT[0] divided by radius.
            if (level_rnd > 0.5f) {
                orbit.rotation_speed *= orbit.radius / Consts.ENEMY_ORBIT[4] * 0.06f * DifficultyController.curr_level_speed_f
            } else {
                orbit.rotation_speed *= Consts.ENEMY_ORBIT[0] / orbit.radius * 0.06f * DifficultyController.curr_level_speed_f
            }

            if (level >= 3) {
                // Effects appear from level 3 only, and only when level+tile is even. The chance
                // is 0.3 + 0.01*level, for example 0.35 at level 5.
                if (((level + tile) % 2f == 0f) && Mate.random() < (level*0.01f + 0.3f)) {
                    orbit.effect = get_orbit_effect()
                }
            }

            DifficultyController.tile_orbits.add(orbit)

            // The tile radius is the orbit radius plus tile_r_f enemy radii, so a size-1-only tile
            // is one enemy radius smaller.
            curr_tile_r = Consts.ENEMY_ORBIT[orbit.id] + Consts.ENEMY_R * tile_r_f
            shift_tiles_dist_if_needs()

            DifficultyController.check_orbits_symmetry_with_sizes();
        }

        /**
         * Raises the start distance so the two tiles' radii plus one enemy diameter fit between
         * centres. For example, radii 100 and 80 with ENEMY_R 10 need at least 200. It must run
         * after curr_tile_r is set, because it then stores that radius as prev_tile_r.
         */
        fun shift_tiles_dist_if_needs() {
            DifficultyController.tile_start_pos_dist = kotlin.math.max(DifficultyController.tile_start_pos_dist,
                    curr_tile_r + prev_tile_r + Consts.ENEMY_R * 2f)
            prev_tile_r = curr_tile_r
        }

        fun get_orbit_effect():DCTileOrbit_Effect {
            val e = DCTileOrbit_Effect()
            e.with_pseudo_random = false
            var ch1 = floatArrayOf(1f,1f,1f,0f);
            var ch3 = floatArrayOf(0f,1f)
            // From level 200, setS is always used. Below that, a coin flip chooses between setS
            // and setD.
            if (Mate.random() < 0.5f || level >= 200f) {
                e.setS(ch1, Mate.random())
            } else {
                e.setD(ch3, Mate.random())
            }
            return e
        }
    }
}
