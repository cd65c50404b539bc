package Code

/**
* All that line data for tiles creation, void based line
* It will contains: angle, enemy type, effect data, etc...
* */
class DCTileLine() {
    companion object {
        /**  base speed for tile line */
        val BASE_SPEED: Float = Consts.SIZED_FLOAT(12.5f)
        val SINX_MAX: Float = Consts.SCENE_HEIGHT * 0.1f
    }

    /**
     * Set by add_enemy for every size type except 0; build_from_chances reads it to force an enemy
     * pick while the line has none yet.
     */
    private var have_enemy: Boolean = false
    var linked_to_path_angle: Boolean = true
        private set
    var random            : Float   = 0f
    /** angle */
    var angle             : Float   = 0f
    /** an additional position shift */
    var pos_shift         : Float   = 0f
    /** number of the void line skin */
    var skin_line_n       : Int     = 1
    var skin_lines_total  : Int     = 1

    /** speed of the full line */
    var speed             : Float   = 1.0f

    /** E  means   enemy (tiles) positions
    *   0 means an empty slot, any other value holds the enemy size type plus a random fraction */
    var e: MutableList<Float> = mutableListOf<Float>(0f,0f,0f)
    /**
     * enemy size types that the line contains
    * */
    private val sizes: MutableSet<Int> = mutableSetOf<Int>()


    /** EFFECT part for each tile line */


    fun random_value(): Float  {
        return PseudoRandom.getFloatRand()
    }



    var rot_sin_alpha        : Float   = 0f
    var rot_sin_alpha_shift  : Float   = 0f
    var rot_sin_f            : Float   = 1f

    var e_x_sin_f             : Float   = 0f
    var e_x_sin_alpha         : Float   = 0f
    var e_x_sin_alpha_shift   : Float   = 0f
    var e_x_sin_alpha_shift_for_even: Float   = 0f
    var e_x_sin_pos_f         : Float   = 0f

    var e_x_cos_alpha         : Float   = 0f
    var e_x_cos_alpha_shift   : Float   = 0f
        private set


    /** Y-effect */
    var e_y_active            : Boolean = false
    var e_y_change_virt_y     : Boolean = false
    var e_y_sin_f             : Float   = 0f
    var e_y_sin_alpha         : Float   = 0f
    var e_y_sin_alpha_shift   : Float   = 0f
    var e_y_sin_pos_f         : Float   = 0f
    var e_y_shift             : Float   = 0f

    var e_y_min               : Float   = -1000f
    var e_y_max               : Float   = 1000f

    /* Applies the effect values to the other line */
    fun applyEffectTo(line: DCTileLine) {
        // Only the Y-effect is carried over, and only when it is active here. An inactive source
        // leaves the target's values as they were rather than clearing them.
        if (!e_y_active) return
        line.e_y_active = this.e_y_active

        line.e_y_change_virt_y    = this.e_y_change_virt_y
        line.e_y_sin_f            = this.e_y_sin_f
        line.e_y_sin_alpha        = this.e_y_sin_alpha
        line.e_y_sin_alpha_shift  = this.e_y_sin_alpha_shift
        line.e_y_sin_pos_f        = this.e_y_sin_pos_f
        line.e_y_shift            = this.e_y_shift
        line.e_y_min              = this.e_y_min
        line.e_y_max              = this.e_y_max
    }

    /*
     * Resets all currently enabled effects
     * */
    fun reset_effects_all() {
        // These values match the field declarations, so a reset line has the same effect values as
        // a new one.
        rot_sin_alpha          = 0f
        rot_sin_alpha_shift    = 0f
        rot_sin_f              = 1f
        e_x_sin_f              = 0f
        e_x_sin_alpha          = 0f
        e_x_sin_alpha_shift    = 0f
        e_x_sin_alpha_shift_for_even  = 0f
        e_x_sin_pos_f          = 0f
        e_x_cos_alpha          = 0f
        e_x_cos_alpha_shift    = 0f

        e_y_active           = false
        e_y_change_virt_y    = false
        e_y_sin_f            = 0f
        e_y_sin_alpha        = 0f
        e_y_sin_alpha_shift  = 0f
        e_y_sin_pos_f        = 0f
        e_y_shift            = 0f

        e_y_min              = -1000f
        e_y_max              = 1000f
    }

