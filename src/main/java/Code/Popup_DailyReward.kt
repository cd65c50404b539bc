/*
 * Builds the daily reward popup: seven day plates, four in one row and three in another, each with
 * a label, images and a reward amount. The shared companion day decides which plates get a check
 * mark, which one stays opaque and which tap sound the claim button plays. update() pulses and
 * tilts the current day's plate each frame until close() clears it.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils

class Popup_DailyReward : SimplePopup() {
    /**
     * Phase of the pulse animation; grows by 0.2 per update and never resets.
     */
    private var imp_counter: Float = 0f
    /**
     * Current day's plate; stays null if day is none of 1 to 7.
     */
    private var imp_node: SKNode? = null

    override fun prepare() {
        // An appOpenedTimes of 0 or 1 counts as first launch: a shorter popup without the two
        // intro lines.
        val first_time: Boolean = Vars.appOpenedTimes <= 1
        zPosition = 1_000f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * (if (first_time) 0.55f else 0.6f)

        headerText = Locals.getText("POPUP_DAILY_REWARD_header")
        super.prepare()

        if (!first_time) {
            addText(Locals.getText("POPUP_DAILY_REWARD_textA"))
            addText(Locals.getText("POPUP_DAILY_REWARD_textB"))
        }

        shift_next_t_pos_y(3.5f)
        // Offsets of -1.5, -0.5, 0.5 and 1.5 times items_shift_x centre four plates on x 0.
        addItem(1, items_shift_x * -1.5f, getNextTextPosY())
        addItem(2, items_shift_x * -0.5f, getNextTextPosY())
        addItem(3, items_shift_x * 0.5f, getNextTextPosY())
        addItem(4, items_shift_x * 1.5f, getNextTextPosY())

        shift_next_t_pos_y(6.5f)
        // Days 5 to 7 sit at -1, 0 and 1 times items_shift_x.
        addItem(5, items_shift_x * -1f, getNextTextPosY())
        addItem(6, items_shift_x * 0f, getNextTextPosY())
        addItem(7, items_shift_x * 1f, getNextTextPosY())

        val b = SimpleButton()
        b.prepare("daily_reward_popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_continue", null, false, false, true)
        b.addBg("s")
        b.setText(Locals.getText("COMMON_btnGetReward"), fix = Consts.BTN_MC_TEXT_POS)
        b.position.y = get_btn_pos_y()
        b.important = true
        b.menuButton = true
        // Day 1 plays reward_1, day 2 plays reward_2, and day 3 or later plays reward_3.
        when {
            day <= 1 -> {
                b.setTapSound("reward_1")
            }
            day <= 2 -> {
                b.setTapSound("reward_2")
            }

            else -> {
                b.setTapSound("reward_3")
            }
        }
        content.addActor(b)
        buttons.add(b)

        set_layer()

        adsController.interstitialResetTimer()
    }

    override fun close() {
        // Clearing the reference stops update() from animating the plate.
        imp_node = null
        super.close()
    }


    override fun update() {
        if (imp_node != null) {
            imp_counter += 0.2f
            // Scale swings between 0.97 and 1.03; rotation follows a slower sine, scaled by 0.015
            // times fPI.
            imp_node!!.setScale(1f + MathUtils.sin(imp_counter) * 0.03f)
            imp_node!!.zRotation = fPI * 0.015f * MathUtils.sin(imp_counter * 0.31415f)

        }
        super.update()
    }

    /**
     * Adds plate i, which is 1-based and also selects texture gui_drw_img_d<i> and the reward
     * entry.
     */
    fun addItem(i: Int, x: Float, y: Float) {
        val n = SKNode()
        n.position.x = x
        n.position.y = y
        content.addActor(n)

        // With day 5, plates 1 to 4 get a check mark.
        if (day > i) {
            val iok = SKSpriteNode(TexturesController.get("gui_drw_img_ok"))
            iok.size = ok_size
            iok.position.x = ok_pos.x + x
            iok.position.y = ok_pos.y + y
            content.addActor(iok)
        }

        // Only the current day's plate stays opaque and animated; all others are drawn at 0.4
        // alpha.
        if (day == i) {
            imp_node = n

        } else {
            n.alpha = 0.4f
        }

        val label = Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE, font_name = Consts.FONT_L, text = Locals.getText("POPUP_DAILY_REWARD_dayLabel").replace("$", i.toString()))
        label.position.y = day_pos_y
        n.addActor(label)

        val bg = SKSpriteNode(TexturesController.get("gui_drw_img_bg"))
        bg.size = img_size
        bg.name = "plate_bg"
        n.addActor(bg)

        val img = SKSpriteNode(TexturesController.get("gui_drw_img_d$i"))
        img.size = img_size
        img.name = "img"
        n.addActor(img)

        val oimg = Consts.DAILY_REWARD[i]
        // The !! throws if Consts.DAILY_REWARD has no entry for i.
        val ocw = CombinedLabelNode.getCombinedLabelWithPrice("$", 15f, Mate.intToText(oimg!!.toInt()), 0xFFFFFF, Consts.FONT_B)
        // Moving left by half its width centres the amount under the plate.
        ocw.node.position.x = -ocw.width * 0.5f
        ocw.node.position.y = o_node_pos_y
        ocw.node.name = "o_node"
        n.addActor(ocw.node)
    }

    companion object {
        /**
         * Shared current day; set it before prepare(), which reads it for marks and sound.
         */
        var day: Int = 5
        private val items_shift_x: Float = Consts.SIZED_FLOAT(166f, true, true)
        private val img_size: CGSize = CGSize(Consts.SIZED_FLOAT(144f), Consts.SIZED_FLOAT(144f))
        private val ok_size: CGSize = CGSize(Consts.SIZED_FLOAT(23f), Consts.SIZED_FLOAT(23f))
        private val ok_pos: CGPoint = CGPoint(Consts.SIZED_FLOAT(47f), Consts.SIZED_FLOAT(50f))
        private val day_pos_y: Float = Consts.SIZED_FLOAT(72f, true)
        private val o_node_pos_y: Float = Consts.SIZED_FLOAT(-51f, true)
    }
}
