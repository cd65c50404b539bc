/*
 * Draws and animates one enemy as a body sprite with an eyes sprite on top, picking a skin and
 * tinting the body from the current visual set. setSkinOrbit or setSkinLine picks the skin value,
 * prepare attaches the sprites and applies the first tint, and update runs once per frame for
 * alpha, recolouring, sway or shake, eye tracking and random blinks. onPetTouch flashes the body
 * to a given colour and then tweens back, with onColorTween keeping colour tweens from
 * overlapping. Named actions ("scaleY" on eyes, "colorize" looked up on main) let a new tween find
 * and cancel an old one. close undoes prepare.
 */
package Code

import AllaRio.ScaleYToAction
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction
import kotlin.math.sqrt

open class EnemyAnim : SKNode() {

	companion object {
		/**
		 * Peak height of the vertical bob that update eases position.y toward.
		 */
		private val anim_move_y_max = Consts.SIZED_FLOAT(4f)
	}

	/**
	 * Visual set whose enemy_color was last applied; update compares it by identity with
	 * Visual.set to notice a change.
	 */
	@JvmField var vset:VisualSet? = null
	@JvmField var onColorTween = false

	/**
	 * Only ever set to 1 or 2 by the skin pickers below.
	 */
	@JvmField var skin = 0

	@JvmField val main = SKSpriteNode()
	@JvmField val eyes = SKSpriteNode()

	@JvmField var sizeF = 1f

	@JvmField var myTile:Tile? = null

	@JvmField var onEyesBlink = false

	@JvmField var petTouched = false	//	enemy was touched by pet
	@JvmField var withShadow = false

	/**
	 * Resting vertical offset of the eyes, kept even while they track the pet.
	 */
	@JvmField var eyes_pos_shift_y = 0f

	/**
	 * While true the eyes stay squashed shut and there is no sway, shake or blink; the first
	 * update after the pet reaches the previous tile opens them.
	 */
	@JvmField var sleeping = true

	@JvmField var eyesWatchingPet = false

	/**
	 * Random starting phases, so separate enemies do not sway and bob in step.
	 */
	private var anim_rotation_counter = Mate.random() * fPI * 2f
	private var anim_move_y_counter = Mate.random() * fPI * 2f
	private var with_anim_shake = true
	/**
	 * Frames left before the next shake; update counts it down and reset_anim_shake refills it.
	 */
	private var anim_shake_counter = 600f
	private var anim_shake_power  = .3f
	private var anim_shake_sin_power = 1f
	private var anim_shake_sin_a = 0f

	//	=======================================================================================================================================
	fun setSkinOrbit(e:LCTileOrbitEnemy,tile:LCTile) {

		// Enemies of size 1.5 or less never shake, and neither branch below changes that.
		if(e.size <= 1.5) with_anim_shake = false

		if(Vars.world == 1000) {

			// Size 1 picks by the parity of level plus tile number, e.g. myLevel 3 and myN 2 give
			// 5, which is odd, so skin 2.
			if(e.size == 1f) {
				val v = tile.myLevel + tile.myN
				skin = if(v%2!=0) 2 else 1
			} else {
				skin = if(tile.myN%2==0) 1 else 2
			}

			return
		}

		// Tiles that hold size 2 or 3 enemies, or have several orbits, alternate skins by orbit
		// number; a single orbit without them picks at random.
		val use_golden = tile.used_enemies_sizes.contains(2f) || tile.used_enemies_sizes.contains(3f)

		if(tile.orbits_num>1 || use_golden) {



			//	contains double
			if(use_golden) {

				// An even tile number maps odd orbits to skin 2, an odd one maps even orbits to
				// skin 2, so neighbouring tiles swap the pattern.
				if(tile.myN%2==0) {
					skin = if(e.orbit.n%2!=0) 2 else 1		//	always different colors
				} else {
					skin = if(e.orbit.n%2==0) 2 else 1		//	always different colors
				}

			}

			//	by default - one from golden
			else {

				if(tile.orbits_num > 3) {
					skin = if(e.rand>0.5f) 1 else 2	//	by rnd
				} else {
					skin = if(tile.rand>0.5f) {
						if(e.orbit.n%2!=0) 2 else 1		//	always different colors
					} else {
						if(e.orbit.n%2==0) 2 else 1		//	always different colors
					}
				}

			}

		} else {

			skin = if(e.rand>0.5f) 1 else 2		// 	by rnd

		}

	}

	//	=======================================================================================================================================
	fun setSkinLine(e:TileLineEnemy) {

		if(e.body_size <= 1.5) with_anim_shake = false

		// Body size 3 or more always takes skin 1, whatever the line counts say.
		if(e.body_size >= 3f) {
			skin = 1
			return
		}

		// A skin_lines_total below 1 matches none of these checks and leaves skin as it was.
		if(e.skin_lines_total == 1) {
			skin = if(e.skin_set_n%2 == 0) 1 else 2
		}

		if(e.skin_lines_total == 2) {
			skin = if(e.skin_line_n%2 == 0) 1 else 2
		}

		//	3+
		if(e.skin_lines_total >= 3) {

			val rnd = e.skin_my_rnd > 0.5f
			skin = if(rnd) 1 else 2	//	by rnd

		}


	}

