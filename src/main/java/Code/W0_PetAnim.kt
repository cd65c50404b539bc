/*
 * Builds and animates a layered pet sprite for world 0. prepare loads and places the body, face,
 * eyes, arms and ears, sets their draw order and parents them, then calls the base prepare.
 * addAnimations registers keyed animators whose named offsets are later played through A by
 * runJump, runBlinking and runIDLEAnim. Each update, while the pet is idle or outside the game, it
 * may start idle eye motion or a blink and calls breath, which eases ear, arm and body motion only
 * while those animators are paused. tweenColorToKey extends the base colour tween to the eyes,
 * arms and ears.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction

/**
 * Left-side parts reuse the right-side textures, mirrored with xScale -1 and a negated x.
 */
class W0_PetAnim : PetAnim() {
    
    /**
     * The eyes are children of eyes_anim, so look offsets move both eyes together while each eye's
     * own animator can close it alone.
     */
    private val eyeR : SKSpriteNode  = SKSpriteNode()
    private val eyeL : SKSpriteNode  = SKSpriteNode()
    
    /**
     * The arm and ear containers take rotations from animators and breath; the child sprites only
     * take textures and colour tweens.
     */
    private val armR = SKNode()
    private val armL = SKNode()
    private val earR = SKNode()
    private val earL = SKNode()
    
    private val armR_sprite : SKSpriteNode  = SKSpriteNode()
    private val armL_sprite : SKSpriteNode  = SKSpriteNode()
    private val earR_sprite : SKSpriteNode  = SKSpriteNode()
    private val earL_sprite : SKSpriteNode  = SKSpriteNode()
    
    /**
     * Phase accumulators for the breathing sine; they only grow and are read only through sin.
     */
    private var breath_counter_arms : Float = 0f
    private var breath_counter_ears : Float = 0f
    
