/*
 * Mutable data class pairing two Ints, l and t, compared by value.
 */
package Code

data class LT(
    var l: Int,
    var t: Int
)
