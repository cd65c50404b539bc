/*
 * Chooses and fills two independent groups of orbit effect parameters, the s group and the d
 * group. setS and setD each pick a weighted type index with typeFromChances on their own chances
 * array, clamp the strength id to [0, 1], and let the type's branch mix fixed values, the strength
 * and fresh random draws. Every draw goes through random, so with_pseudo_random decides which
 * generator these calls consume. Outside code can read the effect values but can only change them
 * through setS and setD.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

/**
* Effect for orbit
* If many enemies, can call different counter effects, can be called per each enemy
* can be called per enemy line / position */

class DCTileOrbit_Effect() {
    /**
     * When true, every draw made by setS, setD and typeFromChances comes from PseudoRandom, so
     * setting it before those calls changes which sequence they consume.
     */
    var with_pseudo_random  : Boolean = true

    /**
     * Becomes true only when setS picks type 0 to 3; a type index of 4 or more sets it back to
     * false.
     */
    var s_available         : Boolean = false
        private set
    private var s_type      : Int     = -1
    var s_angle_f           : Float   = 0f
        private set
    var s_sin_f             : Float   = 0f
        private set
    var s_sin_add           : Float   = 1f
        private set
    var s_counter_f         : Float   = 0f
        private set
    var s_start_f           : Float   = 1f
        private set

    /**
     * Becomes true only when setD picks type 0 or 1; any higher type index sets it back to false.
     */
    var d_available         : Boolean = false
        private set
    var d_type              : Int     = -1
        private set
    var d_min               : Float   = 0f
        private set
    var d_max               : Float   = 0f
        private set
    var d_angle_f           : Float   = 0f
        private set
    var d_counter_f         : Float   = 0f
        private set
    var d_counter_enemyn_shift : Float = 0f
        private set
    var d_counter_orbit_shift  : Float = 0f
        private set
    var d_start_f           : Float   = 1f
        private set

    // speed cut for s_type == 3
    var s_speed_cut_available: Boolean  = false
        private set
    /**
     * Assigned only by setS type 3, where the minimum is 0 and the maximum runs from 2 to 4 with
     * the strength.
     */
    var s_speed_cut_min      : Float   = 0f
        private set
    var s_speed_cut_max      : Float   = 0f
        private set

    // get pseudo random value (if needed) or usual random
    fun random():Float {
        if (with_pseudo_random) {
            return PseudoRandom.getFloatRand()
        } else return Mate.random()
    }

    /* set s from type chances and a strength in [0, 1] */
    fun setS(chances: FloatArray, id: Float) {
        s_type = typeFromChances(chances)
        // A negative index returns before anything changes, so values from an earlier setS call
        // are kept.
        if (s_type < 0) return
        s_available = true
        // Clamping keeps every strength term in range, e.g. id 1.7 acts as 1 and id -0.2 acts as
        // 0.
        val m_id = max(0f, min(1f, id))
        if (logginLevel >= 2) println(">> EFFECT :: S TYPE CHOOSED == $s_type from $chances")
        when (s_type) {
            0 -> {
                // Example with m_id 0.5: s_sin_add is 0.8, s_sin_f is 0.7 and s_counter_f falls in
                // [2, 4.5).
                s_sin_add = 0.6f + m_id * 0.4f
                s_angle_f = 0f
                s_counter_f = 2f + random() * 5f * m_id
                s_sin_f = s_sin_add - 0.1f
                s_start_f = 1.5f
            }
            1 -> {
                s_sin_add = 0.8f + random() * 0.3f
                // Each test draws a new value, so a second draw splits the remaining cases between
                // 0.5 and 2; with m_id 1 the first test passes only above 0.76.
                if (random() > 0.66f + 0.1f * m_id) {
                    s_angle_f = 1f
                } else if (random() > 0.5f) {
                    s_angle_f = 0.5f
                } else s_angle_f = 2f

                s_counter_f = 2f + m_id * 2f * random()
                // With s_sin_add in [0.8, 1.1), s_sin_f ends up in (0.4, 0.7].
                s_sin_f = 1.5f - s_sin_add
                
                s_start_f = 1.0f
            } 
            2 -> {
                s_sin_add = 0.3f - 0.1f * m_id
                s_angle_f = 0f
                s_counter_f = 1f + m_id * 2f
                s_sin_f = 1.0f
                s_start_f = 1.5f
            }
            3 -> { // sin_speed_cutoff
                s_sin_add = -0.5f
                s_angle_f = 0f
                // At full strength the counter is 12.5 and the speed cut maximum is 4.
                s_counter_f = 5f + 7.5f * m_id
                s_sin_f = 1f
                s_start_f = 500f
                s_speed_cut_available = true
                s_speed_cut_min = 0f
                s_speed_cut_max = 2f + m_id * 2f
            }
            else -> {
                if (logginLevel >= 2) println("DCTileOrbit_Effect :: setS :: type $s_type is not setuped")
                s_available = false
            }
            // TODO: add other effects
        }
    }

