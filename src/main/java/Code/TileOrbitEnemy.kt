/*
 * Orbit enemy that circles its tile, with speed and distance optionally driven by sine-based orbit
 * effects, and that flies off once reached. prepare copies the orbit setup and keeps start_speed,
 * start_dist and start_radius as the bases those effects scale. Each update counter-rotates
 * against Vars.gameZRotation, then takes one of three paths: pushed along banned_by_shield_vector
 * after a pet touch, orbiting while not reached, or drifting outward and fading after reached.
 * Closed enemies, and reached ones that have faded to alpha 0, skip update entirely.
 */
package Code

import RenneNor.SKNode
import RenneNor.g_deltaTime

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class TileOrbitEnemy: SKNode() {

    var radius = 0f

    var angle = 0f
        private set

    var dist = 0f
        private set
    var rotSpeed = 0f
        private set
    var speedX = 0f
        private set
    var speedY = 0f
        private set

    var myTile: Tile? = null

    var isReached = false
        private set

    private var anim: EnemyAnim = EnemyAnim()

    var rotSpeedF = 0.1f

    var orbit_symmetry = 1f

    var body_size = 1f

    var banned_by_shield = false
        private set
    var banned_by_shield_vector = CGPoint(0f, 0f)

    var start_speed = 0f
    var start_dist = 0f
    var start_radius = 0f

    var orbit_effect: DCTileOrbit_Effect? = null
    var orbit_effect_d_counter = 0f
    var orbit_effect_s_counter = 0f

    fun prepare(orbitObj: LCTileOrbitEnemy, lcTile: LCTile, tile: Tile) {
        this.zPosition = 10f

        myTile = tile
        this.radius = Consts.ENEMY_R*orbitObj.size
        this.angle = orbitObj.angle
        this.dist = orbitObj.orbit.radius
        this.rotSpeed = orbitObj.orbit.rotation_speed

        this.orbit_symmetry = orbitObj.orbit.symmetry

        this.body_size = orbitObj.size

        start_speed = rotSpeed
        start_dist = dist
        start_radius = radius

        orbit_effect = orbitObj.orbit.effect
        if (orbit_effect != null) {
            if (orbit_effect!!.d_available) {
                // The distance effect's counter starts with a phase from the orbit number and this
                // enemy's number, so enemies on one orbit sit at different points of the sine.
                orbit_effect_d_counter = orbit_effect!!.d_counter_orbit_shift * getF(orbitObj.orbit.n) + orbit_effect!!.d_counter_enemyn_shift * orbitObj.n
            }
        }

        // A body_size other than 1 or 2, or a world other than 0 or 1000, leaves the plain
        // EnemyAnim from the field.
        when (Vars.world) {
            0 -> {
                if (body_size == 1f) anim = W0_EnemyAnim_S()
                if (body_size == 2f) anim = W0_EnemyAnim_M()
            }
            1000 -> {
                if (body_size == 1f) anim = W1000_EnemyAnim_S()
                if (body_size == 2f) anim = W1000_EnemyAnim_M()
            }
            else -> {
                if (logginLevel >= 2) println("x> enemy class not set for visual setting value")
            }
        }
        anim.myTile = myTile
        anim.setSkinOrbit(orbitObj, lcTile)
        anim.prepare()
        this.addActor(this.anim)
        this.anim.zPosition = 10f
        this.update()
    }

    /**
     * Knock-back runs only with a super shield, endless_reverse or killer; force_v keeps its first
     * value otherwise and is passed to anim in every case. The vector is not rotated after
     * normalizing.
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
            // Chains each ancestor's scale, rotation and position to get the pet in scene
            // coordinates, which sceneToLocal then brings into this node's space.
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
                    val cosR = MathUtils.cos(rot)
                    val sinR = MathUtils.sin(rot)
                    val sx = v.x * scl_x
                    val sy = v.y * scl_y
                    v.x = sx * cosR + sy * sinR + x
                    v.y = sx * -sinR + sy * cosR + y
                }
                conv = conv.parent_2
            }
            this.sceneToLocal(v)
            banned_by_shield_vector = v

            // endless_reverse uses a fixed length from Consts.SIZED_FLOAT; other cases use
            // Pet.runSpeed divided by body_size.
            if (endless_reverse) {
                normalize(banned_by_shield_vector, Consts.SIZED_FLOAT(15f, false, false, true))
            } else {
                normalize(banned_by_shield_vector, Pet.runSpeed/this.body_size)
            }

            if (!endless_reverse && !killer) {
                force_v = 672908
            } else {
                force_v = 0
            }
        }
        this.anim.onPetTouch(force_v)
    }

    var hide_counter = -1f
    /**
     * Hiding is a forced endless_reverse touch: the enemy is pushed away and closes once update
     * finds it off screen.
     */
    fun hide() {
        this.onPetTouch(true)
    }


    var closed = false
    /**
     * Drops the tile and effect references and the children; the node itself is not removed from
     * its parent here.
     */
    fun close() {
        if (closed) return
        this.myTile = null
        this.orbit_effect = null
        this.anim.close()
        this.clearChildren()
        closed = true
    }

    fun reached() {
        isReached = true
        // Keeps the direction but caps the magnitude at start_speed, then takes a third: rotSpeed
        // -0.9 with start_speed 0.6 gives -0.198.
        this.rotSpeed = getSign(this.rotSpeed)*min(abs(this.rotSpeed), abs(start_speed) )*0.33f
        // The velocity is perpendicular to the position: at (0,100) with rotSpeed 0.3 it is
        // (150,0).
        this.speedX = this.position.y*5f*this.rotSpeed
        this.speedY = -this.position.x*5f*this.rotSpeed
    }

    fun update() {
        if (closed) return
        if (isReached && this.alpha == 0f) return
        this.setZRotation(-Vars.gameZRotation)
        anim.update()

        if (banned_by_shield) {
            this.position.x -= banned_by_shield_vector.x
            this.position.y -= banned_by_shield_vector.y

            // Closes once the node is off screen by more than twice its radius.
            if (!Mate.nodeOnScreen(this, 2 * this.radius)) {
                this.close()
            }
            return
        }

        if (!isReached) {

            if (myTile != null && myTile!!.prevTile != null && myTile!!.prevTile!!.reached) {
                // Once the previous tile is reached, rotSpeedF moves a fifth of the way to 1 each
                // update: 0.1 becomes 0.28, then 0.424.
                rotSpeedF = (rotSpeedF*4 + 1f) * 0.2f

                anim.zPosition = 11f
            }

            if (orbit_effect != null) {
                if (orbit_effect!!.s_available) {
                    orbit_effect_s_counter += rotSpeedF*0.01f

                    // rotSpeed ends as start_speed times (s_sin_add plus s_sin_f times the sine)
                    // times s_start_f, clamped before the final multiply when the cut is on. The
                    // phase mixes angle, symmetry and the counter.
                    rotSpeed = orbit_effect!!.s_sin_add + orbit_effect!!.s_sin_f * MathUtils.sin(
                            (angle * getSign(start_speed) * orbit_effect!!.s_angle_f * orbit_symmetry) + orbit_effect_s_counter * orbit_effect!!.s_counter_f
                    )
                    rotSpeed *= orbit_effect!!.s_start_f

                    if (orbit_effect!!.s_speed_cut_available) {
                        rotSpeed = max(orbit_effect!!.s_speed_cut_min, min(orbit_effect!!.s_speed_cut_max, rotSpeed))
                    }

                    rotSpeed *= start_speed
                }

                if (orbit_effect!!.d_available) {
                    orbit_effect_d_counter += rotSpeedF*0.01f
                    // dist is first a factor around 1; a d_max or d_min of 0 means no limit.
                    // Example: d_start_f 0.2, sine 1 and start_dist 100 give 120.
                    dist = 1f + orbit_effect!!.d_start_f * MathUtils.sin(
                            (angle * getSign(start_speed) * orbit_effect!!.d_angle_f * orbit_symmetry) + orbit_effect_d_counter * orbit_effect!!.d_counter_f
                    )
                    if (orbit_effect!!.d_max != 0f) dist = min(dist, orbit_effect!!.d_max)
                    if (orbit_effect!!.d_min != 0f) dist = max(dist, orbit_effect!!.d_min)
                    dist *= start_dist

                    // A floor keeps the enemy at least ENEMY_ORBIT[0] out, plus one ENEMY_R per
                    // size step above 1.
                    dist = max( Consts.ENEMY_ORBIT[0] + (body_size - 1) * Consts.ENEMY_R, dist)
                }
            }



            // The angle step scales with rotSpeedF, the global enemy speed factor and frame time.
            this.angle += this.rotSpeed*this.rotSpeedF*BonusesController.enemies_speed_f*g_deltaTime
            // Angle 0 puts the enemy at (0, dist); a small positive angle moves it toward +x.
            this.position.x = this.dist * getF(sin(getD(this.angle)))
            this.position.y = this.dist * getF(cos(getD(this.angle)))

        } else {
            this.position.x += this.speedX*g_deltaTime
            this.position.y += this.speedY*g_deltaTime

            // Each update also scales the position outward, faster along x.
            this.position.x *= 1.075f
            this.position.y *= 1.025f

            // Past half the screen diagonal the enemy fades: from alpha 1 it takes 44 updates to
            // fall below 0.01.
            if (position.x*position.x + position.y*position.y > Consts.SCREEN_DIAGONAL_05*Consts.SCREEN_DIAGONAL_05) {
                this.alpha *= 0.9f
                if (this.alpha < 0.01f) {
                    this.alpha = 0f
                    this.close()
                    return
                }
            }
        }

        // The early returns above skip this countdown for shield-pushed enemies.
        if (hide_counter > 0f) {
            hide_counter--
            if (hide_counter <= 0f) {
                this.hide()
            }
        }
    }

}
