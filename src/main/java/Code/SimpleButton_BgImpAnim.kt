/*
 * Animated backdrop for a SimpleButton: two circle sprites and a ring of dots rotate while the
 * button's important flag is set. It fades in and out with that flag. prepare is called once with
 * the button size to build the children at random start angles. update runs every frame and closes
 * the node once it is detached from parent_2.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

internal class SimpleButton_BgImpAnim : UpdateNode() {

	private var btn: SimpleButton? = null

	private val circ1 = SKSpriteNode()
	private val circ2 = SKSpriteNode()
	private val dots = SKNode()
	private var circ_size = 0f
	private var dot_dist = 0f
	private var dot_scale = 1f

	fun prepare(pBtnSize: Float, pBtn: SimpleButton) {

		btn = pBtn

		// Scales the circle with the button at a 256:166 ratio, so a 166-unit button gets a
		// 256-unit circle.
		circ_size = (256f * pBtnSize) / 166f
		// Places the dots just inside the button edge, half its size minus two sized units.
		dot_dist = pBtnSize * 0.5f - Consts.SIZED_FLOAT(2f)
		dot_scale = circ_size / Consts.SIZED_FLOAT(256f)

		circ1.texture = TexturesController.get("gui_btn_imp_circ")
		circ1.size.width = circ_size
		circ1.size.height = circ_size
		circ1.alpha = 0.7f
		circ1.clone(circ2)

		addActor(circ1)
		addActor(circ2)

		circ1.zRotation = Mate.random() * MathUtils.PI.f * 2f
		circ2.zRotation = Mate.random() * MathUtils.PI.f * 2f

		var angle_dot = 0f

		// Spaces the dots evenly: with dots_n = 2 the step is π, which puts the dots at (0, d) and
		// (0, −d). Each dot is turned by −angle.
		for (a in 0 until dots_n) {

			val dot = SKSpriteNode(TexturesController.get("gui_btn_imp_dot"))
			dot.size = Consts.SIZE_64
			dot.setScale(dot_scale * 1.2f)
			dot.position.x = dot_dist * MathUtils.sin(angle_dot)
			dot.position.y = dot_dist * MathUtils.cos(angle_dot)
			dot.zRotation = -angle_dot

			dots.addActor(dot)

			angle_dot += dots_step
		}

		dots.zRotation = Mate.random() * MathUtils.PI.f * 2f

		addActor(dots)

		super.prepare()
	}

	override fun close() {
		if (closed) return

		btn = null

		super.close()

		if (logginLevel >= 2) {
			println("SimpleButton_BgImpAnim - CLOSED")
		}
	}

	override fun update() {

		if (parent_2 == null) {
			close()
			return
		}

		if (btn == null) return

		// Alpha changes by 0.05 per update, so a full fade takes 20 frames. isHidden is set only
		// when alpha reaches 0 and is cleared as soon as fading in starts.
		if (btn!!.important) {
			if (alpha < 1) {
				isHidden = false
				alpha = min(1.f, alpha + 0.05f)
			}
		} else if (alpha > 0) {
			alpha = max(0.f, alpha - 0.05f)
			if (alpha <= 0) {
				isHidden = true
			}
		}

		if (isHidden) return

		// The circles spin in opposite directions at different rates; the dots spin faster than
		// either.
		circ1.zRotation += 0.02f
		circ2.zRotation -= 0.031425927f

		dots.zRotation += 0.06f
	}

	companion object {

		private val dots_step: Float
		private var dots_n = 2

		/**
		 * The step is computed once here, so it does not follow later changes to dots_n.
		 */
		init {
			dots_step = MathUtils.PI.f * 2f / dots_n.f
		}
	}

}
