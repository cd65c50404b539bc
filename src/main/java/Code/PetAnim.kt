/*
 * Builds and animates a layered pet sprite: a body with skin and item layers, a face, eyes and two
 * glow sprites. prepare reads the current MarkSet and Visual.set to colour, scale and show or hide
 * these parts, calls the addAnimations hook and freezes the animators in A into A_values. Each
 * update then pulses glowB, steps those animators, drops run particles, tweens the glows toward a
 * newly swapped Visual.set and reveals or hides the eyes as unlocks change. apply_markset should
 * run before prepare so the face colour factor is applied, and prepare must run before update,
 * resetAnim or close, which read A_values.
 */
package Code

import AllaRio.SKAlphaAction
import AllaRio.SKBlendColorAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction
import kotlin.math.min

open class PetAnim : SKNode() {

    companion object {
        @JvmField
        var hq_texture_size_f: Float = 4.0f

        @JvmField
        val color_angry = Color().apply {
            Color.rgb888ToColor(this, 0xFF2D2D)
            a = 1F
        }
        @JvmField
        val color_normal = Color(Color.WHITE)
    }

    //values

    @JvmField
    var curr_skin = 0

    /**
     * Phase in radians, advanced by 0.02 each update and fed to cos to pulse glowB.
     */
    @JvmField
    var glowB_alpha_counter = 0f

    /**
     * When true, prepare skips the eyes_unlocked check and checkUpgrades returns at once.
     */
    @JvmField
    var ignore_upgrade_check = false
    /**
     * The renamed accessors keep their JVM signatures apart from the explicit is_locked() and
     * set_locked() functions below.
     */
    var is_locked = false
        @JvmName("is_lockedGet") get
        @JvmName("is_lockedSet") set

    fun is_locked(): Boolean = is_locked
    fun set_locked(value: Boolean) { is_locked = value }

    var markset: MarkSet? = null
    /**
     * Copied from the MarkSet in prepare; when true, tweenColorToKey leaves the skin blend factor
     * alone unless forced.
     */
    private var markset_skin_no_color_blend = false

    var skin_arms_color: Color? = null
        private set
    var skin_arms_no_color_change = false
        private set
    var skin_eyes_color: Color? = null
        private set
    /**
     * Set from the MarkSet or the dot bonus; it forces the eyes hidden in prepare and is part of
     * the target state checkUpgrades compares against.
     */
    private var skin_no_eyes = false

    @JvmField
    var vset: VisualSet? = null

    var world = 0

    @JvmField
    var runParticleT1 = ""
    @JvmField
    var runParticleT2 = ""
    @JvmField
    var runParticleT3 = ""

    /**
     * Animators by name; a second addAnimatorTo with the same name replaces the first.
     */
    @JvmField
    var A = mutableMapOf<String, Animator>()
    /**
     * Snapshot of A taken at the end of prepare; animators added after that are not updated, reset
     * or closed through it.
     */
    lateinit var A_values: Array<Animator>

    //body

    @JvmField
    var _color: Color = Color.WHITE
    @JvmField
    val body = SKSpriteNode()
    @JvmField
    val face = SKSpriteNode()
    @JvmField
    val eyes = SKNode()
    @JvmField
    val eyes_anim = SKNode()
    @JvmField
    var eyes_anim_scale = 1f
    @JvmField
    val skin = SKSpriteNode()
    @JvmField
    val item = SKSpriteNode()

    //glows

    @JvmField
    val glowA = SKSpriteNode()
    @JvmField
    val glowB = SKSpriteNode()
    /**
     * Ceiling for glowB alpha, applied in prepare and on every pulse.
     */
    var glowB_alpha_f = 1f

    @JvmField
    var in_game = true
    var with_idle_anim = true
    var with_animations = true

    var skin_eyes_anim_x_f = 1f
        private set
    var skin_eyes_anim_y_f = 1f
        private set
    /**
     * Multiplier on the face colour, set only by apply_markset and read when the face is coloured
     * in prepare and on a visual-set change.
     */
    private var skin_face_color_f = 1f

