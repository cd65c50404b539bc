/*
 * A GUI sprite node that flies toward a target and then closes, optionally leaving trail particles
 * each frame. Building it creates the sprite and attaches and registers the node with Gui_Thrower,
 * so callers then place, aim and activate particles, and Gui_Thrower.update calls update every
 * frame. update either starts a one-shot move action toward a fixed point or steers toward a node
 * each frame. When play stops or need_hide is set, it instead fades the sprite and closes without
 * the callback. close detaches and unregisters the object and runs callOnClose at most once.
 */
package Code

import RenneNor.SKAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

import kotlin.math.sqrt

class Gui_ThrowerObject(width: Float, height: Float? = null, texture: String) : SKNode() {
    /**
     * A null height makes the sprite square.
     */
    private val sprite = SKSpriteNode().apply {
        setTexture(TexturesController.get(texture))
        size.width = width
        size.height = height ?: width
        this@Gui_ThrowerObject.addActor(this)
    }.also {
        // Inside also, this is the thrower object itself, so it is attached and registered before
        // place or any aim call.
        Gui_Thrower.cont.addActor(this)
        Gui_Thrower.OBJ.add(this)
    }
    
    private var aim_static_point: CGPoint? = null
    private var aim_static_duration = 0.0
    private var aim_dynamic_node: SKNode? = null
    /**
     * Counted in update calls, which means frames, before aiming starts.
     */
    private var aim_delay = 0
    private var aim_dynamic_speed = 1f
    private var aim_static_scale = 1f
    private var aimed_to_dynamic = false
    private var aimed_to_static = false
    
    fun place(x: Float = 0f, y: Float = 0f, zPos: Float? = null, alpha: Float = 1f) {
        position.x = x
        position.y = y
        // Global z is changed only when zPos is given.
        zPos?.also { Mate.setNodeGlobalZPos(node = this, global = zPos)}
        setAlpha(alpha)
    }
    
    /**
     * Only stores the target and clears dynamic aiming; the move starts in a later update once
     * aim_delay reaches 0. The duration is seconds per SCENE_HEIGHT of distance.
     */
    fun aim_to_static(aim_static_point: CGPoint, aim_static_scale: Float, aim_static_duration: Double, aim_delay: Int) {
        this.aim_static_point = aim_static_point
        this.aim_delay = aim_delay
        this.aim_static_duration = aim_static_duration
        this.aim_static_scale = aim_static_scale
        aimed_to_dynamic = false
        aimed_to_static = true
    }
    
    private var pushed = false
    private var push_speed_x = 0f
    private var push_speed_y = 0f
    private var push_speed_f = 1f
    private var push_alpha_speed = 0f
    private var push_alpha_f = 1f
    private var push_duration = 0
    
    private var particles_intensity = 3
    private var particles_parent: SKNode? = null
    private var particles_drop_radius = 0f
    private var particles_activated = false
    fun activate_particles(particles_drop_radius: Float = 0f, particles_intensity: Int = 1, particles_parent: SKNode? = null) {
        this.particles_intensity = particles_intensity
        this.particles_parent = particles_parent
        this.particles_drop_radius = particles_drop_radius
        particles_activated = true
    }
    
