/*
 * Draws an underline under a button label. While focused it grows toward a target width and then
 * pulses; after focus is lost it fades out. prepare puts it six sized units below the given point,
 * hidden and with zero width. The owner must call update every frame. The target is the parent's
 * "textLabel" width unless setFixed_size gave a nonnegative value.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs

class SimpleButton_TextUnderLine : SKSpriteNode() {

	private var counter_alpha = 0f
	private var on_focus = false
	private var target_width = 0f
	/**
	 * A negative value means no fixed width, so the width is measured from the label.
	 */
	private var fixed_size = -1f

	fun setFixed_size(pVal: Float) {
		fixed_size = pVal
	}

	fun prepare(pPos: CGPoint) {

		color = Color.WHITE

		size.height = 3f

		position.x = MathUtils.round(pPos.x).toFloat()
		position.y = MathUtils.round(pPos.y) - Consts.SIZED_FLOAT(6f)

		size.width = 0f
		alpha = 0f

		isHidden = true

	}

	fun setFocus(pVal: Boolean) {

		if (pVal) {
			on_focus = true
			size.width = 0f
			isHidden = false
			alpha = 1f
		} else {
			on_focus = false
		}

	}

	fun update() {

		if (on_focus) {

			if (parent_2 != null) {

				if (fixed_size < 0) {

					// If no label is found, target_width keeps its previous value, which starts at
					// 0.
					val node = parent_2!!.findActor<SKNode>("textLabel")
					val label = node as? SKLabelNode

					if (label != null) {
						target_width = label.calculateAccumulatedFrame().width
					}

				} else {
					target_width = fixed_size
				}

			}

			// Once the width reaches the rounded target, alpha oscillates between 0.4 and 1.0.
			if (size.width == MathUtils.round(target_width).toFloat()) {
				counter_alpha += 0.1f
				alpha = 0.7f + (0.3f * MathUtils.cos(counter_alpha))
				return
			}

			// Closes 10% of the gap each frame: width 0 and target 100 give 10, 19, 27.1, and so
			// on, until the gap is within min_step and the width snaps to the rounded target.
			size.width = (size.width * 9f + target_width) * 0.1f

			if (abs(size.width - target_width) < min_step) {
				size.width = MathUtils.round(target_width).toFloat()
				return
			}

		} else {

			if (!isHidden) {

				alpha -= 0.05f

				if (alpha <= 0) {
					alpha = 0f
					isHidden = true
				}

			}

		}

	}

	companion object {
		private val min_step = Consts.SIZED_FLOAT(1f)
	}

}
