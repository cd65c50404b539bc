/*
 * Builds and animates the world-1 pet figure. prepare() takes the skin from its argument or from
 * the current mark and loads the textures, which outside preview mode get a high-quality suffix
 * and a reciprocal scale. It puts the arms, moon and face under body and the eye in its own eyes
 * branch, sets draw order and visibility from the markset, and only then calls the base prepare.
 * addAnimations() registers named animators in A, which runJump, runBlinking and runIDLEAnim drive
 * by key. update() fires random idle looks and blinks and calls breath(), which eases the moon,
 * the arms and the body scale only while their animators are paused.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction

class W1_PetAnim : PetAnim() {
    
    /**
     * The arm and moon sprites sit inside separate pivot nodes, so animators and breath() rotate
     * the pivot while each sprite's anchor sets the point it turns around.
     */
    private val eye = SKSpriteNode()
    private val armR = SKNode()
    private val armL = SKNode()
    private val moon = SKNode()
    private val moon_sprite = SKSpriteNode()
    private val armR_sprite = SKSpriteNode()
    private val armL_sprite = SKSpriteNode()
    
    /**
     * These are sine phases for breath(). They only ever increase, and only while the matching
     * animators are paused.
     */
    private var breath_counter_arms = 0f
    private var breath_counter_moon = 0f
    
    override fun prepare(_skin: Int?, previewMode: Boolean) {
        
        world = 1
        
        // Outside preview mode the texture name gets a "~x" suffix built from hq_texture_size_f,
        // and the sprite size is scaled by the reciprocal of that factor. For example, a factor of
        // 2 gives sizeF 0.5. Preview mode uses plain names at sizeF 1.
        val preload_ext = if (previewMode) "" else "~x${hq_texture_size_f.i}"
        val ratio = if (previewMode) 1f else 1f / hq_texture_size_f
        
        // Маркер
        if (_skin != null) {
            // An explicit skin argument wins; with null, the current mark from MarksController is
            // used.
            curr_skin = _skin
        } else {
            curr_skin = MarksController.mark_current_get()
        }
        // markset may be null. Later reads fall back through ?: so that a missing markset leaves
        // the moon and arms visible.
        markset = MarksController.get_markset_from_id(curr_skin, world = world)
        apply_markset(markset)
        
        
        // Частицы
        runParticleT1 = "w1_pet_trail_part_1"
        runParticleT2 = "w1_pet_trail_part_2"
        runParticleT3 = "w1_pet_trail_part_3"
    
    
        // Объемное свечение
        TexturesController.putInSpriteNode(glowA, "w1_gradient_radial_pet")
        TexturesController.putInSpriteNode(glowB, "w1_pet_glow")
        
        
        // Тело
        TexturesController.putInSpriteNode(
                body,
                "w1_pet_body${preload_ext}",
                sizeF = ratio
        )
        
        // Скин
        set_skin(curr_skin,1,preload_ext, ratio, markset)
        
        // Лицо
        TexturesController.putInSpriteNode(
                face,
                "w1_pet_face${preload_ext}",
                sizeF = ratio
        )
     
        // Глаза
        TexturesController.putInSpriteNode(
                eye,
                "w1_pet_eye${preload_ext}",
                sizeF = ratio
        )
        
        // eyes_anim sits between eyes and the eye sprite and is lowered by SIZED_FLOAT(4.5). The
        // eyes animator moves it without touching the position of eyes itself.
        eyes_anim.run { position.y = -Consts.SIZED_FLOAT(4.5f) }
        eyes_anim.addActor(eye)
        eyes.addActor(eyes_anim)
    
        
        // A skin eye colour fully replaces the texture tint through blend factor 1. Without one,
        // the eye keeps its default colour.
        skin_eyes_color?.run {
            eye.color = this
            eye.colorBlendFactor = 1f
        }
    
        
        // Объекты на теле
        TexturesController.putInSpriteNode(
                armR_sprite,
                "w1_pet_arm${preload_ext}",
                sizeF = ratio,
                anchor = CGPoint(0.333f, 0.8f)
        )
        
        // Both arms use one texture anchored at (0.333, 0.8), so rotating a pivot swings its arm
        // around that anchor point rather than the centre.
        TexturesController.putInSpriteNode(
                armL_sprite,
                "w1_pet_arm${preload_ext}",
                sizeF = ratio,
                anchor = CGPoint(0.333f, 0.8f)
        )
    
        // The moon is anchored at (0.5, 0.21), so its rotations in jump, rot_left, rot_right and
        // breath() turn about that point.
        TexturesController.putInSpriteNode(
                moon_sprite,
                "w1_pet_moon${preload_ext}",
                sizeF = ratio,
                anchor = CGPoint(0.5f, 0.21f)
        )
        
        
        
        armR.addActor(armR_sprite)
        armL.addActor(armL_sprite)
        moon.addActor(moon_sprite)
    
    
        // The right arm's offset is a fraction of the scene height; the left arm copies it in
        // mirror image.
        armR.run {
            position.x = Consts.SCENE_HEIGHT * 0.021f
            position.y = -Consts.SCENE_HEIGHT * 0.0043f
        }
        
        // xScale -1 flips the left arm and the negated x places it symmetrically, so one texture
        // serves both sides.
        armL.xScale = -1f
        armL.position.x = -armR.position.x
        armL.position.y = armR.position.y
    
        // The arm tint is applied to both sprites only when the skin defines a colour.
        if (skin_arms_color != null) {
            
            armR_sprite.color = skin_arms_color!!
            armR_sprite.colorBlendFactor = 1f
            
            armL_sprite.color = skin_arms_color!!
            armL_sprite.colorBlendFactor = 1f
        }
        
        
        moon.run {
            position.x = 0f
            position.y = Consts.SIZED_FLOAT(32f)
        }
    
        // Draw order inside body puts body behind at -0.01, the arms at 0, the moon at 0.015 over
        // the arms and the face at 0.02. eyes, at 0.03, is a sibling of body, not a child.
        body.zPosition = -0.01f
        
        armR.zPosition = 0.00f
        armL.zPosition = 0.00f
        moon.zPosition = 0.015f
        
        face.zPosition = 0.02f
        eyes.zPosition = 0.03f
    
        
        
        // Markset flags hide the moon and the arms. The left arm always follows the right arm's
        // visibility.
        moon.isHidden = markset?.visual_hide_ears ?: false
        armR.isHidden = markset?.visual_hide_arms ?: false
        armL.isHidden = armR.isHidden
    
        
        
        // eyes is added to this node rather than to body, so the body scaling in breath() does not
        // reach the eyes.
        addActor(body)
        
        body.addActor(armR)
        body.addActor(armL)
        body.addActor(moon)
        
        body.addActor(face)
        
        addActor(eyes)
        
        
        // The base prepare runs last, after every node exists and is attached.
        super.prepare(_skin, previewMode)
    }
    
    /**
     * Each node gets one animator under a string key in A. Every later A[...] lookup depends on
     * these exact keys, and a missing key silently skips its block through ?.run or ?.let.
     */
    override fun addAnimations() {
    
        // Список существующих анимаций:
        
        addAnimatorTo(eyes_anim, "eyes") //1
        
        addAnimatorTo(eye, "eye", anim_curve_power = 1f) //2
    
        addAnimatorTo(armR, "armR") //3
        addAnimatorTo(armL, "armL") //4
        addAnimatorTo(moon, "moon") //5
        
        
        // Look offsets are ±6 horizontally and ±5 vertically in SIZED_FLOAT units, scaled by
        // eyes_anim_scale and by the skin's factor for each axis.
        A["eyes"]?.run {
            //Eyes animations
            
            //Move eyes to left
            addAnim(
                    "look_left",
                    x = -Consts.SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f
            )
            
            //Move eyes to right
            addAnim(
                    "look_right",
                    x = Consts.SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f
            )
            
            
            //Move eyes to up
            addAnim(
                    "look_up",
                    y = Consts.SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f
            )
            
            //Move eyes to down
            addAnim(
                    "look_down",
                    y = -Consts.SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f
            )
        }
        
        // Scaling the eye to zero height is the blink that runBlinking() starts.
        A["eye"]?.run {
            
            //Eye close
            addAnim(
                    "close",
                    scaleY = 0f,
                    tween_p = 1f
            )
        }
        
        // The jump rotation has opposite signs on the two arms, -0.085 on the right and 0.085 on
        // the left. rot_left and rot_right use the same ±0.2 on both arms, with tween_p 10.
        A["armR"]?.run {
            //Arm right
            
            addAnim(
                    "jump",
                    rot = -0.085f
            )
            
            addAnim(
                    "rot_left",
                    rot = -0.2f,
                    tween_p = 10f
            )
            
            addAnim(
                    "rot_right",
                    rot = 0.2f,
                    tween_p = 10f
            )
            
        }
        
        A["armL"]?.run {
            //Arm left
            
            addAnim(
                "jump",
                rot = 0.085f
            )

            addAnim(
                "rot_left",
                rot = -0.2f,
                tween_p = 10f
            )
            
            addAnim(
                "rot_right",
                rot = 0.2f,
                tween_p = 10f
            )
            
        }
    
        // The moon's jump combines a -0.2 tilt with a small drop of 0.001 scene height.
        A["moon"]?.run {
            //Moon
        
            addAnim(
                "jump",
                rot = -0.2f,
                y = -Consts.SCENE_HEIGHT * 0.001f
            )
           
            addAnim(
                "rot_left",
                rot = -0.2f,
                tween_p = 10f
            )
            
            addAnim(
                "rot_right",
                rot = 0.2f,
                tween_p = 10f
            )
        
        }
        
    }
    
    override fun close() {
        
        
        
        super.close()
    }
    
    override fun update() {
    
        // Idle effects run only while the pet idles or is outside the game, and only with
        // animations enabled. Looks and blinks also need the eyes to be visible, but breath() runs
        // either way.
        if (Pet.onIdle || !in_game) {
            if (with_animations) {
                
                if (!eyes.isHidden) {
                    //Call IDLE anim
                    if (animatorsPaused() && with_idle_anim && Mate.random() > 0.995f)
                        // runIDLEAnim starts only when the animators are paused, with_idle_anim is
                        // set and Mate.random() exceeds 0.995. The blink below needs only a value
                        // over 0.997 and ignores the paused check.
                        runIDLEAnim()
    
                    if (Mate.random() > 0.997f)
                        runBlinking()
                }
                
                breath()
            }
        }
        
        
        super.update()
    }
    
    
    override fun startRun() {
        super.startRun()
        
        // Run and launch both let the base class start first, then play the jump pose.
        runJump()
    }
    
    override fun startLaunch() {
        super.startLaunch()
    
        runJump()
    }
    
    
    /**
     * On top of the base tween, the eye goes back to its skin colour on the "normal" key and to
     * _color on any other key. Without a skin eye colour it always takes _color.
     */
    override fun tweenColorToKey(key: String, key_time: Float, key_end: (() -> Unit)?, force_tween: Boolean) {
        super.tweenColorToKey(key, key_time, key_end, force_tween)
    
        val eyesColor = skin_eyes_color
        if (eyesColor != null) {
            eye.run(ColorAction().apply {
                endColor = if (key == "normal") eyesColor else _color
                duration = key_time.f
            })
        } else {
            eye.run(ColorAction().apply {
                endColor = _color
                duration = key_time.f
            })
        }
        
        
        val armsColor = skin_arms_color
        if (armsColor != null) {
            // skin_arms_no_color_change keeps the arms' colour unchanged unless force_tween is
            // set, whether or not a skin arm colour exists.
            if (!skin_arms_no_color_change || force_tween) {
                armR_sprite.run(ColorAction().apply {
                    endColor = if (key == "normal") armsColor else _color
                    duration = key_time.f
                })
                armL_sprite.run(ColorAction().apply {
                    endColor = if (key == "normal") armsColor else _color
                    duration = key_time.f
                })
            }
        } else if (!skin_arms_no_color_change || force_tween) {
            armR_sprite.run(ColorAction().apply {
                endColor = _color
                duration = key_time.f
            })
            armL_sprite.run(ColorAction().apply {
                endColor = _color
                duration = key_time.f
            })
        }
        
        
        // The moon has no skin colour, so it always follows _color.
        moon_sprite.run(ColorAction().apply {
            endColor = _color
            duration = key_time.f
        })
    }
    
    
    
    fun runJump() {
        
        // life 3600 holds the look-up and arm jump poses far longer than idle looks (37) or blinks
        // (10).
        A["eyes"]?.runAnim("look_up", life = 3600f)
        A["armR"]?.runAnim("jump", life = 3600f)
        A["armL"]?.runAnim("jump", life = 3600f)
        
    }
    
    fun runBlinking() {
        A["eye"]?.runAnim("close", life = 10f)
    }
    
    fun runIDLEAnim() {
        
        var key_lenght: Float
        
        A["eyes"]?.run {
    
            // Above 0.33 the eyes look to one side and, past a second check over 0.2, back to the
            // other. key_lenght adds up the sideways time, so a left-then-right look gives 74 and
            // a single look gives 37.
            if (Mate.random() > 0.33f) {
    
                if (Mate.random() > 0.5f) {
                    runAnim("look_left", life = 37f)
    
                    if (Mate.random() > 0.2f) {
                        runAnim("look_right", 37f, 37f)
                        key_lenght = 37f + 37f
                    } else {
                        key_lenght = 37f
                    }
    
                } else {
                    runAnim("look_right", life = 37f)
    
                    if (Mate.random() > 0.2f) {
                        runAnim("look_left", 37f, 37f)
                        key_lenght = 37f + 37f
                    } else {
                        key_lenght = 37f
                    }
    
                }
            } else {
                // With no sideways look, key_lenght is 37 and only the vertical step below can
                // run.
                key_lenght = 37f
            }
    
            // Below 0.6 the eyes look up and from 0.6 to 0.75 they look down, each for key_lenght,
            // so the vertical look spans the whole sideways sequence. From 0.75 on there is no
            // vertical look.
            val random = Mate.random()
            if (random < 0.6f) {
                runAnim("look_up", life = key_lenght)
            } else if (random < 0.75f) {
                runAnim("look_down", life = key_lenght)
            }
    
        }
        
        // Above 0.7 the arms rotate in opposite directions for 30. A further check over 0.5 also
        // runs the reversed pair. Both arm animators must exist.
        if (Mate.random() > 0.7f) {
            A["armL"]?.let { arm1 ->
                A["armR"]?.let { arm2 ->
                    if (Mate.random() > 0.5f) {
            
                        arm1.runAnim("rot_left", life = 30f)
                        arm2.runAnim("rot_right", life = 30f)
            
                        if (Mate.random() > 0.5f) {
                            arm1.runAnim("rot_right", life = 30f)
                            arm2.runAnim("rot_left", life = 30f)
                        }
            
                    } else {
            
                        arm1.runAnim("rot_right", life = 30f)
                        arm2.runAnim("rot_left", life = 30f)
            
                        if (Mate.random() > 0.5f) {
                            arm1.runAnim("rot_left", life = 30f)
                            arm2.runAnim("rot_right", life = 30f)
                        }
            
                    }
                }
            }
        }
        
    }
    
    /**
     * Each step moves a value a tenth of the way toward a sine target (new = 0.9·old +
     * 0.1·target), so motion eases in after an animation ends. For example, a moon zRotation of 0
     * with sin 1 becomes 0.005.
     */
    fun breath() {
        
        A["moon"]?.let {
            if (it.paused)
                moon.run {
                    // The moon's phase step adds Mate.random() * 0.01 of jitter to 0.04388, so its
                    // sway drifts out of step with the arms.
                    breath_counter_moon += 0.04388f + Mate.random() * 0.01f
                    zRotation = (((zRotation * 9f) + (MathUtils.sin(breath_counter_moon) * 0.05f)) * 0.1f)
                }
        }
        
        A["armL"]?.let { arm1 ->
            A["armR"]?.let { arm2 ->
                if (arm1.paused && arm2.paused) {
                    
                    // The arms use opposite sine signs with amplitude 0.07. The body scale eases
                    // toward 1.01 - 0.01·sin, which lies between 1.00 and 1.02. setScale applies
                    // the eased value, built from xScale, to both axes.
                    breath_counter_arms += 0.0357f
                    armL.zRotation = (((armL.zRotation * 9f) + (MathUtils.sin(breath_counter_arms) * 0.07f)) * 0.1f)
                    armR.zRotation = (((armR.zRotation * 9f) - (MathUtils.sin(breath_counter_arms) * 0.07f)) * 0.1f)
                    
                    body.setScale(
                            ((body.xScale * 9f) + (1f + 0.01f - (MathUtils.sin(breath_counter_arms) * 0.01f))) * 0.1f)
                } else {
                    // While either arm animator is running, the body scale eases back to 1; for
                    // example, 1.02 becomes 1.018.
                    body.setScale(((body.xScale * 9f) + (1f)) * 0.1f)
                }
            }
        }
    }
    
}