    override fun prepare(skin_forced : Int?, _demo_skin: Boolean) {
        
        world = 0
        
        // In demo mode there is no size suffix and scale is 1; otherwise names gain "~x" plus getI
        // of hq_texture_size_f, and the scale is its reciprocal, e.g. a factor of 2 gives 0.5.
        val postfix = if (_demo_skin) { "" } else { "~x${getI(hq_texture_size_f)}" }
        val real_texture_size = if (_demo_skin) { 1f } else { 1f / hq_texture_size_f }
        
        // A non-null skin_forced overrides the current mark; the markset is looked up for world 0
        // and applied before any texture is loaded.
        curr_skin = skin_forced ?: MarksController.mark_current_get()
        
        markset = MarksController.get_markset_from_id(curr_skin, world)
        
        apply_markset(markset, _demo_skin)
        
        runParticleT1 = "w0_pet_trail_part_1"
        runParticleT2 = "w0_pet_trail_part_2"
        runParticleT3 = "w0_pet_trail_part_3"
        
        TexturesController.putInSpriteNode(glowA, "w0_gradient_radial_pet")
        TexturesController.putInSpriteNode(glowB, "w0_pet_glow")
        
        TexturesController.putInSpriteNode(body, "w0_pet_body${postfix}", null, real_texture_size)
        
        set_skin(curr_skin, 0, postfix, real_texture_size, markset)
        
        TexturesController.putInSpriteNode(face, "w0_pet_face${postfix}", null, real_texture_size)
        
        TexturesController.putInSpriteNode(eyeR, "w0_pet_eye${postfix}", null, real_texture_size)
        TexturesController.putInSpriteNode(eyeL, "w0_pet_eye${postfix}", null, real_texture_size)
        
        // Eyes sit symmetrically, SIZED_FLOAT(8) either side of centre.
        eyeR.position.x = Consts.SIZED_FLOAT(8f)
        eyeL.position.x = -eyeR.position.x
        
        eyes_anim.position.y = -Consts.SIZED_FLOAT(2f)
        
        eyes_anim.addActor(eyeR)
        eyes_anim.addActor(eyeL)
        eyes.addActor(eyes_anim)
        
        // A blend factor of 1 tints the eyes fully with the skin colour instead of mixing it.
        if (skin_eyes_color != null) {
            eyeR.color = skin_eyes_color!!
            eyeR.colorBlendFactor = 1f
            
            eyeL.color = skin_eyes_color!!
            eyeL.colorBlendFactor = 1f
        }
        
        // The CGPoint values set the pivot each part rotates about; both arms share one pivot and
        // both ears another.
        TexturesController.putInSpriteNode(armR_sprite, "w0_pet_arm${postfix}", null, real_texture_size, false, CGPoint(0.333f, 0.8f))
        TexturesController.putInSpriteNode(armL_sprite, "w0_pet_arm${postfix}", null, real_texture_size, false, CGPoint(0.333f, 0.8f))
        TexturesController.putInSpriteNode(earR_sprite, "w0_pet_ear${postfix}", null, real_texture_size, false, CGPoint(0.23684f, 0.16667f))
        TexturesController.putInSpriteNode(earL_sprite, "w0_pet_ear${postfix}", null, real_texture_size, false, CGPoint(0.23684f, 0.16667f))
        
        armR.addActor(armR_sprite)
        armL.addActor(armL_sprite)
        earR.addActor(earR_sprite)
        earL.addActor(earL_sprite)
        
        // Offsets are fractions of SCENE_HEIGHT, so placement follows the scene size rather than
        // texture pixels.
        armR.position.x = Consts.SCENE_HEIGHT * 0.021f
        armR.position.y = -Consts.SCENE_HEIGHT * 0.0043f
        
        armL.xScale = -1f
        armL.position.x = -armR.position.x
        armL.position.y = armR.position.y
        
        if (skin_arms_color != null) {
            armR_sprite.color = skin_arms_color!!
            armR_sprite.colorBlendFactor = 1f
            
            armL_sprite.color = skin_arms_color!!
            armL_sprite.colorBlendFactor = 1f
        }
        
        earR.position.x = Consts.SCENE_HEIGHT * 0.01f
        earR.position.y = Consts.SCENE_HEIGHT * 0.0185f
        
        earL.xScale = -1f
        earL.position.x = -earR.position.x
        earL.position.y = earR.position.y
        
        // Draw order from back to front: body -0.01, arms 0, ears 0.015, face 0.02, eyes 0.03.
        body.zPosition = -0.01f
        
        armR.zPosition = 0f
        armL.zPosition = 0f
        
        earR.zPosition = 0.015f
        earL.zPosition = 0.015f
        
        face.zPosition = 0.02f
        
        eyes.zPosition = 0.03f
        
        // With no markset every part stays visible; the left part always copies the right part's
        // visibility.
        earR.isHidden = markset?.visual_hide_ears ?: false
        earL.isHidden = earR.isHidden
        
        armR.isHidden = markset?.visual_hide_arms ?: false
        armL.isHidden = armR.isHidden
        
        // Arms, ears and face hang under body, so breath's body scaling carries them, while eyes
        // are added directly and stay unscaled.
        addActor(body)
        
        body.addActor(armR)
        body.addActor(armL)
        body.addActor(earR)
        body.addActor(earL)
        
        body.addActor(face)
        
        addActor(eyes)
        
        // The base prepare runs last, after every node exists and is attached.
        super.prepare(skin_forced, _demo_skin)
        
    }
    
