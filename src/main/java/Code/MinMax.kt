package Code

data class MinMax (
        @JvmField var min: Float,
        @JvmField var max: Float
)
