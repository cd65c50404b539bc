package Code

data class MinMax (
        @JvmField var min: Float,
        @JvmField var max: Float
) {
    constructor(min: Int, max: Int) : this(min.toFloat(), max.toFloat())
    // A single value is both bounds.
    constructor(value: Int) : this(value, value)
}