    override fun addAnimations() {
        
        // Each key registered here is what A lookups and runAnim calls use later.
        addAnimatorTo(eyes_anim, "eyes")
        addAnimatorTo(eyeR, "eyeR", 1f)
        addAnimatorTo(eyeL, "eyeL", 1f)
        addAnimatorTo(armR, "armR")
        addAnimatorTo(armL, "armL")
        addAnimatorTo(earR, "earR")
        addAnimatorTo(earL, "earL")
        
        // Look offsets scale with eyes_anim_scale and the skin factors; e.g. look_left moves x by
        // -SIZED_FLOAT(6) when both factors are 1.
        A["eyes"]?.addAnim("look_left", x = -Consts.SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f)
        A["eyes"]?.addAnim("look_right", x = Consts.SIZED_FLOAT(6f) * eyes_anim_scale * skin_eyes_anim_x_f)
        A["eyes"]?.addAnim("look_up", y = Consts.SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f)
        A["eyes"]?.addAnim("look_down", y = -Consts.SIZED_FLOAT(5f) * eyes_anim_scale * skin_eyes_anim_y_f)
        
        
        // Closing flattens the eye to scaleY 0, which gives a blink.
        A["eyeR"]?.addAnim("close", scaleY = 0f, tween_p = 1f)
        A["eyeL"]?.addAnim("close", scaleY = 0f, tween_p = 1f)
        
        // In the jump pose the two arms turn by equal and opposite angles, as do the two ears.
        A["armR"]?.addAnim("jump", rot = -0.085f)
        // tween_p here is 60/6 = 10.
        A["armR"]?.addAnim("rot_left", rot = -0.2f, tween_p = 60f / 6f)
        A["armR"]?.addAnim("rot_right", rot = 0.2f, tween_p = 60f / 6f)
        
        A["armL"]?.addAnim("jump", rot = 0.085f)
        A["armL"]?.addAnim("rot_left", rot = -0.2f, tween_p = 60f / 6f)
        A["armL"]?.addAnim("rot_right", rot = 0.2f, tween_p = 60f / 6f)
        
        // Besides turning, each ear drops by 0.1% of the scene height in the jump pose.
        A["earR"]?.addAnim("jump", rot = -0.2f, y = -Consts.SCENE_HEIGHT * 0.001f)
        A["earR"]?.addAnim("rot_left", rot = -0.2f, tween_p = 60f / 6f)
        A["earR"]?.addAnim("rot_right", rot = 0.2f, tween_p = 60f / 6f)
        
        A["earL"]?.addAnim("jump", rot = 0.2f, y = -Consts.SCENE_HEIGHT * 0.001f)
        A["earL"]?.addAnim("rot_left", rot = -0.2f, tween_p = 60f / 6f)
        A["earL"]?.addAnim("rot_right", rot = 0.2f, tween_p = 60f / 6f)
        
    }
    
    /**
     * close only delegates to the base class.
     */
    override fun close() {
        
        super.close()
        
    }
    
    override fun update() {
        
        // Rolls happen once per update call: idle eye motion with a 0.5% chance, and only when
        // animators are paused and with_idle_anim is set; a blink with a 0.3% chance. breath runs
        // even when the eyes are hidden.
        if ((Pet.onIdle || !in_game) && with_animations) {
            
            if (!eyes.isHidden) {
                if (animatorsPaused() && with_idle_anim && Mate.random() > 0.995f) { // идл анимация глаз
                    runIDLEAnim()
                }
                if (Mate.random() > 0.997f) { // моргание
                    runBlinking()
                }
            }
            breath()
        }
        
        super.update()
        
    }
    
    /**
     * Running and launching both play the jump pose once the base behaviour has run.
     */
    override fun startRun() {
        
        super.startRun()
        
        runJump()
        
    }
    
    override fun startLaunch() {
        
        super.startLaunch()
        
        runJump()
        
    }
    
