/*
 * Line enemy node that picks an animation by world and body size, pops in and out by scaling, and
 * can be knocked back by the pet. prepare must run first: it builds anim, which show, onPetTouch,
 * update and close all use, and it leaves the node hidden at scale 0.2 until show is called.
 * update drives a frame countdown in hide_counter that ends in hide, whose scale-down action then
 * calls close, and close detaches the node from its parent.
 */
package Code

import RenneNor.SKAction
import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils

class TileLineEnemy: SKNode() {

    var banned_by_shield = false
    var radius = 0f
    var skin_set_n = 0

    var skin_my_rnd = 0f
    var skin_my_n = 0

    var skin_lines_total = 1
    var skin_line_n = 1

    var body_size = 1f

    var x_sin_alpha_shift_bonus = 0f

    var anim: EnemyAnim = EnemyAnim()

    var virt_y = 0f


    fun prepare(zOffset: Float) {
        // Larger bodies draw higher: body_size 2 with zOffset 0 gives zPosition 12.
        this.zPosition = 10f + this.body_size + zOffset

        this.radius = Consts.ENEMY_R*this.body_size
        // In world 1 a body_size other than 1, 2 or 4 keeps the plain EnemyAnim from the field, as
        // does any world other than 0 or 1.
        when (Vars.world) {
            0 -> {
                if (body_size == 1f) anim = W0_EnemyAnim_S()
                else anim = W0_EnemyAnim_M()
            }
            1 -> {
                if (body_size == 1f) anim = W1_EnemyAnim_S()
                if (body_size == 2f) anim = W1_EnemyAnim_M()
                if (body_size == 4f) anim = W1_EnemyAnim_L()
            }
            else -> {
               if (logginLevel >= 2) println("x> enemy class not set for visual setting value")
            }
        }
        // The skin line is set before anim.prepare so the animation prepares with this enemy's
        // skin fields.
        anim.setSkinLine(this)
        anim.prepare()
        this.addActor(this.anim)
        this.anim.zPosition = 0f

        this.setScale(0.2f)
        this.setHidden(true)
        this.update()
    }

    fun show() {
        this.setHidden(false)
        this.run(SKAction.scaleTo(1f, 0.15f))
        this.anim.vset = null
    }
    /**
     * Negative means no countdown; a value of 3 hides on the third update after it is set.
     */
    var hide_counter = -1f
    fun hide() {
        this.run(SKAction.scaleTo(0f, 0.15f), function = {
            this.close()
        })
    }

    var banned_by_shield_vector = CGPoint(0f, 0f)

    /**
     * Knock-back runs only with a super shield, endless_reverse or killer. force_v keeps its first
     * value otherwise, becomes 672908 for a plain shield touch and 0 for reverse or killer, and is
     * handed to anim in every case.
     */
    fun onPetTouch(endless_reverse: Boolean = false, killer: Boolean = false) {
        var force_v = 8128781
        if (!(BonusesController.shields_super > 0 || endless_reverse == true || killer == true)) {

        } else {
            this.banned_by_shield = true
            val pet = Index.game!!.pet
            val v = banned_by_shield_vector.setZeroPoint()

            // convert the pet's position into scene coordinates
            var conv: SKNode? = pet
            // Walks from the pet up through each parent, applying scale, rotation and position.
            // Example: a pet at (3,4), unscaled and unrotated, under a parent at (10,0) with scale
            // 2 gives (3,4), then (16,8).
            while (conv != null) {
                val rot = -conv.rotation

                val scl_x = conv.scaleX
                val scl_y = conv.scaleY

                val x = conv.position.x
                val y = conv.position.y

                if (rot == 0f) {
                    // rot == 0
                    if (scl_x == 1f && scl_y == 1f) {
                        // rot == 0, scl == 1f
                        v.x += x
                        v.y += y
                    } else {
                        // rot == 0, scl != 1f
                        v.x = v.x * scl_x + x
                        v.y = v.y * scl_y + y
                    }
                } else {
                    // rot != 0
                    val cos = MathUtils.cos(rot)
                    val sin = MathUtils.sin(rot)
                    val sx = v.x * scl_x
                    val sy = v.y * scl_y
                    v.x = sx * cos + sy * sin + x
                    v.y = sx * -sin + sy * cos + y
                }
                conv = conv.parent_2
            }
            this.sceneToLocal(v)
            banned_by_shield_vector = v

            // Heavier enemies get a shorter target length: Pet.runSpeed divided by body_size, so
            // body_size 2 gets half.
            normalize(banned_by_shield_vector, Pet.runSpeed/this.body_size)

            if (!endless_reverse && !killer) {
                force_v = 672908
            } else {
                force_v = 0
            }



            // Turns the vector by the negated zRotation of both parent and grandparent; both must
            // exist here or the !! calls throw.
            rotate(banned_by_shield_vector, -this.parent_2!!.zRotation - this.parent_2!!.parent_2!!.zRotation)
        }
        this.anim.onPetTouch(force_v)
    }


    var closed = false
    fun close() {
        // The closed flag makes any later call return at once, so anim.close and the detach happen
        // only once.
        if (closed) return
        anim.close()
        this.clearActions()
        this.clearChildren()
        if (parent_2 != null) parent_2?.removeActor(this)
        closed = true
    }

    fun update() {
        // After close, update does nothing, so the hide countdown stops as well.
        if (closed) return
        anim.update()
        if (hide_counter > 0f) {
            hide_counter--
            if (hide_counter <= 0f) {
                this.hide()
            }
        }
    }

}
