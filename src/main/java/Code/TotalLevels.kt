/*
 * Looks up integer values by key from given pairs; first match wins, missing keys give 0.
 */
package Code

class TotalLevels(vararg val input: Pair<Int, Int>) {
    val keys = input.map { it.first }.toIntArray()

    operator fun get(key: Int): Int {
        for (res in input) {
            if (res.first == key) return res.second
        }
        return 0
    }
}