	//	=======================================================================================================================================
	open fun prepare() {

		// The eyes are added after main, so they come later in the child order.
		addActor(main)
		addActor(eyes)

		if(withShadow) {
			LightController.addShadow(main,Consts.ENEMY_R*sizeF*1.01f)
		}

		// A zero Y scale keeps the eyes shut until update wakes the enemy.
		if(sleeping) eyes.setYScale(0f)

		eyes.position.y = eyes_pos_shift_y

		reset_anim_shake()
		anim_rotation_counter = Mate.random() * fPI * 2f

		// Passing true sets the tint at once instead of tweening it in.
		update(true)

	}

	//	=======================================================================================================================================
	fun close() {
		// The shadow comes off before the nodes are removed; vset is cleared so a later update
		// treats the visual set as new again.
		if(withShadow) 	{
			LightController.remShadow(main)
		}
		Mate.removeAllNodes(this)
		myTile = null
		vset = null
	}

	//	=======================================================================================================================================
	fun update(force_on_first:Boolean = false) {

		// A touched enemy stays fully opaque; all others follow the shared enemies alpha.
		if(petTouched) alpha = 1f
		else alpha = BonusesController.enemies_alpha


		// A change seen during a colour tween is left alone and picked up on the first update
		// after the tween clears onColorTween.
		if(!onColorTween && vset !== Visual.set)	{
			vset = Visual.set
			onVSetChanged(force_on_first)
		}

		//	----------------------------------------------------------------------------------------------------
		if(!sleeping) {
			//	shake
			anim_shake_counter--
			if(anim_shake_counter<0 && with_anim_shake) {

				// The shake amplitude drops 1% per frame, and the test below ends the shake once
				// it falls under 0.02; 0.99 to the power 390 is about 0.02, so a shake runs
				// roughly 390 frames.
				anim_shake_sin_power*=0.99f

				anim_shake_sin_a+=0.15f*anim_shake_sin_power

				// Adding a target and halving eases zRotation halfway toward it each frame, while
				// y decays toward 0.
				this.zRotation = (this.zRotation + anim_shake_power* MathUtils.sin(anim_shake_sin_a)*anim_shake_sin_power)*0.5f

				this.position.y *= 0.9F

				if(anim_shake_sin_power < 0.02f) {
					reset_anim_shake()
				}

			} else {
			//	shift
				anim_rotation_counter+=0.02f
				this.zRotation = (this.zRotation + MathUtils.sin(anim_rotation_counter)*0.1f)*0.5f

				anim_move_y_counter+=0.03141593f
				// Moves y 10% of the way toward the bob target each frame, e.g. y 0 and target 4
				// give 0.4.
				this.position.y = (this.position.y*9f + anim_move_y_max*MathUtils.sin(anim_move_y_counter))*0.1f

			}

		}



		//	----------------------------------------------------------------------------------------------------
		if(eyesWatchingPet && myTile!=null && myTile!!.prevTile!=null) {

			//	устанавливаем 0,0 относительно пета
			val prevTile = myTile!!.prevTile!!
			val game = Index.game
			// Tracking starts only after the pet has reached the tile before this one, and the
			// enemy needs a parent.
			if(prevTile.reached && game!=null) {

				parent?.let {

					if(sleeping) {
						sleeping = false
						val action = ScaleYToAction()
						action.setScale(1f)
						action.setDuration(0.1f)
						// The "scaleY" name lets a later blink find and cancel this opening tween.
						eyes.run(action,"scaleY")
					}

					// CGPoint.tmp is shared scratch, so it is zeroed and then built up as the
					// pet's position in scene space.
					CGPoint.tmp.setZero()

					//	pet position transformed up to the scene
					var n3:SKNode? = game.pet
					while(n3 != null) {

						val r = -n3!!.rotation

						val sx = n3!!.getScaleX()
						val sy = n3!!.getScaleY()
						val cx = n3!!.position.x
						val cy = n3!!.position.y

						// Each step applies the node's scale, then its rotation, then adds its
						// position; e.g. a pet at (10,0) in a parent at (100,50) with unit scale
						// and no rotation gives (110,50).
						if(r == 0f) 	{
							if(sx == 1f && sy==1f)	{
								CGPoint.tmp.x+=(cx)
								CGPoint.tmp.y+=(cy)
							} else {
								CGPoint.tmp.x=(sx*CGPoint.tmp.x + cx)
								CGPoint.tmp.y=(sy*CGPoint.tmp.y + cy)
							}
						}
						else 	{
							val cosR = MathUtils.cos(r)
							val sinR = MathUtils.sin(r)
							val ax = CGPoint.tmp.x*sx
							val ay = CGPoint.tmp.y*sy

							CGPoint.tmp.x=(ax*cosR + ay*sinR + cx)
							CGPoint.tmp.y=(-ax*sinR + ay*cosR + cy)
						}

						n3 = n3?.parentNode
						if(n3==null) break

					}

					// Turns the scene point into this enemy's own coordinates, so the vector runs
					// from its centre toward the pet.
					this.sceneToLocal(CGPoint.tmp)

					val R = 0.2f*Consts.ENEMY_R

					val len = sqrt(CGPoint.tmp.x * CGPoint.tmp.x + CGPoint.tmp.y * CGPoint.tmp.y)
					// Points farther than R are pulled back onto a circle of radius R, e.g. len 2R
					// gives f 0.5.
					val f = if(len>R)R/len else 1f
					eyes.position.x =(eyes.position.x*9f + CGPoint.tmp.x*f)*0.1f
					// Vertical travel is squashed to 70% and stays offset by eyes_pos_shift_y;
					// both axes ease 10% per frame.
					eyes.position.y =(eyes.position.y*9f + CGPoint.tmp.y*f*0.7f + eyes_pos_shift_y)*0.1f


				}


			}

		}

		//	random eyes blink
		if(!sleeping  && Mate.random()<0.001f && !onEyesBlink) {
			onEyesBlink = true
			// A running open or close tween would fight the blink, so the first "scaleY" action is
			// cancelled.
			eyes.actions?.let {
				for(i in 0 until it.size) {
					if (it[i].name == "scaleY") {
						eyes.removeAction(it[i])
						break
					}
				}
			}
			val action = ScaleYToAction()
			action.setScale(0f)
			action.setDuration(0.1f)
			// The eyes close in 0.1 s and then open in 0.1 s, and only then is onEyesBlink
			// cleared.
			eyes.run(action) {
				val actionOpen = ScaleYToAction()
				actionOpen.setScale(1f)
				actionOpen.setDuration(0.1f)
				eyes.run(actionOpen) {onEyesBlink = false}
			}
		}

	}