    open fun prepare(integer: Int? = null, in_game: Boolean = true) {
        this.in_game = in_game

        // In game the pet carries an opaque black light; out of game the idle animation is
        // switched off.
        if (in_game) {
            LightController.addLight(this, Color().apply {
                Color.rgb888ToColor(this, 0x000000)
                a = 1F
            }, -25f)
        } else {
            with_idle_anim = false
        }

        vset = Visual.set

        // Visual.set must be non-null here, or the !! throws.
        glowA.size.width = vset!!.petglow_size
        glowA.size.height = vset!!.petglow_size
        glowA.alpha = vset!!.petglow_alpha
        glowA.color = vset!!.petglow_color
        glowA.colorBlendFactor = 1f
        glowA.hidden = (glowA.alpha == 0f)
        glowA.zPosition = -1f

        // cpy keeps mul from altering the colour stored in the shared visual set.
        val face_color = vset!!.petface_color.cpy()
        face_color.mul(skin_face_color_f)

        face.color = face_color
        face.colorBlendFactor = 1f
        face.hidden = markset?.visual_hide_face ?: false

        skin.color = Color().apply {
            Color.rgb888ToColor(this, markset?.visual_skin_angry_color ?: 0xFF2D2D)
            a = 1F
        }

        // A blend factor of 0 shows the skin texture untinted until tweenColorToKey raises it
        // toward skin.color.
        skin.colorBlendFactor = 0f

        markset_skin_no_color_blend = markset?.visual_no_color_blend ?: false
        skin_no_eyes = markset?.visual_hide_eyes ?: false

        if (in_game) {
            skin.color = Color().apply {
                Color.rgb888ToColor(this, markset?.visual_skin_angry_color ?: 0xFF2D2D)
                a = 1F
            }

            skin.colorBlendFactor = 0f

            addActor(glowA)

            setScale(Pet.scale)
            set_eyes_scale(Pet.scale)

            // The dot bonus hides every SKNode child of body, which includes the skin and item
            // that set_skin added, and turns the eyes off.
            if (MarkBonus.dot) {
                val children = body.children
                if (children != null) {
                    for (i in 0 until children.size) {
                        (children.get(i) as? SKNode)?.hidden = true
                    }
                }
                skin_no_eyes = true
            }
        } else {
            skin.color = Color().apply {
                Color.rgb888ToColor(this, 0xFFFFFF)
                a = 1F
            }

            skin.colorBlendFactor = 0f

            // The Boolean under "dot" must be present and true.
            val dot = (markset?.bonus?.get_value("dot")) as? Boolean
            if (dot == true) {
                val children = body.children
                if (children != null) {
                    for (i in 0 until children.size) {
                        (children.get(i) as? SKNode)?.hidden = true
                    }
                }
                skin_no_eyes = true
                setScale(MarkBonus.DOT_SCALE * hq_texture_size_f)
            } else {
                // Without dot, a Double pet_size scales the node. For example, 0.5 gives scale
                // 2.0, eye scale 1.3 and eyes_anim_scale 0.5.
                val size = (markset?.bonus?.get_value("pet_size")) as? Double
                if (size != null) {
                    setScale(size.getF() * hq_texture_size_f)
                    set_eyes_scale(size.getF())
                } else {
                    setScale(hq_texture_size_f)
                }
            }
        }

        // At -0.5, glowB sits above glowA at -1 and below the body.
        glowB.zPosition = -0.5f
        addActor(glowB)
        glowB.alpha = glowB_alpha_f
        glowB.color = vset!!.petglow_color
        glowB.colorBlendFactor = 1f

        // Locked eyes start hidden in game; later changes are animated by checkUpgrades.
        if ((!ignore_upgrade_check) && in_game) {
            eyes.hidden = !BonusesController.eyes_unlocked
        }

        // Applied after the unlock check so a no-eyes skin wins over an unlock.
        if (skin_no_eyes) {
            eyes.hidden = true
        }

        addAnimations()

        A_values = A.values.toTypedArray()
    }

    open fun addAnimations() {

    }

    /**
     * A colour is only replaced when the set supplies it, so earlier values survive a set without
     * them. The arms flag falls back to false, and the face factor changes only when setFaceColor
     * is true.
     */
    fun apply_markset(set: MarkSet? = null, setFaceColor: Boolean = true) {
        val arms = set?.visual_arms_color
        if (arms != null) {
            skin_arms_color = Color().apply {
                Color.rgb888ToColor(this, arms)
                a = 1F
            }
        }

        val eyes = set?.visual_eyes_color
        if (eyes != null) {
            skin_eyes_color = Color().apply {
                Color.rgb888ToColor(this, eyes)
                a = 1F
            }
        }

        skin_arms_no_color_change = set?.visual_arms_no_angry ?: false

        if (setFaceColor) {
            skin_face_color_f = set?.visual_face_color_f ?: 1f
        }
    }

