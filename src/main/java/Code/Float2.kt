/*
 * Mutable pair of floats with value equality, also built from two Ints.
 */
package Code

data class Float2(@JvmField var _0: Float, @JvmField var _1: Float) {
    constructor(x: Int, y: Int) : this(x.f, y.f)
}