    private var closed = false
    var callOnClose: (() -> Unit)? = null
    fun close() {
        // Repeated calls do nothing, and the callback is cleared after it runs, so it fires at
        // most once.
        if (closed) return
        closed = true
        
        aim_static_point = null
        aim_dynamic_node = null
    
        // The object is stripped, detached and removed from OBJ before the callback runs, so the
        // callback sees it already unregistered.
        clearActions()
        Mate.removeAllNodes(this)
        parent?.removeActor(this)
        Gui_Thrower.OBJ.remove(this)
        callOnClose?.also { it(); callOnClose = null }
    }
    var need_hide = false
    var hide_on_game_stop = true
    fun update() {
        if (closed) return
        // Active when the object ignores game stop and is not hidden, or when play runs, the pet
        // is not failing and the object is not hidden; otherwise it fades.
        if ((!hide_on_game_stop && !need_hide) || (Vars.inGame && !Pet.onFail && !need_hide)) {
            if (pushed) {
                // While pushed, each frame scales the velocity by push_speed_f, moves the node and
                // adjusts alpha. At zero the push ends, and the object closes unless both aim
                // flags are set.
                push_duration--
                if (push_duration > 0) {
                    push_speed_x *= push_speed_f
                    push_speed_y *= push_speed_f
                    position.x += push_speed_x
                    position.y += push_speed_y
                    setAlpha((getAlpha() + push_alpha_speed) * push_alpha_f)
                    if (push_duration == 0) {
                        pushed = false
                        if (!(aimed_to_dynamic && aimed_to_static)) close()
                    }
                }
                if (push_duration == 0) {
                    pushed = false
                    if (!(aimed_to_dynamic && aimed_to_static)) close()
                }
            }
            when {
                (aimed_to_dynamic || aimed_to_static) -> if (aim_delay > 0) aim_delay--
                    else {
                        // aim_delay drops by one per frame, and aiming begins on the first frame
                        // it is already 0.
                        when {
    
                            aimed_to_static -> {
                                val x = aim_static_point!!.x - position.x
                                val y = aim_static_point!!.y - position.y
                                // Duration grows with distance, so speed stays constant. Example:
                                // 0.8 s over half of SCENE_HEIGHT gives 0.4 s.
                                val d = aim_static_duration * sqrt(x*x + y*y).d / Consts.SCENE_HEIGHT.d
                                // Arrival runs close, which fires callOnClose.
                                aim_static_point!!.also { run(
                                    SKAction.moveTo(it.x, it.y, duration = d.f),
                                    function = { close() }
                                ) }
                                if (aim_static_scale != 1f) {
                                    run(SKAction.scaleTo(aim_static_scale, d.f))
                                }
                                // Clearing the flag stops the action from being started again next
                                // frame; return skips this frame's particles.
                                aimed_to_static = false
                                return
                            }
                            
                            aimed_to_dynamic -> {
                                // The target's position is walked up to scene space and then into
                                // this node's parent space.
                                val node = aim_dynamic_node!!
                                val pos = CGPoint.zero
                                val parentNode = parentNode!!
                                generateSequence(node) { it.parentNode }.forEach { curr ->
                                    curr.apply {
                                        // отталкиваемся от текущего уровня и собираем в него точку
                                        val a = -rotation
                                        val sx = scaleX
                                        val sy = scaleY
                                        val x = position.x
                                        val y = position.y
            
                                        if (a == 0f) {
                                            if (sx == 1f && sy == 1f) {
                                                pos.x += x
                                                pos.y += y
                                            } else {
                                                pos.x = pos.x * sx + x
                                                pos.y = pos.y * sy + y
                                            }
                                        } else {
                                            val cos = com.badlogic.gdx.math.MathUtils.cos(a)
                                            val sin = com.badlogic.gdx.math.MathUtils.sin(a)
                                            val tx = pos.x * sx
                                            val ty = pos.y * sy
                                            pos.x = tx * cos + ty * sin + x
                                            pos.y = tx * -sin + ty * cos + y
                                        }
                                    }
                                }
        
                                parentNode.sceneToLocal(pos)
                                // Moves 5% of the way toward the target, e.g. from 0 toward 100
                                // gives 5, before the speed-scaled step below.
                                position.x = (position.x*19f + pos.x) * 0.05f
                                position.y = (position.y*19f + pos.y) * 0.05f
        
                                val x = pos.x - position.x
                                val y = pos.y - position.y
                                // Squared distances avoid a square root; the object closes within
                                // SIZED_FLOAT(10).
                                if (x*x + y*y < minDist2) close()
                                else {
                                    position.x += x * 0.05f * aim_dynamic_speed
                                    position.y += y * 0.05f * aim_dynamic_speed
                                }
                            }
                        }
    
                    }
            }
            // particles_intensity particles are dropped per active frame.
            if (particles_activated && particles_intensity > 0) for (i in 1..particles_intensity) dropParticle()
        } else {
            // If a static move was already running, it is stopped and the flag re-armed, so a
            // later active frame starts a fresh move from the current spot.
            if (aim_static_point != null && !aimed_to_static) {
                clearActions()
                aimed_to_static = true
            }
            // Alpha falls by 10% per frame, so from 1 it drops below 0.02 after 38 frames. The
            // callback is cleared so a hidden object grants nothing.
            sprite.setAlpha(sprite.getAlpha() * 0.9f)
            if (sprite.getAlpha() < minAlpha) {
                callOnClose = null
                close()
            }
        }
            
    }
    
    
    fun getRandomParticlePos(): CGPoint {
        // A zero radius puts particles at the node's origin.
        return if (particles_drop_radius == 0f) CGPoint.zero
        else {
            // случайная точка в радиусе
            val partPosA = MathUtils.PI.f * 2f * Mate.random()
            // Random angle, and a distance up to the radius scaled by this node's x scale.
            val d = particles_drop_radius * Mate.random() * getXScale()
            val partPosX = MathUtils.sin(partPosA) * d
            val partPosY = d * MathUtils.cos(partPosA)
            CGPoint(partPosX, partPosY)
        }
    }
    
