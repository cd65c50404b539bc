/*
 * Builds a table of angle ranges in radians, keyed first by orbit index 0 to 4 and then by a float
 * key 1F to 4F. Each lower bound is asin of ENEMY_R times 2.5 or 3, divided by that orbit's
 * radius. Key 1F's upper bound is a flat 1.2π. Elsewhere the upper bound is 2π divided by the key,
 * less an asin term with factor 2.5, except keys 3F and 4F on orbit 0. Each call builds a new map.
 */
package Code

import kotlin.math.PI
import kotlin.math.asin

object EnemyOrbitSymmetryStep : () -> Map<Int, MutableMap<Float, MinMax>> {
    /**
     * Every asin argument must lie within [-1, 1], so 3 × ENEMY_R may not exceed any orbit radius,
     * or that bound becomes NaN. ENEMY_ORBIT needs at least five entries.
     */
    override fun invoke(): MutableMap<Int, MutableMap<Float, MinMax>> {
        if (logginLevel >= 2) println("PREPARING: ENEMY_ORBIT_SYMMETRY_STEP")
        val tmp: MutableMap<Int, MutableMap<Float, MinMax>> = mutableMapOf()
        // All five inner maps exist before any write below, because those writes use !! on tmp[i].
        tmp[0] = mutableMapOf()
        tmp[1] = mutableMapOf()
        tmp[2] = mutableMapOf()
        tmp[3] = mutableMapOf()
        tmp[4] = mutableMapOf()
        // Example: a ratio of 0.5 gives a lower bound of asin(0.5) ≈ 0.524 rad, and key 1F's upper
        // bound is 1.2π ≈ 3.770 rad.
        tmp[0]!![1F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0]),
            PI.f * 1.2F
        )
        tmp[0]!![2F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0]),
            PI.f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0])
        )
        // On orbit 0, keys 3F and 4F use the same expression for both bounds, so the range is a
        // single angle.
        tmp[0]!![3F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0]),
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0])
        )
        tmp[0]!![4F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0]),
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[0])
        )
        tmp[1]!![1F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[1]),
            PI.f * 1.2F
        )
        tmp[1]!![2F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[1]),
            PI.f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[1])
        )
        tmp[1]!![3F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[1]),
            PI.f * 2F / 3F - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[1])
        )
        // Key 4F's upper bound is π/2 minus the margin; with a 0.524 rad asin term that gives
        // about 1.047 rad.
        tmp[1]!![4F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[1]),
            (PI / 2F).f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[1])
        )
        tmp[2]!![1F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[2]),
            PI.f * 1.2F
        )
        tmp[2]!![2F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[2]),
            PI.f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[2])
        )
        tmp[2]!![3F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[2]),
            PI.f * 2F / 3F - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[2])
        )
        tmp[2]!![4F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[2]),
            (PI / 2F).f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[2])
        )
        tmp[3]!![1F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[3]),
            PI.f * 1.2F
        )
        tmp[3]!![2F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[3]),
            PI.f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[3])
        )
        tmp[3]!![3F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[3]),
            PI.f * 2F / 3F - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[3])
        )
        tmp[3]!![4F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[3]),
            (PI / 2F).f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[3])
        )
        tmp[4]!![1F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[4]),
            PI.f * 1.2F
        )
        tmp[4]!![2F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[4]),
            PI.f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[4])
        )
        tmp[4]!![3F] = MinMax(
            asin(Consts.ENEMY_R * 3F / Consts.ENEMY_ORBIT[4]),
            PI.f * 2F / 3F - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[4])
        )
        tmp[4]!![4F] = MinMax(
            asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[4]),
            (PI / 2F).f - asin(Consts.ENEMY_R * 2.5F / Consts.ENEMY_ORBIT[4])
        )
        return tmp
    }
}
