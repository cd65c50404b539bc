/*
 * Holds one skin's setup: its id, visual flags and colours, bonus data and the ways it can be
 * unlocked. Several constructor parameters are stored under different property names, for example
 * getQuantity becomes cost_crystals and productId becomes cost_iap. The video cost is set to zero
 * when ads are unavailable, which also removes it from the unlock count.
 */
package Code

class MarkSet (
    val id: Int,
    values: Array<KeyValue>? = null,

    val progress: LevelTile? = null,
    getQuantity: Int = 0,
    currencyGain: Int = 0,
    productId: String? = null,

    isFree: Boolean = true,

    offsetX: Float = 0.01f,
    getInfo: Float = 0.035f,

    val visual_hide_face: Boolean = false,
    val visual_hide_eyes: Boolean = false,
    val visual_hide_ears: Boolean = false,
    val visual_hide_arms: Boolean = false,

    isPurchased: Boolean = false,
    val visual_skin_angry_color: Int = 0xff2d2d,
    colorFrom: Int? = null,
    hasGradient: Boolean = false,
    colorTo: Int? = null,

    glow: Float = 1f,
    shadow: Float = 1f,

    skinDim: Float? = null
) {
    val cost_crystals: Int = getQuantity
    val cost_iap: String? = productId
    val is_hidden: Boolean = isFree
    val visual_zpos_skin: Float = offsetX
    val visual_zpos_item: Float = getInfo
    val visual_no_color_blend: Boolean = isPurchased
    val visual_arms_color: Int? = colorFrom
    val visual_arms_no_angry: Boolean = hasGradient
    val visual_eyes_color: Int? = colorTo
    val visual_eyes_anim_x_f: Float = glow
    val visual_eyes_anim_y_f: Float = shadow
    val visual_face_color_f: Float? = skinDim
    /**
     * The bonus is built from the same values array, which may be null.
     */
    val bonus = MarkBonus(dict = values)
    var cost_video: Int = currencyGain
        private set
    /**
     * The init block runs after the property initializers, so it overrides the value taken from
     * currencyGain.
     */
    init {
        if (!Consts.ADS_AVAILABLE) {
            cost_video = 0
        }
    }
    /**
     * Counts the unlock options that are set, from 0 to 4: progress, a product id, a video cost
     * above zero and a crystal cost above zero. For example, 50 crystals plus a product id gives
     * 2.
     */
    fun unlock_possibilities_num(): Int {
        var num = 0
        if (progress != null) {
            num ++
        }
        if (cost_iap != null) {
            num ++
        }
        if (cost_video > 0) {
            num ++
        }
        if (cost_crystals > 0) {
            num ++
        }
        return num
    }
}
