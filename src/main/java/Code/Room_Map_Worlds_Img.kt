/*
 * Draws one world's face on the map as body and eyes sprites inside a shared container, and
 * animates that container. prepare picks both textures by world number, builds the node tree and
 * runs a first update; update is then called repeatedly until close. Blinking and the countdown to
 * a shake advance only while Vars.world equals this face's world. Rotation switches between an
 * idle sway and a decaying shake, and the vertical bob always runs.
 */
package Code

import AllaRio.ScaleYToAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.math.MathUtils
import kotlin.math.PI

class Room_Map_Worlds_Img : SKNode() {
    companion object {
        /**
         * Peak vertical bob offset, before it is scaled by the world factor and
         * Visual.set.bgpart_speed.
         */
        private val anim_move_y_max = Consts.SIZED_FLOAT(2f)
    }

    private var anim_rotation_counter: Float
    private var anim_move_y_counter: Float
    private var anim_shake_counter = 0f
    private var anim_shake_power = 0.1f
    private var anim_shake_sin_power = 0.1f
    private var anim_shake_sin_a = 0f
    private var cSet: VisualSet? = null
    /**
     * Set once by close; after that update returns at once and a pending blink will not reopen the
     * eyes.
     */
    var closed = false
        private set
    private var worldNumber = 0
    private var blinker_counter = 60
    private var y_move_counter = PI.toFloat().f * 2f * Mate.random()
    private val cont = SKNode()
    private val body = SKSpriteNode()
    val eyes = SKSpriteNode()

    /**
     * Arms the next shake with a strength of 0.15 to 0.2 of random sign, after a wait of 10 to 610
     * countdown steps. The swing restarts at 0.6 and decays by 0.99 per update, so it falls below
     * 0.02 and re-arms after about 338 updates.
     */
    fun reset_anim_shake() {
        this.anim_shake_power = 0.15f + Mate.random() * 0.05f
        this.anim_shake_power *= (if (Mate.random() > 0.5f) 1 else -1).toFloat()
        this.anim_shake_counter = Mate.random() * 600f + 10f
        this.anim_shake_sin_power = 0.6f
        this.anim_shake_sin_a = 0f
        this.anim_rotation_counter = 0f
    }

    /**
     * Random starting phases keep several faces from swaying and bobbing in step; the shake values
     * set here are replaced by reset_anim_shake in prepare.
     */
    init {
        this.anim_rotation_counter = Mate.random() * PI.toFloat().f * 2f
        this.anim_move_y_counter = Mate.random() * PI.toFloat().f * 2f
        this.anim_shake_counter = 600f
        this.anim_shake_power = 0.1f
        this.anim_shake_sin_power = this.anim_shake_power
    }

    fun prepare(worldNumber: Int) {
        this.worldNumber = worldNumber
        this.zPosition = -50f
        this.position.y = Consts.SIZED_FLOAT(960f, useSafeArea = true) + Consts.SCREEN_PADDING_BOTTOM
        this.body.setTexture(TexturesController.get("w" + worldNumber + "_map_face_body"))
        this.body.size = Consts.SIZE_512
        this.body.colorBlendFactor = 1f
        this.eyes.setTexture(TexturesController.get("w" + worldNumber + "_map_face_eyes"))
        this.eyes.size = Consts.SIZE_256
        // Per-world eye offset; other worlds leave the eyes' y unchanged.
        if (worldNumber == 1) {
            this.eyes.position.y = -Consts.SIZED_FLOAT(30f)
        }
        if (worldNumber == 2) {
            this.eyes.position.y = -Consts.SIZED_FLOAT(50f)
        }
        if (worldNumber == 1000) {
            this.eyes.position.y = -Consts.SIZED_FLOAT(50f)
        }
        this.addActor(cont)
        this.cont.addActor(this.body)
        this.cont.addActor(this.eyes)
        this.body.zPosition = 0f
        this.eyes.zPosition = 1f
        // The shake is armed before the first update, which passes true through to the first
        // colour tween.
        this.reset_anim_shake()
        this.update(true)
    }

    fun close() {
        if (this.closed) {
            return
        }
        Mate.removeAllNodes(this)
        this.cSet = null
        this.closed = true
    }

    fun update(z: Boolean = false) {
        var currentWorldFactor = 1f
        if (this.closed) {
            return
        }
        // This is a reference comparison, so the tint is redone only when a different set object
        // is assigned, not when the current set's fields change.
        if (this.cSet !== Visual.set) {
            this.cSet = Visual.set
            Visual.tweenSpriteNodeColor(this.body, this.cSet!!.map_enemy_color, z)
        }
        if (Vars.world == this.worldNumber) {
            // After each blink 180 updates must pass; then each update has a 1% chance, so about
            // 100 more updates pass on average.
            if (this.blinker_counter > 0) {
                this.blinker_counter -= 1
            } else if (Mate.random() < 0.01f) {
                // drop a blink that is still running before starting a new one
                val actions = this.eyes.getActions()
                if (actions != null) {
                    for (i in 0 until actions.size) {
                        if (actions[i].name == "scaleYTo") {
                            this.eyes.removeAction(actions[i])
                            break
                        }
                    }
                }
                val closeEyes = ScaleYToAction()
                closeEyes.setScale(0f)
                closeEyes.setDuration(0.08f)
                // Closes the eyes in 0.08 s, then reopens them in 0.08 s unless close ran in the
                // meantime.
                this.eyes.run(closeEyes, function = {
                    if (!this.closed) {
                        val openEyes = ScaleYToAction()
                        openEyes.setScale(1f)
                        openEyes.setDuration(0.08f)
                        this.eyes.run(openEyes)
                    }
                })
                this.blinker_counter = 180
            }
            this.anim_shake_counter -= 1f
        }
        if (this.anim_shake_counter < 0f) {
            this.anim_shake_sin_power *= 0.99f
            this.anim_shake_sin_a += this.anim_shake_sin_power * 0.15f
            // Each step averages the current angle with the new swing value, so the rotation eases
            // halfway toward it on every update instead of jumping.
            this.cont.setZRotation((this.cont.getZRotation() + this.anim_shake_power * MathUtils.sin(this.anim_shake_sin_a) * this.anim_shake_sin_power) * 0.5f)
            if (this.anim_shake_sin_power < 0.02f) {
                this.reset_anim_shake()
            }
        } else {
            this.anim_rotation_counter += 0.02f
            // For the idle sway the phase advances 0.02 per update, giving one cycle about every
            // 314 updates with a target peak of 0.03.
            this.cont.setZRotation((this.cont.getZRotation() + MathUtils.sin(this.anim_rotation_counter) * 0.03f) * 0.5f)
        }
        this.anim_move_y_counter += 0.03141593f
        val f = if (Vars.world != this.worldNumber) 0.2f else currentWorldFactor
        // The phase step of about pi/100 gives one bob cycle per 200 updates. The position moves
        // 10% of the way toward its target on each update, and faces of other worlds bob at 0.2 of
        // the height.
        this.cont.position.y = ((this.cont.position.y * 9f) + (f * anim_move_y_max * MathUtils.sin(this.anim_move_y_counter) * Visual.set.bgpart_speed)) * 0.1f
    }
}