    /**
     * Picks one of the three trail textures with roughly equal chance.
     */
    fun getRandomParticleTexture() = Mate.random().let {
        when {
            (it < 0.33f) -> particleT1
            it < 0.66f -> particleT2
            else -> particleT3
        }
    }
    
    fun dropParticle() {
        if (closed) return
        // A detached object drops no particles.
        parent ?: return
        ParticlesController.nextParticle.apply {
            // With particles_parent, this node's origin plus the offset is walked up to scene
            // space and converted into that parent. Without one, the particle joins this node's
            // parent at this node's position plus the offset.
            particles_parent?.also { particlesParent ->
                prepare(getRandomParticleTexture(), particlesParent)
                val pos = getRandomParticlePos()
                generateSequence<SKNode>(this@Gui_ThrowerObject) { it.parentNode }.forEach { curr ->
                    
                    curr.apply {
                        // отталкиваемся от текущего уровня и собираем в него точку
                        val a = -rotation
                        val sx = scaleX
                        val sy = scaleY
                        val x = position.x
                        val y = position.y
                        
                        if (a == 0f) {
                            if (sx == 1f && sy == 1f) {
                                pos.x += x
                                pos.y += y
                            } else {
                                pos.x = pos.x * sx + x
                                pos.y = pos.y * sy + y
                            }
                        } else {
                            val cos = com.badlogic.gdx.math.MathUtils.cos(a)
                            val sin = com.badlogic.gdx.math.MathUtils.sin(a)
                            val tx = pos.x * sx
                            val ty = pos.y * sy
                            pos.x = tx * cos + ty * sin + x
                            pos.y = tx * -sin + ty * cos + y
                        }
                    }
                }
                particlesParent.sceneToLocal(pos)
                setPos(pos.x, pos.y)
            } ?: kotlin.run {
                val texture = getRandomParticleTexture()
                val parentNode = this@Gui_ThrowerObject.parentNode!!
                prepare(texture, parentNode)
                getRandomParticlePos().let {
                    setPos(it.x + this@Gui_ThrowerObject.position.x, it.y + this@Gui_ThrowerObject.position.y)
                }
            }
            // White, fully blended tint, a lifetime of 1 and a random start scale from 0.75 to
            // 1.25, with scale and alpha factors below 1.
            setColor(Color.WHITE); colorBlendFactor = 1f; lifeTime = 1f; setScale(0.75f + Mate.random() * 0.5f); scaleF = 0.95f; alphaF = 0.9f
        }
    }
    
    companion object {
        /**
         * Alpha below which a fading object closes.
         */
        private var minAlpha = 0.02f
        private var particleT1 = "w0_pet_trail_part_1"
        private var particleT2 = "w0_pet_trail_part_2"
        private var particleT3 = "w0_pet_trail_part_3"
        /**
         * Squared so it compares directly with squared distances.
         */
        private val minDist2 = Consts.SIZED_FLOAT(10f) * Consts.SIZED_FLOAT(10f)
    
        private val pushSpeedF = Consts.SIZED_FLOAT(10f)
    }
}