    fun set_skin(skin: Int, world: Int, ext: String, scale: Float, set: MarkSet?) {
        // For world 2, skin 5 and ext "_hq" this looks up "w2_pet_skin_5_hq" and
        // "w2_pet_item_5_hq".
        val skin_str = "w${world}_pet_skin_${skin}${ext}"
        val item_str = "w${world}_pet_item_${skin}${ext}"

        run {
            val texture = TexturesController.tryGet(skin_str)
            if (texture != null) {

                TexturesController.putInSpriteNode(
                        node = this.skin,
                        texture = texture,
                        sizeF = scale
                )

                this.skin.hidden = false
                this.skin.zPosition = set?.visual_zpos_skin ?: 0.01f
                body.addActor(this.skin)
            } else {
                // A missing texture hides the layer instead of failing.
                this.skin.hidden = true
            }
        }

        run {
            val texture = TexturesController.tryGet(item_str)
            if (texture != null) {

                TexturesController.putInSpriteNode(
                        node = this.item,
                        texture = texture,
                        sizeF = scale
                )

                this.item.hidden = false
                // The default z of 0.035 draws the item above the skin's default 0.01.
                this.item.zPosition = set?.visual_zpos_item ?: 0.035f
                body.addActor(this.item)
            } else {
                this.item.hidden = true
            }
        }

        skin_eyes_anim_x_f = set?.visual_eyes_anim_x_f ?: 1f
        skin_eyes_anim_y_f = set?.visual_eyes_anim_y_f ?: 1f
    }

    /**
     * Eyes partly cancel the parent scale. Scale 1 leaves them at 1 and scale 2 gives 1 + (0.5 -
     * 1) * 0.3 = 0.85. Scale 0.25 would give 1.9, capped at 1.3.
     */
    fun set_eyes_scale(scale: Float) {
        eyes.setScale(min(1f + ((1/scale) - 1f) * 0.3f, 1.3f))
        eyes_anim_scale = min(1.getF(), scale)
    }

    //core

    open fun close() {
        if (in_game) {
            LightController.remLight(this)
        }
        // Animators are closed before A is cleared, and skin and item textures are disposed last.
        A_values.forEach { it.close() }
        A.clear()
        Mate.removeAllNodes(this)
        markset = null
        skin.dispose()
        item.dispose()
    }

    open fun update() {
        // A locked pet skips the whole frame, including the light update and the glow pulse.
        if (is_locked) {
            return
        }

        if (in_game) {
            LightController.updateLight(this)
        }

        glowB_alpha_counter += 0.02f
        // The cosine keeps alpha between 0.4 and 1.0 before glowB_alpha_f is applied.
        glowB.alpha = (0.7f + MathUtils.cos(glowB_alpha_counter) * 0.3f) * glowB_alpha_f

        updateAnim()
        checkRunParticlesDrop()

        // Identity check, so only a swapped Visual.set object starts the tweens.
        // tweenColorToKey("normal") nulls vset to force this path on the next frame.
        if (vset !== Visual.set) {
            vset = Visual.set

            Visual.tweenSpriteNodeColor(glowA, vset!!.petglow_color)
            Visual.tweenSpriteNodeAlpha(glowA, vset!!.petglow_alpha)
            Visual.tweenSpriteNodeWidth(glowA, vset!!.petglow_size)
            Visual.tweenSpriteNodeHeight(glowA, vset!!.petglow_size)
            Visual.tweenSpriteNodeColor(glowB, vset!!.petglow_color)

            // While angry the face keeps its black tint instead of taking the new face colour.
            if (!Pet.isAngry()) {
                val face_color = vset!!.petface_color.cpy()
                face_color.mul(skin_face_color_f)
                Visual.tweenSpriteNodeColor(face, face_color)
            }
        }

        checkUpgrades()
    }

    open fun checkUpgrades() {
        if (ignore_upgrade_check) {
            return
        }

        // The target hidden state is "locked in game, or no-eyes skin"; the code acts only when
        // the current state differs. A reveal fades in from 0.5 scale, overshoots to 1.1 and
        // settles at 1.0 over about 0.2 s.
        if (eyes.hidden != (((!BonusesController.eyes_unlocked) && in_game) || skin_no_eyes)) {
            if (eyes.hidden) {
                eyes.hidden = false
                eyes.alpha = 0f
                eyes.setScale(0.5f)
                val a = SKAlphaAction()
                a.alpha = 1f
                a.duration = 0.1f
                eyes.runAction(a)

                val a2 = ScaleToAction()
                a2.setScale(1.1f)
                a2.duration = 0.1f
                eyes.runAction(a2) {
                    val a3 = ScaleToAction()
                    a3.setScale(1.0f)
                    a3.duration = 0.1f
                    eyes.runAction(a3)
                }

            } else {
                val a = SKAlphaAction()
                a.alpha = 0f
                a.duration = 0.1f
                eyes.runAction(a) {
                    // hidden is set only once the 0.1 s fade-out finishes.
                    eyes.hidden = true
                }
            }
        }
    }

    open fun checkRunParticlesDrop() {
        // Two particles per frame while running or launching.
        if ((Pet.onRun) || (Pet.onLaunch)) {
            dropParticle()
            dropParticle()
        }
    }