    /*
     * Creates copy of the current DCTileLine
     * */
    fun getCopy(enemy: Boolean = true): DCTileLine {
        val copy_out: DCTileLine = DCTileLine()
        copy_out.have_enemy             = have_enemy

        copy_out.linked_to_path_angle   = linked_to_path_angle

        copy_out.skin_line_n            = skin_line_n
        copy_out.skin_lines_total       = skin_lines_total

        copy_out.random                 = random
        copy_out.angle                  = angle
        copy_out.pos_shift              = pos_shift

        copy_out.speed                  = speed
        // E
        if (enemy) {
            // With enemy on, the copy gets its own copy of the E list, so slots added through
            // either line stay in that line. sizes goes into the copy's own set.
            copy_out.e                  = e.toMutableList()
            for (l: Int in sizes) copy_out.sizes.add(l)
        }
        // rotation
        copy_out.rot_sin_alpha          = rot_sin_alpha
        copy_out.rot_sin_alpha_shift    = rot_sin_alpha_shift
        copy_out.rot_sin_f              = rot_sin_f
        // sin x effect
        copy_out.e_x_sin_f              = e_x_sin_f
        copy_out.e_x_sin_alpha          = e_x_sin_alpha
        copy_out.e_x_sin_alpha_shift    = e_x_sin_alpha_shift
        copy_out.e_x_sin_alpha_shift_for_even  = e_x_sin_alpha_shift_for_even
        copy_out.e_x_sin_pos_f          = e_x_sin_pos_f
        // cos x effect
        copy_out.e_x_cos_alpha          = e_x_cos_alpha
        copy_out.e_x_cos_alpha_shift    = e_x_cos_alpha_shift


        //TODO: check up y-e

        return copy_out
    }


    /*
     * Adds new enemy of size type [enemy_index]
     * for size type 0 only empty slots are added: one if 'before' is on, else two
     * */
    fun add_enemy(enemy_index: Int, before:Boolean = false) {
        // Every requested type is recorded, 0 included.
        if (!sizes.contains(enemy_index)) sizes.add(enemy_index)
        when(enemy_index) {
            // Type 0 adds empty slots only and leaves have_enemy unchanged.
            0 -> if (before) {
                e.addAll( listOf (0f) )
            } else {
                e.addAll(listOf (0f, 0f) )
            }
            // Types 1, 2 and 4 each add a block of twice their number of slots. The type plus
            // random_value() sits in slot type - 1 of that block: type 2 adds [0, 2.x, 0, 0].
            1 -> {
                e.addAll(listOf (1f + random_value(), 0f) )
                have_enemy = true
            }
            2 -> {
                e.addAll(listOf (0f, 2f + random_value(), 0f, 0f) )
                have_enemy = true
            }
            4 -> {
                e.addAll(listOf (0f, 0f, 0f, 4f + random_value(), 0f, 0f, 0f, 0f) )
                have_enemy = true
            }
            else -> {
                e.addAll( listOf(0f) )
                have_enemy = true
            }
        }
    }

    /* Builds line with use of enemy chances Float4*/
    fun build_from_chances(length:Int, enemy_chances: Float4) {
        // A negative length adds nothing. Otherwise both loops run length + 1 times, so length 0
        // still makes one pick.
        if (length < 0) return
        /* only size type 0 can be chosen: fill the line with it */
        if (enemy_chances._1 == 0.0f && enemy_chances._2 == 0.0f && enemy_chances._3 == 0.0f) {
            // Each call adds two empty slots, so length 3 gives 8 slots.
            for (i:Int in 0 .. length) add_enemy(0)
            return
        }

        for (i:Int in 0 .. length) {
            // While the line has no enemy, and always on the last pick, the empty weight is
            // dropped so the pick is 1, 2 or 4. For a line with no enemy yet and length 2, picks 0
            // and 2 are forced enemies and pick 1 uses the full chances.
            if (have_enemy && i < length) {
                add_enemy( get_enemy_from_chances(enemy_chances))
                continue
            }
            add_enemy(
                get_enemy_from_chances(
                    Float4(0f, enemy_chances._1, enemy_chances._2, enemy_chances._3)
                )
            )
        }
    }



    /* Generats enemy size from chances */
    fun get_enemy_from_chances(enemy_chances: Float4): Int {
        // The draw is scaled by the sum, so the weights need not add up to 1. Chances (1, 1, 2, 0)
        // give a sum of 4: a scaled draw under 1 picks 0, under 2 picks 1, under 4 picks 2.
        val enemy_rand_set: Float = random_value() * (enemy_chances._0 + enemy_chances._1 + enemy_chances._2 + enemy_chances._3)
        /** choose enemy before r :: r in [0, 1] */
        if (enemy_rand_set <  enemy_chances._0) return  0
        if (enemy_rand_set < (enemy_chances._0 + enemy_chances._1)) return  1
        if (enemy_rand_set < (enemy_chances._0 + enemy_chances._1 + enemy_chances._2)) return  2
        // Reached when the draw passes the first three weights, and also when all four weights are
        // zero.
        return  4
    }
}