	fun reset_anim_shake() {
		// Magnitude is 0.1 plus 0.3·random with a random sign; with Mate.random() at 0.5 the
		// countdown comes out at 310 frames.
		anim_shake_power = 0.1f + 0.3f*Mate.random()
		anim_shake_power *= if(Mate.random()>0.5f) 1f else -1f
		anim_shake_counter = 10f + 600f*Mate.random()
		anim_shake_sin_power = 1f
		anim_shake_sin_a = 0f
		// The sway phase also restarts from 0.
		anim_rotation_counter = 0f
	}

	//	=======================================================================================================================================
	//	pet touched enemy
	//	=======================================================================================================================================
	fun onPetTouch(c:Int) {

		petTouched = true
		alpha = 1f

		// While a tween is running, the touch keeps only its alpha change: no flash, no blink and
		// no shake.
		if(onColorTween) return

		onColorTween = true

		val c2 = Color()
		// c is taken as packed RGB, and alpha is forced to 1.
		Color.rgb888ToColor(c2,c)
		c2.a = 1f

		main.actions?.let {
			for(i in 0 until it.size) {
				if (it[i].name == "colorize") {
					main.removeAction(it[i])
					break
				}
			}
		}

		var cl = ColorAction()
		cl.setEndColor(c2)
		cl.setDuration(0.05f)
		main.run(cl) {

			// Once the 0.05 s flash ends, the eyes blink unless a blink is already running, and
			// the body tweens back to the current set's colour over 0.3 s.
			if(!onEyesBlink) {
				onEyesBlink = true
				eyes.actions?.let {
					for(i in 0 until it.size) {
						if (it[i].name == "scaleY") {
							eyes.removeAction(it[i])
							break
						}
					}
				}
				val action = ScaleYToAction()
				action.setScale(0f)
				action.setDuration(0.1f)
				eyes.run(action) {
					val actionOpen = ScaleYToAction()
					actionOpen.setScale(1f)
					actionOpen.setDuration(0.1f)
					eyes.run(actionOpen) {onEyesBlink = false}
				}
			}

			//	восстанавливаем цвет после анимации
			cl = ColorAction()
			cl.setEndColor(vset!!.enemy_color)
			cl.setDuration(0.3f)
			main.run(cl) {onColorTween = false}

		}

		// A zero countdown goes negative on the next update, so the shake starts at once unless
		// the enemy is sleeping or does not shake.
		anim_shake_counter = 0f
		Visual.scaleNodeInOut(main,1.05f,0.1f,0.25f)

	}

	//	=======================================================================================================================================
	//	изменение цвета мира
	//	=======================================================================================================================================
	fun onVSetChanged(force_on_first:Boolean) {
		if(vset == null) return
		if(onColorTween) return
		// Used by the first update from prepare to set the colour without a tween.
		if(force_on_first) {
			main.color = vset!!.enemy_color
			main.colorBlendFactor = 1f
			return
		}
		onColorTween = true
		main.actions?.let { for(i in 0 until it.size) if(it[i].name == "colorize") { main.removeAction(it[i]); break } }
		val cl = ColorAction()
		cl.setEndColor(vset!!.enemy_color)
		cl.setDuration(0.33f)
		main.run(cl) {onColorTween = false}
	}

}