    //animation

    open fun resetAnim() {
        A_values.forEach {
            it.stopAllAnims()
        }
    }

    open fun updateAnim() {
        A_values.forEach {
            it.update()
        }
    }

    open fun startLaunch() {
        resetAnim()
    }

    open fun startFail() {
        resetAnim()
    }

    open fun startIdle() {
        resetAnim()
    }

    open fun startRun() {
        resetAnim()
    }

    open fun startFlee() {
        resetAnim()
    }

    //color

    open fun tweenColorToKey(key: String = "normal", duration: Float = 0.333f, onComplete: (() -> Unit)? = null, force: Boolean = false) {
        // "normal" and "angry" set a new body tint; any other key keeps _color and only tweens the
        // skin blend back to 0.
        if (key == "normal") {
            _color = color_normal
            vset = null

            // The skin blend is tweened only when the skin is visible and the MarkSet allows
            // blending; force overrides both.
            if (((!markset_skin_no_color_blend) && (!skin.hidden)) || force) {
                val a = SKBlendColorAction()
                a.colorBlendFactor = 0f
                a.duration = duration.getF()
                skin.run(a)
            }
        } else if (key == "angry") {
            _color = color_angry

            run {
                val a = ColorAction()
                // Angry also darkens the face to black.
                a.endColor = Color.BLACK
                a.duration = duration.getF()
                face.run(a)
            }

            if (((!markset_skin_no_color_blend) && (!skin.hidden)) || force) {
                val a = SKBlendColorAction()
                a.colorBlendFactor = 1f
                a.duration = duration.getF()
                skin.run(a)
            }
        } else {
            if (((!markset_skin_no_color_blend) && (!skin.hidden)) || force) {
                val a = SKBlendColorAction()
                a.colorBlendFactor = 0f
                a.duration = duration.getF()
                skin.run(a)
            }
        }

        val a = ColorAction()
        a.endColor = _color
        a.duration = duration.getF()
        if (onComplete != null) {
            // The callback fires when the body colour tween ends, whichever key was used.
            body.runAction(a, function = onComplete)
        } else {
            body.runAction(a)
        }
    }

    //tween

    fun tweenToScale(scale: Float, duration: Float = 0.333f, onComplete: (() -> Unit)? = null) {
        // The target is relative to Pet.scale, so 1.2 with Pet.scale 0.5 scales to 0.6.
        val firScale = scale * Pet.scale
        val a = ScaleToAction()
        a.setScale((firScale))
        a.duration = duration
        if (onComplete != null) {
            runAction(a, function = onComplete)
        } else {
            runAction(a)
        }
    }

    fun addAnimatorTo(node: SKNode, name: String, anim_curve_power: Float? = null, yValue: Float? = null) {
        val animator = Animator()
        animator.attachNode(
                node = node,
                tween_p = anim_curve_power,
                tween_duration = yValue
        )

        A[name] = animator
    }

    /**
     * True only when every animator is paused, and also when there are none.
     */
    fun animatorsPaused(): Boolean {
        var paused = true
        A_values.forEach {
            if (!it.paused) {
                paused = false
            }
        }
        return paused
    }

    fun getRandomParticlePos(): CGPoint {
        // Without a running game the point falls back to the origin.
        val game = Index.game ?: return CGPoint(0f, 0f)
        val pet = game.pet
        val p = pet.getGlobalPos()
        val angle = fPI * 2f * Mate.random()
        // The distance is uniform along the radius, so points cluster toward the pet's centre.
        val dist = pet.radius * Mate.random()
        p.x += MathUtils.sin(angle) * dist
        p.y += MathUtils.cos(angle) * dist

        return p
    }

    fun getRandomParticleTexture(): String {
        val rnd = Mate.random()
        // Each of the three textures gets roughly a third of draws; the last gets the extra 0.01.
        return if (rnd < 0.33f) {
            runParticleT1
        } else if (rnd < 0.66f) {
            runParticleT2
        } else {
            runParticleT3
        }
    }

    fun dropParticle() {
        // Without a running game no particle is taken.
        val game = Index.game ?: return
        val particle = ParticlesController.nextParticle
        particle.prepare(
                tName = getRandomParticleTexture(),
                parentN = game.shifter
        )

        val p = getRandomParticlePos()
        particle.setPos(p.x, p.y)

        particle.color = _color
        particle.colorBlendFactor = 1F

        particle.lifeTime = 10f
        // The random scale lies between 0.75 and 1.25.
        particle.setScale(0.75f + Mate.random() * 0.5f)

        particle.scaleF = 0.95f
        particle.alphaF = 0.925f
    }
}
