/*
 * Builds the lines of each new tile and scales their speeds, enemy counts and motion from the
 * current level. setNext reads the level and tile number from DifficultyController and places the
 * tile's start position. It then calls one of twelve set_next_N builders, chosen by level type,
 * and each builder appends DCTileLine instances to DifficultyController.tile_lines. Finally it
 * runs lines_fix and applies the shared vertical effect to every line, or resets all effects. The
 * state lives in companion fields that last between calls, so setNext must set level and tile
 * before any builder or get_line_effect_n reads them.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs
import kotlin.math.min

/**
 * Holds no instance state; every member is in the companion object, so callers reach it through
 * the class name.
 */
class DifficultyController_W1() {
    companion object{
        /**
         * Copied from DifficultyController.curr_level at the start of each setNext; builders
         * compare it to thresholds such as 12, 24 and 50, and getLf scales it into 0..1.
         */
        var level = 0.0f
        /**
         * Holds a whole number from 0 to 11 drawn by set_level_type_random, and get_level_type
         * reads it only while the current level is the last one.
         */
        var level_type_random = 0.0f

        /**
         * Recomputed only on the first tile or on the last level. When true, setNext strips
         * effects from every line and get_line_effect_n returns 0.
         */
        var level_without_effect = false

        /**
         * Copied from DifficultyController.curr_tile_n; 0 is the first tile, and several builders
         * branch on tile 1 or on tile modulo 2 or 3.
         */
        var tile = 0.0f

        /**
         * Four speeds that fall from about 1.31 (SPEED[0]) through about 1.14 and 0.75 to about
         * 0.53 (SPEED[3]); builders pick them by index and some scale them further, e.g. SPEED[0]
         * * 0.66 ≈ 0.87.
         */
        val SPEED = floatArrayOf(
            Math.sqrt(2.0).toFloat() - 0.1f,
                Float.pi - 2f,
                0.7511549f,
            0.5313131f
        )

        /**
         * Template whose e_y_* fields set_line_effect writes. It keeps its settings between tiles,
         * so tiles other than the first (on non-last levels) reuse the effect chosen earlier,
         * copied onto each new line by applyEffectTo.
         */
        val effect_line = DCTileLine()
        //----------------------------------------------------------------------------------------------

        fun random():Float{
            // Each call takes the next value from PseudoRandom, so adding or removing a call
            // anywhere changes the values that every later draw receives.
            return PseudoRandom.getFloatRand();
        }
        fun set_level_type_random() {
            // Scales the draw to 0..12 and floors it to one of the twelve types, e.g. 0.42 * 12 =
            // 5.04 floors to 5.
            level_type_random = MathUtils.floor(Mate.random() * 12).toFloat()
        }

        fun get_level_type(): Float {
            // On the last level the stored random type is used, and setNext redraws it on every
            // call. Otherwise the type cycles with the level number, e.g. level 26 gives 26 % 12 =
            // 2. get_line_effect_n calls this too, and it runs after the redraw, so both see the
            // same type.
            return if (Vars.levelIsLast(level = DifficultyController.curr_level_int))
                level_type_random;
            else
                (DifficultyController.curr_level_int % 12).f;
        }

        fun setNext() {
            // The type is redrawn first so that get_line_effect_n and the builder dispatch below
            // both read the new value.
            val is_last = Vars.levelIsLast(level = DifficultyController.curr_level_int)
            if (is_last) set_level_type_random()

            // These copies must happen before any builder runs, because each builder reads level
            // and tile rather than the DifficultyController fields.
            level = DifficultyController.curr_level
            tile = DifficultyController.curr_tile_n


            // The default start radius is 44% of the scene height; the first tile shrinks it
            // below.
            var r = Consts.SCENE_HEIGHT * 0.44f

            //START POS
            if (PseudoRandom.getFloatRand() > 0.6f && tile > 1) {
                // Taken when the draw exceeds 0.6 from the third tile on. The size of the angle is
                // (0.85 − 0.45·rand) of π/2, so it lies between about 0.63 and 1.34 rad, and a
                // further draw picks its sign. Example: rand 0.5 gives 0.625 · π/2 ≈ 0.98 rad.
                DifficultyController.tile_start_pos_alpha = Float.pi * 0.5f * (0.85f - PseudoRandom.getFloatRand() * 0.45f) * (if (PseudoRandom.getFloatRand() > 0.5f) 1f else -1f);

                // Dividing by sin of the angle keeps dist · sin(alpha) equal to r for any angle,
                // e.g. 0.98 rad has sin ≈ 0.83, so dist ≈ 1.2r. Since |alpha| is at least about
                // 0.63 rad, the sine stays near 0.59 or above and the division never reaches zero.
                DifficultyController.tile_start_pos_dist = r / MathUtils.sin(abs(DifficultyController.tile_start_pos_alpha));
            } else {
                if (tile == 0f) {
                    // The first tile starts closer, at 33% of the scene height.
                    r = Consts.SCENE_HEIGHT * 0.33f
                }
                // Spreads the angle over ±π/3 around zero, e.g. a draw of 0.75 gives 0.5 · π/3 ≈
                // 0.52 rad.
                DifficultyController.tile_start_pos_alpha = (PseudoRandom.getFloatRand() * 2 - 1) * Float.pi / 3;
                // Adds up to 11% of the scene height, so the first tile starts between 0.33 and
                // 0.44 of the height and later tiles between 0.44 and 0.55.
                DifficultyController.tile_start_pos_dist = r + Consts.SCENE_HEIGHT * 0.11f * PseudoRandom.getFloatRand()

            }

            // The flag is set before set_line_effect because get_line_effect_n returns 0 when it
            // is true. The `!!` throws if Consts.LEVEL_WITHOUT_EFFECT has no entry for key 1.
            if (tile == 0f || is_last) {
                level_without_effect = Consts.LEVEL_WITHOUT_EFFECT.get(1)!!.contains(DifficultyController.curr_level_int) || DifficultyController.player_ignore_style;
                set_line_effect();
            }
            // Each type from 0 to 11 has its own builder; a value outside that range adds no
            // lines.
            when (get_level_type().i) {
                0 -> set_next_0()
                1 -> set_next_1()
                2 -> set_next_2()
                3 -> set_next_3()
                4 -> set_next_4()
                5 -> {
                    if (tile == 1f) Consts.SCENE_HEIGHT;
                    set_next_5()
                }
                6 -> set_next_6()
                7 -> set_next_7()
                8 -> set_next_8()
                9 -> set_next_9()
                10 -> set_next_10()
                11 -> set_next_11()
            }
            // Runs after every builder has appended its lines and takes one more random draw.
            DifficultyController.lines_fix(random())

            // Each line gets either a full effect reset or the shared effect_line template, never
            // both, depending on level_without_effect.
            for (i in 0 until DifficultyController.tile_lines.size) {
                val line = DifficultyController.tile_lines.get(i);
                if (level_without_effect == true) {
                    line.reset_effects_all();
                } else {
                    effect_line.applyEffectTo(line);
                }
            }

        }

        /**
         * Returns an effect number from 0 to 3. Effects are introduced at fixed levels (58 gives
         * 1, 61 gives 3, 70 gives 2), and other levels from 58 up choose through weighted chances.
         * Example at level 100: lf = 0.1 gives weights 3.7, 0.55, 0.28, 0.37; the type is 100 % 12
         * = 4, so weight 3 becomes 0 below level 900.
         */
        fun get_line_effect_n():Int {
            if (level < 58f || level_without_effect == true) {
                return 0;
            } else if (level == 58f) {
                return 1;
            } else if (level == 61f) {
                return 3;
            } else if (level == 70f) {
                return 2;
            } else {
                // As lf goes from 0 to 1, the weight for no effect falls from 4 to 1 and the
                // others rise: effect 1 from 0.5 to 1, effect 2 from 0.2 to 1, effect 3 from 0.3
                // to 1.
                var chances = floatArrayOf( 4f - getLf() * 3,  .5f + getLf() * .5f,  .2f + getLf() * .8f,  .3f + getLf() * .7f);


                // Effects 3 and 2 stay excluded below the levels where they are first forced (61
                // and 70).
                if (level < 61f) {
                    chances[3] = 0f;
                }
                if (level < 70f) {
                    chances[2] = 0f;
                }
                // Every 7th level below 250, and every 5th level from 250 on, cannot go without an
                // effect, e.g. level 140 or level 300.
                if (level < 250) {
                    if (level % 7f == 0f) chances[0] = 0f;
                } else {
                    if (level % 5f == 0f) chances[0] = 0f;
                }

                // Some level types rule out effects; types 3, 9 and 11 leave only effects 0 and 3,
                // and type 3 also drops effect 3 below level 900.
                when (get_level_type().i) {
                    0 -> chances[2] = 0f;
                    2 -> chances[2] = 0f;
                    3 -> {
                        chances[1] = 0f;
                        chances[2] = 0f;
                        if (level < 900) chances[3] = 0f;
                    }
                    4 -> if (level < 900) chances[3] = 0f;
                    6 -> {
                        chances[2] = 0f;
                        if (level < 500) chances[3] = 0f;
                    }
                    7 -> {
                        if (level < 750) chances[2] = 0f;
                    }
                    9 -> {
                        chances[1] = 0f;
                        chances[2] = 0f;
                    }
                    11 -> {
                        chances[1] = 0f;
                        chances[2] = 0f;
                    }
                }

                // PseudoRandom.getIdFromChances picks the index from these four weights, and that
                // index becomes the effect number.
                return PseudoRandom.getIdFromChances(chances);
            }
        }

        /**
         * Writes effect_line from the chosen effect number. Effect 0 only clears e_y_active and
         * leaves the other fields as the last effect set them. Effects 1 and 3 both start at phase
         * π and change virtual y; 3 has a larger phase step (0.02) and an amplitude that grows
         * with lf. Effect 2 uses a positional sine with no phase drift. Any other number clears
         * every field.
         */
        fun set_line_effect() {
            when (get_line_effect_n()) {
                0 -> {
                    effect_line.e_y_active = false
                    return
                }
                1 -> {
                    effect_line.e_y_active = true
                    effect_line.e_y_change_virt_y = true
                    effect_line.e_y_sin_f = 2f
                    effect_line.e_y_sin_alpha = Float.pi
                    effect_line.e_y_sin_alpha_shift = .01f
                    effect_line.e_y_sin_pos_f = 0f
                    // Only effect 1 has a random shift, from 0 up to 0.5.
                    effect_line.e_y_shift = PseudoRandom.getFloatRand() * .5f;
                    effect_line.e_y_min = -1000f
                    effect_line.e_y_max = 1000f
                    return
                }
                2 -> {
                    effect_line.e_y_active = true
                    effect_line.e_y_change_virt_y = false
                    // Amplitude between 0.3 and 0.3 + 0.3·lf, e.g. lf 0.5 with a draw of 0.5 gives
                    // 0.375.
                    effect_line.e_y_sin_f = .3f + .3f * PseudoRandom.getFloatRand() * getLf()
                    effect_line.e_y_sin_alpha = 0f
                    effect_line.e_y_sin_alpha_shift = 0f
                    effect_line.e_y_sin_pos_f = .005f + .01f * PseudoRandom.getFloatRand()
                    effect_line.e_y_shift = 1f
                    effect_line.e_y_min = -1000f
                    effect_line.e_y_max = 1000f
                    return
                }
                3 -> {
                    effect_line.e_y_active = true
                    effect_line.e_y_change_virt_y = true
                    // Grows from 0.5 at lf 0 to 1.0 at lf 1.
                    effect_line.e_y_sin_f = .5f + .5f * getLf()
                    effect_line.e_y_sin_alpha = Float.pi
                    effect_line.e_y_sin_alpha_shift = 0.02f
                    effect_line.e_y_sin_pos_f = 0f
                    effect_line.e_y_shift = 1f;
                    effect_line.e_y_min = -1000f
                    effect_line.e_y_max = 1000f
                    return
                }
                else -> {
                    effect_line.e_y_active = false
                    effect_line.e_y_change_virt_y = false
                    effect_line.e_y_sin_f = 0f
                    effect_line.e_y_sin_alpha = 0f
                    effect_line.e_y_sin_alpha_shift = 0f
                    effect_line.e_y_sin_pos_f = 0f
                    effect_line.e_y_shift = 0f;
                    effect_line.e_y_min = -1000f
                    effect_line.e_y_max = 1000f
                    return
                }
            }
        }

        /**
         * Level divided by 1000 and capped at 1, e.g. level 250 gives 0.25 and any level from 1000
         * up gives 1.
         */
        fun getLf():Float {
            var f = level * 0.001f
            return min(1.f, f);
        }

        fun sumRndLf(): Float {
            // Adds one random draw to lf, e.g. lf 0.25 plus a draw of 0.6 gives 0.85; builders
            // multiply this to scale enemy counts.
            return (getLf() + DifficultyController_W1.random()).toFloat();
        }
        //---------------------------------------------------------------------------------------------------

        fun set_next_0() {
            // Single-line tile moving at SPEED[2] in one of two directions (angle 0 or π), with
            // extra leading enemies below levels 50 and 12.
            val line = DCTileLine()
            line.skin_line_n = 1
            line.skin_lines_total = 1
            line.random = DifficultyController_W1.random()
            line.angle = if (DifficultyController_W1.random() > 0.5f) 0f else Float.pi
            line.speed = SPEED[2]
            if (level < 50) line.add_enemy(0)
            if (level < 12) line.add_enemy(0)

            // Above level 5 the line sways sideways, with an amplitude of SINX_MAX·(0.5 +
            // 0.1·lf)·(0.7..1.0), e.g. 0.35·SINX_MAX at lf 0 with a zero draw.
            if (level > 5) {
                line.e_x_sin_f = DCTileLine.SINX_MAX
                line.e_x_sin_f *= .5f + getLf() * .1f
                line.e_x_sin_f *= .7f + DifficultyController_W1.random() * .3f
                line.e_x_sin_alpha = 2 * Float.pi * DifficultyController_W1.random()
                line.e_x_sin_alpha_shift = .01f + .01f * DifficultyController_W1.random()
                line.e_x_sin_pos_f = .005f + .02f * DifficultyController_W1.random()
                line.e_x_sin_pos_f += getLf() * .01f
            }
            // The count grows with level and luck, e.g. lf 0.1 and a draw of 0.5 give 3 + 0.6·8 =
            // 7.8 before conversion.
            val baseEnemyCount = 3 + DifficultyController_W1.sumRndLf() * 8;
            // Only the first two weights are non-zero, and the first rises from 0.3 to 0.5 with
            // lf.
            val chances = Code.Float4(.3f + .2f * getLf(), 1f, 0f, 0f)
            line.build_from_chances(baseEnemyCount.i, chances);

            DifficultyController.tile_lines.add(line)

        }

        fun set_next_1() {
            // These draws are taken once, before the loop, so both lines share them and their
            // speed, sway and offsets come out coordinated rather than independent.
            var spawn_order = DifficultyController_W1.random()
            var tmp = DifficultyController_W1.random()
            var tmp2 = DifficultyController_W1.random()
            var tmp3 = DifficultyController_W1.random()
            var tmp4 = DifficultyController_W1.random()
            var tmp5 = DifficultyController_W1.random()

            var first_angle = 0f;
            for (i in 1..2) {
                val line = DCTileLine()
                if (i == 1) {
                    // spawn_order swaps which line gets skin 1 and which gets skin 2.
                    line.skin_line_n = if (spawn_order > 0.5f) 2 else 1
                } else {
                    line.skin_line_n = if (spawn_order > 0.5f) 1 else 2
                }

                line.skin_lines_total = 2
                line.random = DifficultyController_W1.random()
                line.angle = if (DifficultyController_W1.random() > 0.5f) 0f else Float.pi
                // On tile 1 the second line copies the first line's direction; otherwise each line
                // draws its own.
                if (tile == 1f && i == 2) {
                    line.angle = first_angle
                }
                first_angle = line.angle;


                // One line gets SPEED[1] and the other SPEED[2]; tmp decides which.
                if (tmp > 0.5f) {
                    line.speed = if (i % 2 == 0) SPEED[1] else SPEED[2]
                } else {
                    line.speed = if (i % 2 == 1) SPEED[1] else SPEED[2]
                }

                //rot_sin

                if (level > 20 && tmp2 > .2f) {
                    // Reached above level 20 when tmp2 > 0.2. For tmp2 below 0.6 the lines rock
                    // with opposite rotation phases, or sit at opposite offsets; from 0.6 up they
                    // sway sideways in opposite phases instead.
                    if (tmp2 < .6f) {
                        if (tmp3 > .5f) {
                            line.rot_sin_alpha = if (i % 2 == 0) 0f else Float.pi
                        } else {
                            // Offset is ±0.6·SINX_MAX, positive for the second line and negative
                            // for the first, with the sign flipped when the line moves at angle π;
                            // so two lines with the same direction sit on opposite sides.
                            line.pos_shift =
                                DCTileLine.SINX_MAX * 0.6f * (if (i % 2 == 0) 1f else -1f) * (if (line.angle == 0f) 1f else -1f);
                        }

                        line.rot_sin_alpha_shift = 0.04f;
                        line.rot_sin_f = Float.pi * .25f * .25f;
                    } else {
                        line.e_x_sin_f = DCTileLine.SINX_MAX;
                        line.e_x_sin_f *= .5f + getLf() * .1f;
                        line.e_x_sin_f *= .7f + tmp3 * .3f;
                        line.e_x_sin_alpha = 2 * Float.pi * tmp4;
                        // The π added for odd lines puts the two lines half a cycle apart. The π
                        // added at angle 0 makes the phase depend on the direction of travel.
                        if (i % 2 == 1) line.e_x_sin_alpha += Float.pi;
                        if (line.angle == 0f) line.e_x_sin_alpha += Float.pi;
                        line.e_x_sin_alpha_shift = .01f + .01f * tmp5;
                    }
                } else {
                    // Low levels, or tmp2 ≤ 0.2, get only the fixed opposite offsets, with no
                    // rocking or sway.
                    line.pos_shift =
                        DCTileLine.SINX_MAX * 0.6f * (if (i % 2 == 0) 1f else -1f) * (if (line.angle == 0f) 1f else -1f);
                }


                // Tile 1 gets extra enemies: one on the first line and two on the second.
                if (tile == 1f) {
                    line.add_enemy(0)
                    if (i == 2) line.add_enemy(0)
                }

                line.add_enemy(0)
                if (level < 50) line.add_enemy(0)
                if (level < 12) {
                    line.add_enemy(0)
                    line.add_enemy(0)
                }

                // Each line gets 1 + 3·(lf + draw) extra enemies, e.g. 1 + 3·0.6 = 2.8 at lf 0.1
                // and a draw of 0.5.
                val baseEnemyCount = 1 + DifficultyController_W1.sumRndLf() * 3;
                line.build_from_chances(
                    baseEnemyCount.i, Code.Float4(
                        0f, 1f,
                        .5f, 0f
                    )
                );

                DifficultyController.tile_lines.add(line)
            }
        }

        fun set_next_2() {
            // Two lines. The first has skin 1 of 10, the fastest speed SPEED[0] and a sideways
            // sway that is always on. The second, at the slowest speed SPEED[3], carries more
            // fixed enemies.
            var line = DCTileLine()
            line.skin_line_n = 1
            line.skin_lines_total = 10
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            line.speed = SPEED[0]
            if (level < 50) line.add_enemy(0)
            if (level < 20) {
                line.add_enemy(0)
                line.add_enemy(0)
            }
            line.e_x_sin_f = DCTileLine.SINX_MAX
            line.e_x_sin_f *= .5f + getLf() * .1f
            line.e_x_sin_f *= .7f + DifficultyController_W1.Companion.random() * .3f
            line.e_x_sin_alpha = 2 * Float.pi * DifficultyController_W1.Companion.random()
            line.e_x_sin_alpha_shift = .01f + .01f * DifficultyController_W1.Companion.random()
            line.e_x_sin_pos_f = .005f + .02f * DifficultyController_W1.Companion.random()
            line.e_x_sin_pos_f += getLf() * .01f


            // Between 6 and about 16 before conversion as lf and the draw rise.
            var baseEnemyCount = 6 + DifficultyController_W1.sumRndLf() * 5;
            var chances = Code.Float4(
                .3f + .2f * getLf(), 1f,
                0f, 0f
            )
            line.build_from_chances(baseEnemyCount.i, chances)

            // The first line is added before `line` is reassigned, so the list keeps it.
            DifficultyController.tile_lines.add(line)

            // the second line moves in the same direction as the first one
            val first_angle = line.angle
            // This line sets no random field and takes no draw for its direction.
            line = DCTileLine()
            line.skin_line_n = 2
            line.skin_lines_total = 1
            line.angle = first_angle
            line.speed = SPEED[3]
            if (level < 50) {
                line.add_enemy(0)
                line.add_enemy(0)
            }
            if (level < 24) {
                line.add_enemy(0)
                line.add_enemy(0)
                line.add_enemy(0)
            }
            if (level < 12) {
                line.add_enemy(0)
                line.add_enemy(0)
                line.add_enemy(0)
            }

            line.add_enemy(0)
            line.add_enemy(0)
            line.add_enemy(4)

            // The count shrinks as lf grows: lf 0 with a draw near 1 gives about 14, while lf 1
            // with a draw of 0 gives 2.
            baseEnemyCount = 8 + (DifficultyController_W1.Companion.random() - getLf()) * 6;
            // The first weight falls from 10 to 2 as lf goes from 0 to 1, and the third rises from
            // 0.2 to 0.7.
            chances = Code.Float4(
                10f - 8 * getLf(), 0f,
                .2f + .5f * getLf(), .5f
            )
            line.build_from_chances(baseEnemyCount.i, chances)

            DifficultyController.tile_lines.add(line)
        }

        fun set_next_3() {
            val tmp = DifficultyController_W1.Companion.random();
            // Tiles 1, 4, 7 and so on are slow tiles, e.g. tile 4 gives 4 % 3 = 1.
            val slow = (tile % 3f) == 1f;

            var line = DCTileLine()
            line.skin_line_n = if (DifficultyController_W1.Companion.random() > 0.5f) 1 else 2
            line.skin_lines_total = 2
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            // Slow tiles force SPEED[1]; otherwise tmp chooses SPEED[1] or SPEED[2], and the copy
            // below takes the other one.
            line.speed = if (tmp > .5f || slow) SPEED[1] else SPEED[2];
            if (level < 50) line.add_enemy(0)
            // Only non-slow tiles get the two extra leading enemies.
            if (!slow) {
                line.add_enemy(0)
                line.add_enemy(0)
            }
            // The sway is up to twice SINX_MAX times (0.3 + 0.2·lf), e.g. at lf 0 and a draw of 1
            // it is 0.6·SINX_MAX.
            line.e_x_sin_f = DCTileLine.SINX_MAX * 2.0f
            line.e_x_sin_f *= .3f + getLf() * .2f
            line.e_x_sin_f *= .7f + DifficultyController_W1.Companion.random() * .3f
            line.e_x_sin_alpha = 2 * Float.pi * DifficultyController_W1.Companion.random()
            line.e_x_sin_alpha_shift = .02f + .01f * DifficultyController_W1.Companion.random()
            line.e_x_sin_pos_f = .005f + .015f * DifficultyController_W1.Companion.random()
            line.e_x_sin_pos_f += getLf() * .01f
            if (slow) {
                // Slow tiles sway with a higher positional frequency, capped at 0.035.
                line.e_x_sin_pos_f = min(line.e_x_sin_pos_f + .005f, .035f)
            }
            var basecount = (7 + sumRndLf() * 4f).i;

            val alpha = .3f + .2f * getLf();
            // On slow tiles the first weight drops to a third, e.g. 0.3 becomes about 0.1 at lf 0.
            var chances = Code.Float4(
                if (slow) alpha * .33f else alpha, .5f,
                0f, 0f
            )
            line.build_from_chances(basecount, chances);
            DifficultyController.tile_lines.add(line)

            // The copy is taken after the first line is built and added. It gets the other skin
            // and a phase shifted by π, so the two lines sway in opposite directions.
            val copy = line.getCopy();
            copy.skin_line_n = if (line.skin_line_n == 1) 2 else 1;
            copy.e_x_sin_alpha = copy.e_x_sin_alpha + Float.pi;

            // On slow tiles the copy keeps the first line's speed, SPEED[1].
            if (!slow) {
                copy.speed = if (tmp > .5f) SPEED[2] else SPEED[1];
            }
            DifficultyController.tile_lines.add(copy)
        }

        fun set_next_4() {
            // One line at a fixed speed of 1.2 with all four enemy weights non-zero.
            val line = DCTileLine()
            line.skin_line_n = 1
            line.skin_lines_total = 1
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            line.speed = 1.2f

            // Above level 30 the line rocks. The phase step is 0.02 + 0.02·lf + 0.02·draw, and the
            // amplitude is (0.1 + 0.2·(lf + draw))·π/4, e.g. about 0.2·π/4 at lf 0 and a draw of
            // 0.5.
            if (level > 30) {
                line.rot_sin_alpha_shift =
                    .02f + getLf() * .02f + .02f * DifficultyController_W1.Companion.random();
                line.rot_sin_f = (.1f + .2f * sumRndLf()) * (Float.pi * .25f);
            }
            if (level < 50) line.add_enemy(0)
            if (level < 12) line.add_enemy(0)

            // Count 2 + 4·(lf + draw), e.g. 4 at lf 0 and a draw of 0.5, before conversion.
            val count = (2 + sumRndLf() * 4f).i;

            val chances = Code.Float4(
                3f, 2f,
                2f, 2f
            )
            line.build_from_chances(count, chances);

            DifficultyController.tile_lines.add(line)
        }

        fun set_next_5() {
            // Three lines. Two offset lines with different skins move at SPEED[0]·0.66 and 0.66,
            // and a third line with skin 3 moves at SPEED[3]·0.66 (about 0.35).
            var line = DCTileLine()
            line.skin_line_n = if (DifficultyController_W1.Companion.random() > 0.5f) 1 else 2
            line.skin_lines_total = 1
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            line.speed =
                SPEED[0] * 0.66f
            // Offset is (0.3 + draw·(0.2 + 0.5·lf))·SINX_MAX, e.g. 0.4·SINX_MAX at lf 0 and a draw
            // of 0.5; its sign follows the direction.
            line.pos_shift =
                (0.3f + DifficultyController_W1.Companion.random() * (0.2f + getLf() * .5f)) * DCTileLine.SINX_MAX
            line.pos_shift *= if (line.angle == 0f) 1 else -1
            if (level < 50) line.add_enemy(0)
            if (level < 24) line.add_enemy(0)
            if (level < 12) {
                line.add_enemy(0)
                line.add_enemy(0)
            }
            line.add_enemy(0)
            line.add_enemy(0)
            line.build_from_chances(
                (1 + DifficultyController_W1.sumRndLf() * 4).i, Code.Float4(
                    .5f - .1f * getLf(), .8f,
                    0f, 0f
                )
            );

            DifficultyController.tile_lines.add(line)

            // the second line takes the other skin
            val first_skin_line_n = line.skin_line_n
            // This line uses the opposite sign rule for its offset, so if both lines draw the same
            // direction they sit on opposite sides.
            line = DCTileLine()
            line.skin_line_n = if (first_skin_line_n == 2) 1 else 2
            line.skin_lines_total = 1
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            line.speed =
                0.66f
            line.pos_shift =
                (0.3f + DifficultyController_W1.Companion.random() * (0.2f + getLf() * .5f)) * DCTileLine.SINX_MAX
            line.pos_shift *= if (line.angle == 0f) -1 else 1

            if (level < 50) line.add_enemy(0)
            if (level < 24) line.add_enemy(0)
            if (level < 12) {
                line.add_enemy(0)
                line.add_enemy(0)
            }
            line.add_enemy(0)
            line.add_enemy(0)
            line.build_from_chances(
                (1 + DifficultyController_W1.sumRndLf() * 4).i, Code.Float4(
                    .5f - .1f * getLf(),
                    .8f,
                    0f, 0f
                )
            );
            DifficultyController.tile_lines.add(line)

            // The third line sets no random field; its count 6 + (draw − lf)·6 shrinks as lf
            // grows, and its first weight falls from 10 to 2.
            line = DCTileLine()
            line.skin_line_n = 3
            line.skin_lines_total = 1
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            line.speed = SPEED[3] * 0.66f
            if (level < 50) {
                line.add_enemy(0)
                line.add_enemy(0)
            }
            if (level < 24) line.add_enemy(0)
            if (level < 12) line.add_enemy(0)
            line.add_enemy(0)
            line.add_enemy(0)

            line.add_enemy(0)
            line.add_enemy(4)
            line.build_from_chances(
                (6 + (DifficultyController_W1.Companion.random() - getLf()) * 6).i, Code.Float4(
                    10f - 8 * getLf(), 0f,
                    0f, 0f
                )
            );

            DifficultyController.tile_lines.add(line)
        }

        fun set_next_6() {
            // One swaying line. From level 70 its skin count becomes 10, and
            // e_x_sin_alpha_shift_for_even is set to π.
            var line = DCTileLine()
            line.skin_line_n = 1
            line.skin_lines_total = if (level >= 70) 10 else 1
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi
            line.speed = 1.0f
            line.e_x_sin_f = DCTileLine.SINX_MAX
            // Amplitude SINX_MAX·(0.5 + 0.3·lf)·(0.7..1.0), so sway grows with level more than in
            // the other builders that use a 0.1·lf factor.
            line.e_x_sin_f *= .5f + getLf() * .3f
            line.e_x_sin_f *= .7f + DifficultyController_W1.Companion.random() * .3f

            line.e_x_sin_alpha_shift_for_even = Float.pi
            line.e_x_sin_alpha = 2 * Float.pi * DifficultyController_W1.Companion.random()
            line.e_x_sin_alpha_shift = .02f + .01f * DifficultyController_W1.Companion.random()
            line.e_x_sin_pos_f = .005f + .01f * DifficultyController_W1.Companion.random()
            if (level < 50) line.add_enemy(0)
            if (level < 12) line.add_enemy(0)
            // Count is 5 + 10·draw + 20·lf, e.g. 20 at lf 0.5 and a draw of 0.5, before
            // conversion.
            val count = DifficultyController_W1.Companion.random() * 10 + 5 + 20 * getLf();
            val chances = Code.Float4(
                .2f + .8f * getLf(), 1f,
                0f, 0f
            )
            line.build_from_chances(count.i, chances);

            DifficultyController.tile_lines.add(line)

        }

        fun set_next_7() {
            // Same shared-draw pairing as set_next_1, but without the tile-1 direction lock and
            // the tile-1 extra enemies, and with different enemy counts and weights.
            var spawn_order = DifficultyController_W1.Companion.random()
            var tmp = DifficultyController_W1.Companion.random()
            var tmp2 = DifficultyController_W1.Companion.random()
            var tmp3 = DifficultyController_W1.Companion.random()
            var tmp4 = DifficultyController_W1.Companion.random()
            var tmp5 = DifficultyController_W1.Companion.random()


            for (i in 1..2) {
                val line = DCTileLine()
                if (i == 1) {
                    line.skin_line_n = if (spawn_order > 0.5f) 2 else 1
                } else {
                    line.skin_line_n = if (spawn_order > 0.5f) 1 else 2
                }

                line.skin_lines_total = 2
                line.random = DifficultyController_W1.Companion.random()
                line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi

                if (tmp > 0.5f) {
                    line.speed = if (i % 2 == 0) SPEED[1] else SPEED[2]
                } else {
                    line.speed = if (i % 2 == 1) SPEED[1] else SPEED[2]
                }

                //rot_sin
                if (level > 20 && tmp2 > .2f) {
                    // Same rocking and sway rules as in set_next_1; this branch needs level above
                    // 20 and tmp2 between 0.2 and 0.6.
                    if (tmp2 < .6f) {
                        if (tmp3 > .5f) {
                            line.rot_sin_alpha = if (i % 2 == 0) 0f else Float.pi
                        } else {
                            line.pos_shift =
                                DCTileLine.SINX_MAX * 0.6f * (if (i % 2 == 0) 1f else -1f) * (if (line.angle == 0f) 1f else -1f);
                        }

                        line.rot_sin_alpha_shift = 0.04f;
                        line.rot_sin_f = Float.pi * .25f * .25f;
                    } else {
                        line.e_x_sin_f = DCTileLine.SINX_MAX;
                        line.e_x_sin_f *= .5f + getLf() * .1f;
                        line.e_x_sin_f *= .7f + tmp3 * .3f;
                        line.e_x_sin_alpha = 2 * Float.pi * tmp4;
                        if (i % 2 == 1) line.e_x_sin_alpha += Float.pi;
                        if (line.angle == 0f) line.e_x_sin_alpha += Float.pi;
                        line.e_x_sin_alpha_shift = .01f + .01f * tmp5;
                    }
                } else {
                    line.pos_shift =
                        DCTileLine.SINX_MAX * 0.6f * (if (i % 2 == 0) 1f else -1f) * (if (line.angle == 0f) 1f else -1f);
                }


                line.add_enemy(0)
                if (level < 50) line.add_enemy(0)
                if (level < 24) line.add_enemy(0)
                if (level < 12) line.add_enemy(0)

                // Count 1 + 2·lf + 3·draw, e.g. 2.5 at lf 0 and a draw of 0.5; the second weight
                // only appears as lf grows.
                line.build_from_chances(
                    (1 + getLf() * 2 + DifficultyController_W1.Companion.random() * 3).i, Code.Float4(
                        .5f, .0f + .2f * getLf(),
                        .5f, 0f
                    )
                );

                DifficultyController.tile_lines.add(line)
            }
        }

        fun set_next_8() {
            // One or two lines that get enemies only through add_enemy; this builder never calls
            // build_from_chances.
            var tmp = DifficultyController_W1.Companion.random();
            var tmp2 = DifficultyController_W1.Companion.random();
            var tmp3 = DifficultyController_W1.Companion.random();
            var posAlpha = DifficultyController_W1.Companion.random();

            // One line when the draw exceeds 0.3, otherwise two.
            val skinLinesCount = if (DifficultyController_W1.Companion.random() > .3f) 1 else 2;
            // On even tiles this is true when the draw exceeds 0.7, and on odd tiles when it is
            // below 0.7.
            val addEnemyToL = (if (tile % 2f == 0f) DifficultyController_W1.Companion.random() > .7f else DifficultyController_W1.Companion.random() < .7f)
            if (skinLinesCount > 0) for (i in 1..skinLinesCount) {

                var line = DCTileLine()
                if (i == 1) {
                    line.skin_line_n = if (tmp > 0.5f) 2 else 1
                } else {
                    line.skin_line_n = if (tmp > 0.5f) 1 else 2
                }

                line.skin_lines_total = skinLinesCount
                line.random = DifficultyController_W1.Companion.random()
                line.angle = (if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi)

                if (tmp2 > 0.5f) {
                    line.speed = if (i % 2 == 0) SPEED[1] else SPEED[2]
                } else {
                    line.speed = if (i % 2 == 1) SPEED[1] else SPEED[2]
                }


                // The multiplier covers only the else branch: addEnemyToL halves the speed,
                // otherwise it scales by 1 + 1.5·tmp3, e.g. ×1.6 for tmp3 = 0.4.
                line.speed *= if (addEnemyToL) 0.5f else 1f + 1.5f * tmp3;
                line.e_x_sin_f = DCTileLine.SINX_MAX;
                line.e_x_sin_f *= .7f + getLf() * .3f;
                line.e_x_sin_f *= .7f + DifficultyController_W1.Companion.random() * .3f;

                // The chance of a random phase rises with lf (threshold 0.3 to 0.7). Otherwise, in
                // the two-line case, both lines get the same fixed phase of 2.5π; a single line
                // keeps its default phase.
                if (posAlpha < .3f + .4f * getLf()) {
                    line.e_x_sin_alpha = 2 * Float.pi * DifficultyController_W1.Companion.random()
                    line.e_x_sin_alpha_shift = .005f + .025f * DifficultyController_W1.Companion.random()
                } else {
                    if (skinLinesCount > 1)
                        line.e_x_sin_alpha = Float.pi * skinLinesCount.f + Float.pi * .5f
                }

                // Every line starts with one enemy of kind 1; the branches add kind 0 enemies,
                // with more on the slower addEnemyToL lines and at lower levels.
                line.add_enemy(1)
                if (addEnemyToL) {
                    if (skinLinesCount == 1) {
                        if (level < 12) line.add_enemy(0);
                    }
                    if (skinLinesCount == 2) {
                        line.add_enemy(0)
                        if (level < 12) line.add_enemy(0)
                    }
                } else {
                    if (skinLinesCount == 1) {
                        if (level < 24) line.add_enemy(0)
                        if (level < 12) line.add_enemy(0)
                    }
                    if (skinLinesCount == 2) {
                        line.add_enemy(0)
                        if (level < 150) line.add_enemy(0)
                        if (level < 24) line.add_enemy(0)
                        if (level < 12) line.add_enemy(0)
                    }
                }

                DifficultyController.tile_lines.add(line)

                if (i == skinLinesCount) break
            }
        }

        fun set_next_9() {

            // Between 10 and 15 lines. Each holds countR enemies in total (20 down to 15), not
            // counting the fixed ones added in the middle.
            val countL = (10 + getLf() * 5f).i;
            val countR = (20f - getLf() * 5f).i;

            // One shared draw sets a common direction; above level 30 each line flips with
            // probability lf·0.3 + 0.1 when the draws are uniform, e.g. 0.13 at lf 0.1.
            var rnd = DifficultyController_W1.Companion.random();
            if (countL > 0) for (c in 1..countL) {
                var line = DCTileLine()
                line.skin_line_n = c
                line.skin_lines_total = countL
                line.random = DifficultyController_W1.Companion.random()
                line.angle = if (rnd > 0.5f) 0f else Float.pi
                if (level > 30)
                    if (DifficultyController_W1.Companion.random() < (getLf() * .3f + .1f)) line.angle += Float.pi
                // The kind drawn here sets the line's speed and offset: kind 1 moves fastest with
                // an offset up to ±SINX_MAX, kind 2 has its range narrowed by Consts.ENEMY_R, kind
                // 4 is slowest, and other kinds keep default motion.
                val t = line.get_enemy_from_chances(
                    Code.Float4(
                        0f, 1.2f - 0.2f * getLf(),
                        .5f + .1f * getLf(), .2f
                    )
                );

                if (t == 1) {
                    line.speed = 1.2f + .3f * DifficultyController_W1.Companion.random()
                    line.pos_shift = DCTileLine.SINX_MAX * (1f - 2f * DifficultyController_W1.Companion.random());
                } else if (t == 2) {
                    line.speed = .9f + .2f * DifficultyController_W1.Companion.random()
                    line.pos_shift =
                        (DCTileLine.SINX_MAX - Consts.ENEMY_R) * (1f - 2f * DifficultyController_W1.Companion.random());
                } else if (t == 4) {
                    line.speed = .6f + .2f * DifficultyController_W1.Companion.random();
                }

                // Splits the countR enemies around the fixed ones, e.g. countR 20 and a draw of
                // 0.5 give 11 before conversion, leaving 20 − cs for the second build.
                val minCountOfEnemyInL = 1 + DifficultyController_W1.Companion.random() * countR.f;

                val cs = minCountOfEnemyInL.i;
                val chances = Code.Float4(
                    1f, 0f,
                    0f, 0f
                )
                line.build_from_chances(cs, chances);

                // These fixed enemies, ending with one of kind t, are added between the two
                // builds.
                line.add_enemy(0)
                if (level < 50) line.add_enemy(0)
                if (level < 12) line.add_enemy(0)
                line.add_enemy(t);

                line.build_from_chances(
                    countR - cs, Code.Float4(
                        1f, 0f,
                        0f, 0f
                    )
                );

                DifficultyController.tile_lines.add(line)
                if (c == countL) break
            }
        }

        fun set_next_10() {
            // One line that always rocks. Its phase is random, and its phase step rises from 0.01
            // to 0.02 with lf.
            val line = DCTileLine()
            line.skin_line_n = 1
            line.skin_lines_total = 1
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi

            line.rot_sin_alpha = 2 * Float.pi * DifficultyController_W1.Companion.random()
            line.rot_sin_alpha_shift = .01f + .01f * getLf()

            // Amplitude (0.5 + 0.3·draw + 0.2·lf)·π/4, reaching π/4 only at lf 1 with a draw near
            // 1, e.g. 0.65·π/4 ≈ 0.51 rad at lf 0 and a draw of 0.5.
            line.rot_sin_f = .5f + .3f * DifficultyController_W1.Companion.random();
            line.rot_sin_f += .2f * getLf();
            line.rot_sin_f = line.rot_sin_f * (Float.pi * .25f);
            if (level < 50) line.add_enemy(0)
            if (level < 12) line.add_enemy(0)
            val zeroEnemies = (2 + sumRndLf() * 4f).i;
            val chances = Code.Float4(
                .05f + .15f * getLf(), 0f,
                1f, .5f
            )
            line.build_from_chances(zeroEnemies, chances);
            DifficultyController.tile_lines.add(line)

        }

        fun set_next_11() {
            // Two independently built lines. Both receive identical leading enemies first, then
            // the second line (named copy) gets its own speed, optional sway and enemy mix.
            var line = DCTileLine()
            var copy = DCTileLine()

            line.add_enemy(0)
            copy.add_enemy(0)
            line.add_enemy(0)
            copy.add_enemy(0)

            if (level < 50) {
                line.add_enemy(0)
                copy.add_enemy(0)
            }
            if (level < 24) {
                line.add_enemy(0)
                copy.add_enemy(0)
            }
            if (level < 12) {
                line.add_enemy(0)
                copy.add_enemy(0)
            }


            line.skin_line_n = 1
            line.skin_lines_total = 1
            line.random = DifficultyController_W1.Companion.random()
            line.angle = if (DifficultyController_W1.Companion.random() > 0.5f) 0f else Float.pi

            // The line uses SPEED[1] and the second line SPEED[2], so they never share a speed.
            line.speed = SPEED[1];

            var counte: Int
            counte = (2 + sumRndLf() * 4f).i;
            var chances = Code.Float4(
                .5f, 1f,
                0f, 0f
            )
            line.build_from_chances(counte, chances);

            copy.skin_line_n = 1
            copy.skin_lines_total = 1
            copy.random = DifficultyController_W1.Companion.random()
            copy.angle = line.angle
            // Above level 50 the second line may reverse direction (draw below 0.3 + 0.2·lf). Both
            // lines then get an extra enemy after `line` was already built, so on `line` that
            // enemy lands after the built ones.
            if (level > 50) if (DifficultyController_W1.Companion.random() < (getLf() * .2f + .3f)) {
                copy.angle += Float.pi
                line.add_enemy(0)
                copy.add_enemy(0)
            }
            copy.speed = SPEED[2]

            // Above level 20, half the draws give the second line a sideways sway.
            if (level > 20 && DifficultyController_W1.Companion.random() < .5f) {
                copy.e_x_sin_f = DCTileLine.SINX_MAX;
                copy.e_x_sin_f *= .7f + getLf() * .3f;
                copy.e_x_sin_f *= .7f + DifficultyController_W1.Companion.random() * .3f;
                copy.e_x_sin_alpha = 2 * Float.pi * DifficultyController_W1.Companion.random();
                copy.e_x_sin_alpha_shift = .01f + .01f * DifficultyController_W1.Companion.random();
                copy.e_x_sin_pos_f = .005f + .02f * DifficultyController_W1.Companion.random();
                copy.e_x_sin_pos_f += getLf() * .01f;
            }

            counte = (1 + sumRndLf() * 3f).i;
            chances = Code.Float4(
                .5f, 0f,
                1f, 0f
            )
            copy.build_from_chances(counte, chances);


            // Both lines are appended only now, `line` first, after all their fields and enemies
            // are set.
            DifficultyController.tile_lines.add(line)
            DifficultyController.tile_lines.add(copy)

        }
    }}
