/*
 * A global xorshift128 generator whose four seeds live at companion level and are shared by every
 * caller. getIntAny advances the state, and every other draw here builds on it, so the sequence
 * depends on the order of calls across the program. Seeds can be set explicitly for a repeatable
 * run, filled from libGDX MathUtils, or moved on by shiftSeeds.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.pow

class PseudoRandom {
    companion object {

        var seed_X = 111111111L
        var seed_Y = 222222222L
        var seed_Z = 333333333L
        var seed_W = 555555555L

        val floatAccuracy = 1000000f

        fun shiftSeeds(shiftN: Int) {
            if (shiftN <= 0) return

            // The range 0..shiftN is inclusive, so this makes shiftN+1 draws; with the four below,
            // shiftN+5 draws in all.
            for (step in 0..shiftN) getIntAny()

            val nX = getIntAny()
            val nY = getIntAny()
            val nZ = getIntAny()
            val nW = getIntAny()

            // After four consecutive draws the seeds already hold these four outputs in X-to-W
            // order.
            seed_X = nX
            seed_Y = nY
            seed_Z = nZ
            seed_W = nW
        }

        fun writeRandomSeeds() {
            seed_X = MathUtils.random(Long.MAX_VALUE)
            seed_Y = MathUtils.random(Long.MAX_VALUE)
            seed_Z = MathUtils.random(Long.MAX_VALUE)
            seed_W = MathUtils.random(Long.MAX_VALUE)
        }

        /**
         * Needs at least four elements, read in X, Y, Z, W order.
         */
        fun writeSeeds(ns: LongArray) {
            seed_X = ns[0]
            seed_Y = ns[1]
            seed_Z = ns[2]
            seed_W = ns[3]
            if (logginLevel >= 2) println("PSEUDO RANDOM: Seeds wroten: " + ns.toString() )
        }

        // Marsaglia xorshift128
        fun getIntAny(): Long {
            // t keeps only the low 32 bits of x ^ (x << 11).
            val t = seed_X xor (seed_X shl 11) and 0xffffffffL

            seed_X = seed_Y
            seed_Y = seed_Z
            seed_Z = seed_W
            seed_W = seed_W xor (seed_W shr 19) xor (t xor (t shr 8))

            return seed_W
        }

        /**
         * The default max is 2^32 - 1 = 4294967295. For a non-negative draw the result lies in
         * [min, max-1]. For example, with min 1, max 7 and a draw of 20: 20 % 6 = 2, so the result
         * is 3.
         */
        fun getInt(min: Long = 1L, max: Long = 2L.toFloat().pow(32).toLong() - 1L ): Long {
            return min + getIntAny() % (max-min)
        }

        fun getFloatRand(): Float {
            // The remainder modulo 1000000, divided by 1000000, gives a fraction. For example,
            // 2345678 becomes 345678 and then 0.345678.
            return getF(getIntAny()) % floatAccuracy / floatAccuracy
        }

        val floatRand: Float @JvmName("floatRandGet") get() = getFloatRand()

        fun getIdFromChances(chances: FloatArray): Int {
            // With zero or one entries, index 0 is returned without drawing, so the sequence does
            // not advance.
            if (chances.size <= 1) return 0

            var summ = 0f
            for (chance in chances) summ += chance

            // For chances [1, 3], the sum is 4. A fraction of 0.5 gives 2, which is not below the
            // first mark of 1 but is below 4, so index 1 is chosen.
            val randFLoat = getFloatRand() * summ

            var mark = 0f
            for (i in chances.indices) {
                mark += chances[i]
                if (randFLoat < mark) return i
            }

            return 0
        }
    }
}
