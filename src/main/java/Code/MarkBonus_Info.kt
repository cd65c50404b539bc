/*
 * Builds a display node that shows a row of bonus items and a column of coloured text lines below
 * a shared vertical cursor. Each item is an icon tinted in the bonus colour plus the info node
 * from MarkBonus.get_info, placed on a horizontal row centred on x = 0. Text lines go through
 * addText, and every call moves next_txt_pos_y down one line, so lines stack in the order they are
 * added. The constructor adds the optional heading first, then one item per entry, and only then
 * centres description_node.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

class MarkBonus_Info (
    values: Array<KeyValue>?, shift_bottom: Boolean
): SKNode() {
    private val description_node = SKNode()
    /**
     * The y of the next text line; shift_next_t_pos_y lowers it after each addText call.
     */
    private var next_txt_pos_y: Float = -Consts.SIZED_FLOAT(value = 45f, round = true, even = true, useSafeArea = true)
    init {
        if (values != null) {
            addActor(description_node)
            // Start x is chosen so the row is centred: with 3 values it begins at -1 × pos_shift_x
            // and the items sit at -1, 0 and +1 steps.
            var iter = (1f - values.size.toFloat()) * 0.5f * pos_shift_x
            if (!shift_bottom)
                addText(text = Locals.getText("SKIN_changes"), it = this, is_bold = true, color = 0xffffff)
            for (value in values) {
                add_item(
                    x = iter,
                    key = value.key,
                    value = value.value
                )
                iter += pos_shift_x
            }
            // This must run after every bonus line is added, because the width comes from the
            // measured frame of all lines; it shifts the column left by half its width.
            description_node.position.x = description_node.calculateAccumulatedFrame().width * -0.5f
        }
    }
    fun add_item (
        x: Float,
        key: String,
        value: Any?
    ) {
        val item_obj = SKNode()
        // item_info supplies both the tint colour and the extra node shown under the icon.
        val item_info = MarkBonus.get_info(
            _key = key,
            _value = value
        )
        // The same key picks both the icon texture and the localized "SKIN_BONUS_" text.
        val icon = SKSpriteNode(TexturesController.get("petskin_bonus_$key"))
        icon.size.width = Consts.SIZED_FLOAT(value = 128f, useSafeArea = true)
        icon.size.height = icon.size.width
        icon.position.y = Consts.SIZED_FLOAT(value = 64f, useSafeArea = true)
        val icon_color = Color()
        // rgb888ToColor fills only the red, green and blue parts from a 0xRRGGBB int, so alpha is
        // set to full on the next line.
        Color.rgb888ToColor(icon_color, item_info.color)
        icon_color.a = 1f
        icon.color = icon_color
        icon.colorBlendFactor = 1f
        item_obj.addActor(icon)
        item_obj.addActor(item_info.node)
        item_obj.position.x = x
        // Lines go into description_node, not item_obj, so they form one column apart from the row
        // of icons.
        addText(
            text = "\u00B7 " + Locals.getText("SKIN_BONUS_$key"),
            it = description_node,
            alignment_h = 8,
            color = item_info.color
        )
        addActor(item_obj)
    }
    fun addText (
        text: String,
        it: SKNode,
        is_bold: Boolean = false,
        alpha: Float = 1f,
        alignment_h: Int = 1,
        x: Float = 0f,
        color: Int = 0xffffff
    ) {
        // Empty text adds no label but still advances the cursor, which leaves a blank line.
        if (text != "") {
            val txt = Mate.getNewLabelNode(
                alignment_h = alignment_h,
                font_size = Consts.TXT_S_SIZE,
                color = color,
                font_name = if (is_bold) Consts.FONT_B else Consts.FONT_L,
                text = text
            )
            txt.alpha = alpha
            txt.position.x = x
            txt.position.y = next_txt_pos_y
            it.addActor(txt)
        }
        shift_next_t_pos_y()
    }
    fun shift_next_t_pos_y (
        koef: Float = 1f
    ): Float {
        val pos_y = next_txt_pos_y
        // The step is TXT_S_VSPACE scaled by koef and rounded to a whole unit; the position before
        // the move is returned.
        next_txt_pos_y = MathUtils.round(next_txt_pos_y - Consts.TXT_S_VSPACE * koef).toFloat()
        return pos_y
    }

    companion object {
        private val pos_shift_x = Consts.SIZED_FLOAT(value = 128f, useSafeArea = true)
    }
}