    override fun tweenColorToKey(_key: String, _intime : Float, _callback : (() -> Unit)?, _only_eyes: Boolean) {
        
        // _color is read only after the base call. For the eyes, the "normal" key restores the
        // skin eye colour when one exists, and any other key tweens to _color; the left and right
        // eyes test the same condition, written in opposite forms.
        super.tweenColorToKey(_key, _intime, _callback, _only_eyes)
        
        
        if (skin_eyes_color != null) {
            eyeR.run(ColorAction().apply {
                endColor = if (_key == "normal") skin_eyes_color!! else _color
                duration = getF(_intime)
            })
            eyeL.run(ColorAction().apply {
                endColor = if (_key != "normal") _color else skin_eyes_color!!
                duration = getF(_intime)
            })
        } else {
            eyeR.run(ColorAction().apply {
                endColor = _color
                duration = getF(_intime)
            })
            eyeL.run(ColorAction().apply {
                endColor = _color
                duration = getF(_intime)
            })
        }
    
        // Arms follow the same rule, but are skipped when skin_arms_no_color_change is set, unless
        // _only_eyes is true.
        if (skin_arms_color != null) {
            if (!skin_arms_no_color_change || _only_eyes) {
                armR_sprite.run(ColorAction().apply {
                    endColor = if (_key == "normal") skin_arms_color!! else _color
                    duration = getF(_intime)
                })
                armL_sprite.run(ColorAction().apply {
                    endColor = if (_key != "normal") _color else skin_arms_color!!
                    duration = getF(_intime)
                })
            }
        } else if (!skin_arms_no_color_change || _only_eyes) {
            armR_sprite.run(ColorAction().apply {
                endColor = _color
                duration = getF(_intime)
            })
            armL_sprite.run(ColorAction().apply {
                endColor = _color
                duration = getF(_intime)
            })
        }
        
        // Ears always tween to _color, whatever the key or _only_eyes.
        earR_sprite.run(ColorAction().apply {
            endColor = _color
            duration = getF(_intime)
        })
        earL_sprite.run(ColorAction().apply {
            endColor = _color
            duration = getF(_intime)
        })
        
    }
    
    // свои анимашки
    
    fun runJump() {
        // Every part runs its jump pose with the same duration, 60*60 = 3600.
        A["eyes"]?.runAnim("look_up", 60f * 60f)
        A["armR"]?.runAnim("jump", 60f * 60f)
        A["armL"]?.runAnim("jump", 60f * 60f)
        A["earR"]?.runAnim("jump", 60f * 60f)
        A["earL"]?.runAnim("jump", 60f * 60f)
    }
    
    /**
     * Both eyes blink with chance 0.67; otherwise a second roll splits the remaining 0.33 evenly,
     * so each single-eye blink has about 0.165.
     */
    fun runBlinking() {
        if (Mate.random() > 0.33f) {
            A["eyeR"]?.runAnim("close", 10f)
            A["eyeL"]?.runAnim("close", 10f)
        } else if (Mate.random() > 0.5f) {
            A["eyeR"]?.runAnim("close", 10f)
        } else {
            A["eyeL"]?.runAnim("close", 10f)
        }
    }
    
