/*
 * Builds and animates the pet for world 1000. prepare chooses a skin, loads textures into the
 * body, face, eye, arm and ear nodes, positions, mirrors and layers them, then calls the base
 * prepare. addAnimations registers named animators whose look offsets scale with the skin's eye
 * factors. Each update may trigger idle looks and blinks while the pet idles or is out of game,
 * and breath eases arm rotation and body scale toward a sine target. Colour tweens reach eyes,
 * arms and ears, and return to skin colours on the "normal" key.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction

class W1000_PetAnim : PetAnim() {
	override fun prepare(skin_id:Int?, hq:Boolean) {
		this.world = 1000
		
		// Every suffixed texture below also gets kre as sizeF; for example, hq_texture_size_f of 2
		// gives kre 0.5.
		val suf = (if (hq) { "" } else { "~x" + hq_texture_size_f.i }) // for texture name
		val kre = (if (hq) { 1f } else { 1f/hq_texture_size_f })
		
		// SKIN ID
		if (skin_id != null) this.curr_skin = skin_id
		else {this.curr_skin = MarksController.mark_current_get()}
		this.markset = MarksController.get_markset_from_id(this.curr_skin, this.world)
		
		this.apply_markset(markset)
		
		this.runParticleT1	= "w1000_pet_trail_part_1"
		this.runParticleT2	= "w1000_pet_trail_part_2"
		this.runParticleT3 = "w1000_pet_trail_part_3"
		
		TexturesController.putInSpriteNode(glowA, "w1000_gradient_radial_pet")
		TexturesController.putInSpriteNode(glowB, "w1000_pet_glow")
		TexturesController.putInSpriteNode(body, "w1000_pet_body" + suf, sizeF = kre)
		this.set_skin(this.curr_skin, this.world, suf, kre, markset)
		TexturesController.putInSpriteNode(face, "w1000_pet_face" + suf, sizeF = kre)
		
		// eyes group
		TexturesController.putInSpriteNode(eyeR, "w1000_pet_eye" + suf, sizeF = kre)
		TexturesController.putInSpriteNode(eyeL, "w1000_pet_eye" + suf, sizeF = kre)
		// eyeL takes the negated x of eyeR, so changing this value moves both eyes symmetrically.
		eyeR.position.x = Consts.SIZED_FLOAT(8f)
		eyeL.position.x = -eyeR.position.x
		// The eyes sit inside eyes_anim, which sits inside eyes, so the look animations shift both
		// eyes together from this base offset.
		this.eyes_anim.position.y = -Consts.SIZED_FLOAT(3.5f)
		this.eyes_anim.addActor(eyeR); this.eyes_anim.addActor(eyeL)
		this.eyes.addActor(this.eyes_anim)
		// The tint is applied only when the skin defines an eye colour, and the same colour goes
		// on both eyes.
		this.skin_eyes_color?.let { eyeR.setColor(it); eyeR.colorBlendFactor = 1f; eyeL.setColor(it); eyeL.colorBlendFactor = 1f }
		
		// arms and ears
		TexturesController.putInSpriteNode(armR_sprite, "w1000_pet_arm" + suf, sizeF = kre, anchor = CGPoint(0.333f, 0.8f))
		TexturesController.putInSpriteNode(armL_sprite, "w1000_pet_arm" + suf, sizeF = kre, anchor = CGPoint(0.333f, 0.8f))
		TexturesController.putInSpriteNode(earR_sprite, "w1000_pet_ear" + suf, sizeF = kre, anchor = CGPoint(0.63636f, 0.20833f))
		TexturesController.putInSpriteNode(earL_sprite, "w1000_pet_ear" + suf, sizeF = kre, anchor = CGPoint(0.63636f, 0.20833f))
		
		// Sprites are wrapped in plain container nodes: position, mirroring, visibility and
		// animators act on the containers, while colour actions target the sprites.
		this.armR.addActor(armR_sprite)
		this.armL.addActor(armL_sprite)
		this.earR.addActor(earR_sprite)
		this.earL.addActor(earL_sprite)
		
		// Arm offsets come from the scene height, while eyes and ears use SIZED_FLOAT.
		this.armR.position.x = Consts.SCENE_HEIGHT*0.021f
		this.armR.position.y = -Consts.SCENE_HEIGHT*0.0043f
		// Negative x scale mirrors the left arm, so one arm texture serves both sides.
		this.armL.setXScale(-1f); this.armL.position.x = -armR.position.x; this.armL.position.y = armR.position.y
		this.skin_arms_color?.let { armR_sprite.setColor(it); armR_sprite.colorBlendFactor = 1f; armL_sprite.setColor(it); armL_sprite.colorBlendFactor = 1f }
		
		this.earR.position.x = Consts.SIZED_FLOAT(23f); this.earR.position.y = Consts.SIZED_FLOAT(21f)
		this.earL.setXScale(-1f); this.earL.position.x = -earR.position.x; this.earL.position.y = earR.position.y
		
		// ZPos
		this.body.zPosition = -0.01f
		this.armR.zPosition = 0f; this.armL.zPosition = 0f
		this.earR.zPosition = 0.015f; this.earL.zPosition = 0.015f
		this.face.zPosition = 0.02f
		this.eyes.zPosition = 0.03f
		
		// A null markset leaves the ears and arms shown, and each left part copies the right one's
		// visibility.
		earR.isHidden = this.markset?.visual_hide_ears ?: false
		earL.isHidden = earR.isHidden
		armR.isHidden = this.markset?.visual_hide_arms ?: false
		armL.isHidden = armR.isHidden
		
		// Arms, ears and face are children of body, so breath's body scaling carries them; eyes
		// hang off the root and keep their scale.
		this.addActor(this.body)
			this.body.addActor(this.armR)
			this.body.addActor(this.armL)
			this.body.addActor(this.earR)
			this.body.addActor(this.earL)
			this.body.addActor(this.face)
		this.addActor(this.eyes)
		
		// The base prepare runs last, after every node is built and attached.
		super.prepare(skin_id, hq)
	}
	
	override fun addAnimations() {
		// 1000
		addAnimatorTo(this.eyes_anim, "eyes")
		addAnimatorTo(this.eyeR, "eyeR", 1f)
		addAnimatorTo(this.eyeL, "eyeL", 1f)
		addAnimatorTo(this.armR, "armR")
		addAnimatorTo(this.armL, "armL")
		addAnimatorTo(this.earR, "earR")
		addAnimatorTo(this.earL, "earL")
		
		// Each offset is the base distance times eyes_anim_scale and the skin factor; with both at
		// 1, looks move 6 sized units sideways and 4 vertically.
		A["eyes"]?.let	{
			it.addAnim("look_left", x_add = -Consts.SIZED_FLOAT(6f) * this.eyes_anim_scale * skin_eyes_anim_x_f)
			it.addAnim("look_right", x_add = Consts.SIZED_FLOAT(6f) * this.eyes_anim_scale * skin_eyes_anim_x_f)
			it.addAnim("look_up", y_add = Consts.SIZED_FLOAT(4f) * this.eyes_anim_scale * skin_eyes_anim_y_f)
			it.addAnim("look_down", y_add = -Consts.SIZED_FLOAT(4f) * this.eyes_anim_scale * skin_eyes_anim_y_f)
		}
		A["eyeR"]?.let	{
			// Collapsing scaleY to 0 closes the eye for a blink.
			it.addAnim("close", scaleY = 0f, tween_p = 1f)
		}
		A["eyeL"]?.let	{
			it.addAnim("close", scaleY = 0f, tween_p = 1f)
		}
		// The jump rotation has opposite signs on the two arms, while rot_left and rot_right keep
		// the same sign on both.
		A["armR"]?.let	{
			it.addAnim("jump", rot = -0.085f)
			it.addAnim("rot_left", rot = -1f/5f, tween_p = 10f)
			it.addAnim("rot_right", rot = 1f/5f, tween_p = 10f)
		}
		A["armL"]?.let	{
			it.addAnim("jump", rot = 0.085f)
			it.addAnim("rot_left", rot = -1f/5f, tween_p = 10f)
			it.addAnim("rot_right", rot = 1f/5f, tween_p = 10f)
			
		}
		// The ears are asymmetric: each turns 1/5 toward its own side but only 1/10 the other way.
		A["earR"]?.let	{
			it.addAnim("jump", rot = 1f/5f)
			it.addAnim("rot_left", rot = -1f/5f, tween_p = 10f)
			it.addAnim("rot_right", rot = 1f/10f, tween_p = 10f)
		}
		A["earL"]?.let	{
			it.addAnim("jump", rot = -1f/5f)
			it.addAnim("rot_left", rot = -1f/10f, tween_p = 10f)
			it.addAnim("rot_right", rot = 1f/5f, tween_p = 10f)
		}
	}
	
	override fun close() {
		super.close()
	}
	
	override fun update() {
		// Idle behaviour runs only with animations enabled, when Pet.onIdle is set or the pet is
		// not in game. On each call, a new idle look has a 0.5% chance and only while the
		// animators are paused; a blink has a 0.3% chance.
		if ((Pet.onIdle || !in_game) && with_animations) {
			if (!eyes.isHidden) {
				if (animatorsPaused() && with_idle_anim) { if (Mate.random() > 0.995f) runIDLEAnim() }
				if (Mate.random() > 0.997f) runBlinking()
			}
			// breath runs even when the eyes are hidden.
			breath()
		}
		super.update()
	}
	
	/**
	 * The jump pose is added after the base run or launch starts.
	 */
	override fun startRun() { super.startRun(); runJump() }
	override fun startLaunch() { super.startLaunch(); runJump() }
	
	override fun tweenColorToKey(key:String, durationF:Float, action: (() -> Unit)?, skipArms:Boolean) {
		// _color is read only after the base call returns.
		super.tweenColorToKey(key, durationF, action, skipArms)
		// A skin eye colour makes the "normal" key return the eyes to that colour; any other key
		// tweens them to _color.
		if (this.skin_eyes_color != null) {
			// run both
			eyeR.run(ColorAction().also { it.endColor = if (key=="normal") this.skin_eyes_color!! else _color; it.duration = durationF.f })
			eyeL.run(ColorAction().also { it.endColor = if (key!="normal") _color else this.skin_eyes_color!!; it.duration = durationF.f })
		} else {
			eyeR.run(ColorAction().also { it.endColor = _color; it.duration = durationF.f })
			eyeL.run(ColorAction().also { it.endColor = _color; it.duration = durationF.f })
		}
		
		if (this.skin_arms_color != null) {
			// Arms keep their colour when skin_arms_no_color_change is set, unless skipArms is
			// true.
			if (!this.skin_arms_no_color_change || skipArms) {
				// run both
				armR_sprite.run(ColorAction().also { it.endColor = if (key=="normal") this.skin_arms_color!! else _color; it.duration = durationF.f })
				armL_sprite.run(ColorAction().also { it.endColor = if (key!="normal") _color else this.skin_arms_color!!; it.duration = durationF.f })
			}
		} else if (!this.skin_arms_no_color_change || skipArms) {
			armR_sprite.run(ColorAction().also { it.endColor = _color; it.duration = durationF.f })
			armL_sprite.run(ColorAction().also { it.endColor = _color; it.duration = durationF.f })
		}
		
		// Ears always tween to _color, whatever the skin.
		earR_sprite.run(ColorAction().also { it.endColor = _color; it.duration = durationF.f })
		earL_sprite.run(ColorAction().also { it.endColor = _color; it.duration = durationF.f })
	}
	
	fun runJump() {
		A["eyes"]?.runAnim("look_up", 3600f)
		A["armR"]?.runAnim("jump", 3600f)
		A["armL"]?.runAnim("jump", 3600f)
		A["earR"]?.runAnim("jump", 3600f)
		A["earL"]?.runAnim("jump", 3600f)
	}
	
	fun runBlinking() {
		// Both eyes close with a 67% chance; otherwise the second draw picks the right or the left
		// eye, about 16.5% each.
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
		A["eyes"]?.let	{
			// evail is the look duration. When a return look is queued with delay 37, it doubles
			// to 74, so the vertical look below lasts over both sideways looks.
			var evail = 37f
			if (Mate.random() > 0.33f) {
				if (Mate.random() > 0.5f) {
					it.runAnim("look_left", evail)
					if (Mate.random() > 0.2f) {
						it.runAnim("look_right", evail, delay = evail)
						evail += evail
					}
				} else {
					it.runAnim("look_right", evail)
					if (Mate.random() > 0.2f) {
						it.runAnim("look_left", evail, delay = evail)
						evail += evail
					}
				}
			}
			val random = Mate.random()
			// The vertical look goes up below 0.6, down from 0.6 to 0.75, and is skipped
			// otherwise.
			if (random < 0.6f) {
				it.runAnim("look_up", evail)
			} else if (random < 0.75f) {
				it.runAnim("look_down", evail)
			}
		}
		
		// Only one ear turns per idle run, chosen 50/50, and half the time it turns back after a
		// 20 delay.
		if (Mate.random() > 0.5f) {
			A["earL"]?.let	{
				if (Mate.random() > 0.5f) {
					it.runAnim("rot_left", 20f)
					if (Mate.random() > 0.5f) {
						it.runAnim("rot_right", 20f, delay = 20f)
					}
				} else {
					it.runAnim("rot_right", 20f)
					if (Mate.random() > 0.5f) {
						it.runAnim("rot_left", 20f, delay = 20f)
					}
				}
			}
		} else {
			A["earR"]?.let	{
				if (Mate.random() > 0.5f) {
					it.runAnim("rot_left", 20f)
					if (Mate.random() > 0.5f) {
						it.runAnim("rot_right", 20f, delay = 20f)
					}
				} else {
					it.runAnim("rot_right", 20f)
					if (Mate.random() > 0.5f) {
						it.runAnim("rot_left", 20f, delay = 20f)
					}
				}
			}
		}
		
		// The arms join in only 30% of idle runs, always turning in opposite directions.
		if (Mate.random() > 0.7f) {
			A["armL"]?.let	{l ->
				A["armR"]?.let	{r ->
					if (Mate.random() > 0.5f) {
						l.runAnim("rot_left", 30f)
						r.runAnim("rot_right", 30f)
						if (Mate.random() > 0.5f) {
							l.runAnim("rot_right", 30f)
							r.runAnim("rot_left", 30f)
						}
					} else {
						l.runAnim("rot_right", 30f)
						r.runAnim("rot_left", 30f)
						if (Mate.random() > 0.5f) {
							l.runAnim("rot_left", 30f)
							r.runAnim("rot_right", 30f)
						}
					}
				}
			}
		}
	}
	
	/**
	 * The breathing phase advances only while both arm animators are paused, and it is never
	 * reset.
	 */
	private var breath_counter_arms = 0f
	fun breath() {
		A["armL"]?.let	{l ->
			A["armR"]?.let	{r ->
				if (l.paused && r.paused) {
					breath_counter_arms += 0.0357f
					// Each call blends 90% of the current rotation with 10% of the target
					// sin*0.07; from 0 with sin 1, the rotation becomes 0.007. The two arms get
					// targets of opposite sign.
					armL.setZRotation( // current Z rotation
						(armL.getZRotation() * 9f + MathUtils.sin(breath_counter_arms) * 0.07f) * 0.1f )
					armR.setZRotation( // current Z rotation
						(armR.getZRotation() * 9f - MathUtils.sin(breath_counter_arms) * 0.07f) * 0.1f )
					// The body eases toward 1.01 - 0.01*sin, between 1.00 and 1.02, and X scale
					// feeds both axes.
					body.setScale(
						(body.getXScale() * 9f + (1.01f - MathUtils.sin(breath_counter_arms) * 0.01f)) * 0.1f )
					
				} else {
					// While the arms animate, the body eases back to 1; from 1.02, one call gives
					// 1.018.
					body.setScale((body.getXScale() * 9f + 1f) * 0.1f)
				}
			}
		}
	}
	
	// MARK: Nodes
	private val eyeR = SKSpriteNode()
	private val eyeL = SKSpriteNode()
		
	/**
	 * These containers carry position and animation, and the sprites below carry texture and
	 * colour.
	 */
	private val armR = SKNode(); private val armL = SKNode()
	private val earR = SKNode(); private val earL = SKNode()
		private val armR_sprite = SKSpriteNode(); private val armL_sprite = SKSpriteNode()
		private val earR_sprite = SKSpriteNode(); private val earL_sprite = SKSpriteNode()

}
