package Code

class MarkSet (
    val id: Int,
    values: Array<KeyValue>? = null,

    val progress: LevelTile? = null,
    val cost_crystals: Int = 0,
    cost_video: Int = 0,
    val cost_iap: String? = null,

    val is_hidden: Boolean = true,

    val visual_zpos_skin: Float = 0.01f,
    val visual_zpos_item: Float = 0.035f,

    val visual_hide_face: Boolean = false,
    val visual_hide_eyes: Boolean = false,
    val visual_hide_ears: Boolean = false,
    val visual_hide_arms: Boolean = false,

    val visual_no_color_blend: Boolean = false,
    val visual_skin_angry_color: Int = 0xff2d2d,
    val visual_arms_color: Int? = null,
    val visual_arms_no_angry: Boolean = false,
    val visual_eyes_color: Int? = null,

    val visual_eyes_anim_x_f: Float = 1f,
    val visual_eyes_anim_y_f: Float = 1f,

    val visual_face_color_f: Float? = null
) {
    val bonus = MarkBonus(values = values)
    var cost_video: Int = cost_video
        private set
    init {
        // Without ads the video price is forced to 0, so it never counts as an unlock option.
        if (!Consts.ADS_AVAILABLE) {
            cost_video = 0
        }
    }
    /**
     * Counts the separate ways this set can be unlocked; 0 means none is offered.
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