    fun runIDLEAnim() {
        
        val animatorEyes = A["eyes"]
        if (animatorEyes != null) {
            // With chance 0.67 the eyes look to one side for 37. In 80% of those they then look
            // the other way, with 37 passed as a third argument, and the time doubles to 74 for
            // the vertical look below.
            var eyes_idle_time = 37f
            if (Mate.random() > 0.33f) {
                if (Mate.random() > 0.5f) {
                    animatorEyes.runAnim("look_left", eyes_idle_time)
                    if (Mate.random() > 0.2f) {
                        animatorEyes.runAnim("look_right", eyes_idle_time, eyes_idle_time)
                        eyes_idle_time += eyes_idle_time
                    }
                } else {
                    animatorEyes.runAnim("look_right", eyes_idle_time)
                    if (Mate.random() > 0.2f) {
                        animatorEyes.runAnim("look_left", eyes_idle_time, eyes_idle_time)
                        eyes_idle_time += eyes_idle_time
                    }
                }
            }
            // After that, a look up has chance 0.6 and a look down 0.15, and in the remaining 0.25
            // there is no vertical look.
            val go_dir = Mate.random()
            if (go_dir < 0.6f) {
                animatorEyes.runAnim("look_up", eyes_idle_time)
            } else if (go_dir < 0.75f) {
                animatorEyes.runAnim("look_down", eyes_idle_time)
            }
        }
        
        val animatorEarL = A["earL"]
        if (animatorEarL != null) {
            // 60*30/60 = 30. Each ear picks a side independently and half the time turns back the
            // other way, passing 30 as a third argument.
            var ear_idle_time = 60f * 30f / 60f
            if (Mate.random() > 0.5f) {
                animatorEarL.runAnim("rot_left", ear_idle_time)
                if (Mate.random() > 0.5f) {
                    animatorEarL.runAnim("rot_right", ear_idle_time, ear_idle_time)
                }
            } else {
                animatorEarL.runAnim("rot_right", ear_idle_time)
                if (Mate.random() > 0.5f) {
                    animatorEarL.runAnim("rot_left", ear_idle_time, ear_idle_time)
                }
            }
        }
        
        val animatorEarR = A["earR"]
        if (animatorEarR != null) {
            var ear_idle_time = 60f * 30f / 60f
            if (Mate.random() > 0.5f) {
                animatorEarR.runAnim("rot_left", ear_idle_time)
                if (Mate.random() > 0.5f) {
                    animatorEarR.runAnim("rot_right", ear_idle_time, ear_idle_time)
                }
            } else {
                animatorEarR.runAnim("rot_right", ear_idle_time)
                if (Mate.random() > 0.5f) {
                    animatorEarR.runAnim("rot_left", ear_idle_time, ear_idle_time)
                }
            }
        }
        
        // Arms move on only 30% of calls and always turn in opposite directions; their follow-up
        // pair is started without the third argument the ears pass.
        if (Mate.random() > 0.7f) {
            val animatorArmL = A["armL"]
            if (animatorArmL != null) {
                val animatorArmR = A["armR"]
                if (animatorArmR != null) {
                    var arms_idle_time = 60f * 30f / 60f
                    if (Mate.random() > 0.5f) {
                        animatorArmL.runAnim("rot_left", arms_idle_time)
                        animatorArmR.runAnim("rot_right", arms_idle_time)
                        if (Mate.random() > 0.5f) {
                            animatorArmL.runAnim("rot_right", arms_idle_time)
                            animatorArmR.runAnim("rot_left", arms_idle_time)
                        }
                    } else {
                        animatorArmL.runAnim("rot_right", arms_idle_time)
                        animatorArmR.runAnim("rot_left", arms_idle_time)
                        if (Mate.random() > 0.5f) {
                            animatorArmL.runAnim("rot_left", arms_idle_time)
                            animatorArmR.runAnim("rot_right", arms_idle_time)
                        }
                    }
                }
            }
        }
        
    }
    
    fun breath() {
        val animatorEarL = A["earL"]
        if (animatorEarL != null) {
            val animatorEarR = A["earR"]
            // Breathing only touches the ears while both ear animators are paused, so it never
            // overrides a named ear animation; the phase step varies randomly between 0.04388 and
            // 0.05388.
            if (animatorEarR != null && animatorEarL.paused && animatorEarR.paused) {
                breath_counter_ears += 0.04388f + Mate.random() * 0.01f // магическое число
                // Each call keeps 90% of the old angle and adds 1% of 0.1*sin, so the angle trails
                // toward 0.1*sin; e.g. starting at 0 with sin = 1, one step gives 0.01.
                earL.zRotation = (earL.zRotation * 9f + MathUtils.sin(breath_counter_ears) * 0.1f) * 0.1f
                earR.zRotation = (earR.zRotation * 9f + MathUtils.sin(breath_counter_ears) * 0.1f) * 0.1f
            }
        }

        val animatorArmL = A["armL"]
        if (animatorArmL != null) {
            // A missing right-arm animator returns here, which also skips the body scaling below.
            val animatorArmR = A["armR"] ?: return
            if (animatorArmL.paused && animatorArmR.paused) {
                breath_counter_arms += 0.0357f
                // The arms sway in opposite directions with target amplitude 0.07, using the same
                // easing as the ears.
                armL.zRotation = (armL.zRotation * 9f + MathUtils.sin(breath_counter_arms) * 0.07f) * 0.1f
                armR.zRotation = (armR.zRotation * 9f - MathUtils.sin(breath_counter_arms) * 0.07f) * 0.1f
                // Body scale eases toward 1.010 - 0.01*sin, i.e. between 1.000 and 1.020. When
                // either arm animator is busy it eases back toward 1, e.g. 1.02 becomes 1.018.
                body.setScale((body.xScale * 9f + (1.010f - MathUtils.sin(breath_counter_arms) * 0.01f)) * 0.1f)
            } else {
                body.setScale((body.xScale * 9f + 1f) * 0.1f)
            }

        }
    }
    
}
