package Code

/**
 * When show_hide is omitted, each instance gets its own new Int2.
 */
data class LCTileBonus(
    val type: String,
    val chance: Float,
    val value: Int = 0,
    val show_hide:Int2 = Int2(1000000,0)
)