    /* set d  (enemy offest) */
    fun setD(chances: FloatArray, id: Float) {
        d_type = typeFromChances(chances)
        if (d_type < 0) return

        var local_chance: Float
        d_available = true
        var m_id = max(0f, min(1f, id))
        if (logginLevel >= 2) println(">> EFFECT :: D TYPE CHOOSED == $d_type from $chances")
        /* only types 0 and 1 are set up */
        when (d_type) {
            0 -> {

                d_angle_f = 0.0f
                // d_counter_f lies in [2, 6); the orbit shift, when drawn, is a random fraction of
                // 2π divided by this counter.
                d_counter_f = 2f + random() * 4f  /// counter big, big period ...
                d_start_f = 0.2f + random() * 0.1f
                d_counter_orbit_shift = 0f
                if (random() <= 0.5f + 0.3f * m_id) {
                    d_counter_orbit_shift = MathUtils.PI.f * 2f * random() / d_counter_f
                }
                d_counter_enemyn_shift = 0f
                local_chance = random()
                // local_chance is drawn once; a strength below 0.3 always leaves the enemy shift
                // at zero, otherwise another draw picks π or 1.5π over the counter.
                if (local_chance > 0.65f || m_id < 0.3f) {
                    d_counter_enemyn_shift = 0f
                } else if (random() > 0.6f) {
                    d_counter_enemyn_shift = MathUtils.PI.f * 1.0f / d_counter_f
                } else d_counter_enemyn_shift = MathUtils.PI.f * 1.5f / d_counter_f

            }
            1 -> {
                local_chance = random()
                // Exactly zero strength takes fixed values (enemy shift 0.5) and returns early,
                // skipping the d_min / d_max step at the end.
                if (m_id == 0f) {
                    d_angle_f = 1f
                    d_counter_f = 2f
                    d_start_f = 0.2f
                    d_counter_enemyn_shift = 1f * 1f / d_counter_f
                    return
                }
                if (local_chance < 0.33f) {
                    d_angle_f = 1f
                } else if (local_chance < 0.66f) {
                    d_angle_f = 0.5f
                } else d_angle_f = 2f

                // For example, m_id 0.5 gives a counter in [2, 3) and d_start_f in [0.2, 0.25).
                d_counter_f = 2f + random() * 2f * m_id       /// counter big, big period ...
                d_start_f = 0.2f + random() * 0.1f * m_id

                /* add a little shift */
                if (random() > 1.0f - 0.5f * m_id) {
                    d_counter_orbit_shift = MathUtils.PI.f * 2f * random() / d_counter_f
                }
                if (d_angle_f == 0.5f) {
                    d_counter_enemyn_shift = 0.5f - random() * 0.4f * m_id
                    d_counter_enemyn_shift /= d_counter_f

                } else if (d_angle_f == 1.0f) {
                    // rand4 is 0, 1, 2 or 3 with equal chance; since the second test also passes
                    // when m_id is below 0.4, low strength never reaches the 3 or 4 shift.
                    val rand4: Float = MathUtils.floor(random() * 4.0f).toFloat()
                    if (rand4 < 1.0f)     d_counter_enemyn_shift = 1.5f * random() / d_counter_f
                    else if (rand4 < 2.0f || m_id < 0.4f)  d_counter_enemyn_shift = 2.0f / d_counter_f
                    else if (random() > 0.5f)             d_counter_enemyn_shift = 3.0f / d_counter_f
                    else      d_counter_enemyn_shift = 4.0f / d_counter_f
                } else if (d_angle_f == 2.0f) {
                    // The shift lies between (1 - m_id) / d_counter_f and 1 / d_counter_f.
                    d_counter_enemyn_shift = 1.0f * (1.0f - random() * m_id) / d_counter_f
                } else {
                    d_counter_enemyn_shift = 0f   // default { else} :: only for protection
                }

            }
            else -> {
                if (logginLevel >= 2) {
                    println("DCTileOrbit_Effect :: setD :: type $d_type is not setuped")
                }
                d_available = false
            }
        }
        /* add offset only after all other stuff */
        if (m_id > 0.5f && random() > 0.95f) {  //   1 / 20 chance
            // Reached only with m_id above 0.5 and a draw above 0.95, also after an unsupported
            // type; a further draw sets either d_max or d_min to 1.
            if (random() > 0.5f) {
                d_max = 1f
            } else d_min = 1f
        }


        // TODO: add other effects
    }


    /* Returns a random index, weighted by the chances */
    fun typeFromChances(chances: FloatArray): Int {
        // An empty array or all-zero weights give -1, which setS and setD treat as no effect.
        if (chances.size <= 0) return -1
        var acc = 0f
        var sum = 0f
        for (f in chances) sum += f
        if (sum == 0f) return -1

        // Example: chances {1, 3} have sum 4; a scaled draw of 2.5 passes index 0 (acc 1) and
        // returns 1 at acc 4, so each index wins in proportion to its weight.
        val id: Float = random() * sum
        for (i in chances.indices) {
            acc += chances[i]
            if (id < acc) return i
        }
        return -1 // must not be reached...
    }

}
