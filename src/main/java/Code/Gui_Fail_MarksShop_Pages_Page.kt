/*
 * Builds and animates one page of the marks shop pager: a pet face with a ring of dots shown when
 * selected, an info area with the set's bonus or drifting placeholder icons, and controls to
 * select the mark or unlock it with crystals, a video or a purchase. prepare must run first; it
 * reads the set from MarksController, builds all three node groups and ends with check, which
 * applies the unlock and selection state. update is then called each frame with the pager's scroll
 * offset to slide and scale the face, fade the selection ring, report looks and animate the hidden
 * rows. close releases buttons, the pet and the effect node, then removes all children.
 */
package Code

import RenneNor.CIFilter
import RenneNor.EffectNodeTexturesPool
import RenneNor.SKEffectNode
import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

/**
 * One pager page; pages is read only in onLooked, for its wasTouched flag.
 */
class Gui_Fail_MarksShop_Pages_Page(pool: EffectNodeTexturesPool, private val pages: Gui_Fail_MarksShop_Pages) :
	SKNode() {

	private val face: SKNode = SKNode()
	private val face_node_normal: SKNode = SKNode()
	/**
	 * Hosts the face instead of face_node_normal when face_in_normal is false, so check can dim
	 * the whole face with a filter and alpha.
	 */
	private val face_node_effect: SKEffectNode = SKEffectNode(pool = pool, isOneShot = true, additionalTextureScale = 1.5f)
	private val face_pet: PetAnim = Pet.getWorldPetAnim()
	private val face_selected: SKNode = SKNode()

	private val info: SKNode = SKNode()
	private val info_hidden: SKNode = SKNode()
	private val info_visible: SKNode = SKNode()

	private val inter: SKNode = SKNode()
	private val inter_selected: SKSpriteNode = SKSpriteNode()
	private val inter_unlocked: SKNode = SKNode()
	private val inter_locked: SKNode = SKNode()
	/**
	 * The initial text is replaced in check with the live video progress for this set.
	 */
	private val inter_locked_txt_video: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_B, text = "20 / 49")
	/**
	 * BTN_U holds the select button and BTN_L the unlock buttons; check sets their locked flags
	 * and close empties both lists.
	 */
	private val BTN_U: MutableList<SimpleButton> = ArrayList()
	private val BTN_L: MutableList<SimpleButton> = ArrayList()

	var attention_sign: AttentionSign_SkinsShop_Face? = null
		private set
	/**
	 * Look state from the previous update, so onLooked fires only when the page first reaches the
	 * centre.
	 */
	private var isInLookNow = false

	private var markSet: MarkSet? = null
	private var id: Int = 0
	/**
	 * Page offset in page units; update subtracts the pager delta from it to place every part of
	 * the page.
	 */
	private var page: Float = 0f
	private var face_in_normal: Boolean = false
	private var unlocked: Boolean = false
	private var selected: Boolean = false
	private var locked_hidden: Boolean = false // locked set whose info is hidden


	/**
	 * Sets unlocked, id and markSet before prepare_inter, because the buttons copy id and the
	 * unlock options depend on the set; check runs last to apply visibility.
	 */
	fun prepare(page: Float, id: Int) {

		unlocked = MarksController.mark_unlocked_contains(id)
		// A locked face goes through the effect node unless the dark shop version is on.
		face_in_normal = unlocked || Consts.SHOP_DARK_VERSION
		this.page = page
		this.id = id

		markSet = MarksController.get_markset_from_id(id)
		// Throws if MarksController returns no set for id.
		locked_hidden = markSet!!.is_hidden
        
		face_pet.prepare(id, false)
		face_pet.glowB_alpha_f = 0f
		face_pet.with_idle_anim = true
		face_pet.glowA.isHidden = true
		face_pet.glowB.isHidden = true

		prepare_face_selected()

		// Rounds the page offset to an index, and an attention sign is added only if that index is
		// listed in attention_pages.
		val i = getI(MathUtils.round(page))
		if (Gui_Fail_MarksShop_Pages.attention_pages.contains(i)) {
			attention_sign = AttentionSign_SkinsShop_Face.addTo(face, i)
		}
		if (face_in_normal) {
			face_node_normal.addActor(face_selected)
			face_node_normal.addActor(face_pet)
			face.addActor(face_node_normal)
		} else {
			face_node_effect.addActor(face_selected)
			face_node_effect.addActor(face_pet)
			face.addActor(face_node_effect)
		}
		face.position.x = page * face_step
		face.position.y = Consts.SIZED_FLOAT(990f, true, false, true)
		addActor(face)


		prepare_inter()
        
		prepare_info()

		check()
	}


	fun prepare_face_selected() {
        
		val count = 8
		// Eight dots spaced 2π/8 ≈ 0.785 rad apart; x uses sin and y uses cos, so the first dot
		// sits at (0, R) and each later one turns a further step around the circle.
		val step = Float.pi * 2.0f / getF(count)
		val R = Consts.SIZED_FLOAT(160f, false, false, true)
        
		var a = 0f
		var i = 0
		while (i < count) {
			val dot = SKSpriteNode(TexturesController["gui_btn_imp_dot"])
			dot.size = Consts.SIZE_64
			dot.setScale(1.5f)
			dot.position.x = MathUtils.sin(a) * R
			dot.position.y = MathUtils.cos(a) * R
			// Turns each dot to match its angle around the ring.
			dot.zRotation = -a
			dot.alpha = 1f
			face_selected.addActor(dot)
			a += step
			i++
		}
        
		// Starts the ring at a random angle and fully transparent; update fades it in only while
		// the page is selected.
		face_selected.zRotation = Mate.random() * Float.pi * 2f
		face_selected.alpha = 0f
		face_selected.zPosition = -10f
	}


	fun prepare_inter() {


		// show selected

		inter_selected.setTexture(TexturesController["gui_yes"])
		inter_selected.size.width = inter_selected_size
		inter_selected.size.height = inter_selected_size
        
        
		// show unlocked


		var btn = SimpleButton()
		btn.prepare("marks_shop_select", Consts.BTN_M_SIZE, "gui_btn_yes")
		btn.addBg("m")

		var txt = Locals.getText("FAIL_MSHOP_btnSelect")
		btn.setText(txt, fix = Consts.BTN_M_TEXT_POS)
		// The select button carries the mark id as its parameter.
		btn.setParamInt(id)
        
		inter_unlocked.addActor(btn)
		BTN_U.add(btn)
        
        
		// show locked

        
		if (!unlocked) {
            
			val markSet = this.markSet
			if (markSet != null) {
				val p = markSet.progress
				// A set with progress shows a level hint and no buttons; progress level 4 puts 5
				// in place of "#".
				if (p != null) {

					// need complex progress
					txt = Locals.getText("FAIL_MSHOP_findAtLevel")
					val w = p.level + 1
					txt = txt.replace("#", "" + w)
                    
					val progNode = Mate.getNewLabelNode(0xFFFFFF, 45f, alignment_v = 1, font_name = Consts.FONT_L, text = txt)
                    
					val v = Consts.SCREEN_WIDTH * 0.8f
					val t = progNode.calculateAccumulatedFrame()
					// Shrinks the hint to fit 80% of the screen width but never enlarges it: a
					// 1000-wide label with a 800 limit gives scale 0.8.
					val r = v / t.width
					progNode.setScale(Math.min(getF(1), r))
					inter_locked.addActor(progNode)
                    
                    
				} else {

					val count = markSet.unlock_possibilities_num()
					var cx = 0f
					// Button spacing depends on how many unlock options exist: two use btnX2 * 2,
					// doubled on tvOS; three use BTN_S_SHIFT_X_3; one stays at x 0.
					val w_step = if (!Consts.OS_tvOS) 1f else 2f
					var dx = if (count == 2) Room_Map_Worlds_Page.btnX2 * 2f * w_step else 0f
					if (count == 3) dx = Consts.BTN_S_SHIFT_X_3

                    
                    
					// cost in crystals (may be absent)
                    
					if (markSet.cost_crystals > 0) {
                        
						btn = SimpleButton()
						btn.prepare("marks_shop_crystals", Consts.BTN_M_SIZE, "gui_btn_crystal")
						btn.addBg("m")
                        
						txt = Locals.getText("COMMON_btnUnlock")
						btn.setText(txt, fix = Consts.BTN_M_TEXT_POS)
						btn.setParamInt(id)
						// The crystal button also carries the crystal cost.
						btn.paramInt2 = markSet.cost_crystals
                        
						// addon
						inter_locked.addActor(btn)
						BTN_L.add(btn)
						btn.position.x = cx
						cx += dx
						// Shifts the row left by half the last placed button's x, which centres
						// it: buttons at 0 and dx give an offset of -dx/2.
						inter_locked.position.x = -btn.position.x * 0.5f
                        
                        
						var wrap = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(markSet.cost_crystals))
						val priceNode = wrap.node
						priceNode.position.x = -wrap.width * 0.5f + Consts.TXT_PRICE_X_SHIFT * 1.25f
						priceNode.position.y = Consts.BTN_M_TEXT_POS.y - Consts.SIZED_FLOAT(30f, true, true)
                        
						// addon
						btn.addon.addActor(priceNode)
					}
                    
                    
					// video offer (may be absent)
                    
					if (markSet.cost_video > 0) {
                        
                        
						btn = SimpleButton()
						btn.prepare("marks_shop_video", Consts.BTN_M_SIZE, "gui_btn_watch_video")
						btn.addBg("m")
                        
						txt = Locals.getText("POPUP_SHOP_btnVideoOffer")
						btn.setText(txt, fix = Consts.BTN_M_TEXT_POS)
						btn.setParamInt(id)
						// The video button carries the current world instead of a cost.
						btn.paramInt2 = Vars.world
                        
						// addon
						inter_locked.addActor(btn)
						BTN_L.add(btn)
						btn.position.x = cx
						cx += dx
						inter_locked.position.x = -btn.position.x * 0.5f
                        
						// video progress info
						inter_locked_txt_video.position.y = Consts.BTN_M_TEXT_POS.y - Consts.SIZED_FLOAT(30f, true, true)
                        
						// addon
						btn.addon.addActor(inter_locked_txt_video)
                        
						addAdSign(btn, Visual.set.popup_plate_color_noblur, 12.8f, width = Consts.SIZED_FLOAT(25f * 1.5f))
						Gui_VideoLoadingSign.addTo(btn, 1f)
					}
                    
                    
					// buy for money (may be absent)
                    
					val iap = markSet.cost_iap
					if (iap != null) {
                        
						btn = SimpleButton()
						btn.prepare("marks_shop_buy", Consts.BTN_M_SIZE, "gui_btn_buy")
						btn.addBg("m")
                        
						txt = Locals.getText("COMMON_btnUnlock")
						btn.setText(txt, fix = Consts.BTN_M_TEXT_POS)
						btn.setParamInt(id)
						// The purchase button carries the IAP product string.
						btn.paramString = iap
                        
						// addon
						inter_locked.addActor(btn)
						BTN_L.add(btn)
						btn.position.x = cx
						// cx is not advanced here because the purchase button is placed last.
						inter_locked.position.x = -btn.position.x * 0.5f
                        
                    
						// The price text comes from the IAP controller's localized price for this
						// product.
						val priceNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_B, text = getIAPsController().getLocalizedPrice(iap))
						priceNode.position.y = Consts.BTN_M_TEXT_POS.y - Consts.SIZED_FLOAT(30f, true, true)
                        
						// addon
						btn.addon.addActor(priceNode)
					}
				}
			}
		}


		// common

		inter.addActor(inter_locked)
		inter.addActor(inter_selected)
		inter.addActor(inter_unlocked)
		addActor(inter)
		inter.position.y = Room_Map_Worlds_Page.btnY2
	}


	fun prepare_info() {

		val bonus: MarkBonus? = markSet?.bonus

		if (bonus != null) {
			info_visible.addActor(bonus.get_info_node())
		}

		// For locked hidden sets, builds 5 rows at -2..2 steps; each row fills icons one step
		// apart until x passes 80% of the screen width less one step, then shifts left by x/2 to
		// centre.
		if (!unlocked && locked_hidden) {
			var i = -2
			while (i <= 2) {

				val row1 = SKNode()
				row1.position.y = getF(i) * hidden_obj_step

				val row2 = SKNode()
				var x = 0f
				while (x < Consts.SCREEN_WIDTH * 0.8f - hidden_obj_step) {
					val obj = SKSpriteNode(TexturesController["gui_page_icon_upgrade_e"])
					obj.size.width = hidden_obj_size
					obj.size.height = obj.size.width
					obj.position.x = hidden_obj_step * 0.5f + x
					row2.addActor(obj)
					x += hidden_obj_step
				}
				row2.position.x = -x * 0.5f

				row1.addActor(row2)
				info_hidden.addActor(row1)

				i++
			}
			info_hidden.position.y = -Consts.SIZED_FLOAT(30f, false, false, true)
			info_hidden.alpha = 0.8f
			info.addActor(info_hidden)
		}

		info.addActor(info_visible)
		info.position.y = Consts.SIZED_FLOAT(715f, true, false, true)
		addActor(info)
	}


	/**
	 * Runs every update while the placeholder rows are visible.
	 */
	fun update_info_hidden() {

		if (info_hidden.isHidden) {
			return
		}

		val list = info_hidden.children
		if (list != null) {
			var np = 0
			while (np < list.size) {

				val group = list[np] as? SKNode
				if (group != null) {
					group.position.y += hidden_l_speed_y
					// Rows drift up by hidden_l_speed_y per call and jump down five steps after
					// passing two, so the five rows keep cycling: with a step of 60, a row at 121
					// moves to -179.
					if (group.position.y > hidden_obj_step * 2f) {
						group.position.y -= hidden_obj_step * 5f
					}
					// Sways each row sideways with a sine of its height, and sets its alpha from a
					// cosine of its height, capped at hidden_l_max_alpha so rows fade away from
					// the centre.
					group.position.x = hidden_l_pos_x_sin_f * MathUtils.sin(group.position.y * hidden_l_pos_x_sin_af) // this formula has +- sign !
					group.alpha = Math.min(hidden_l_max_alpha, MathUtils.cos(group.position.y * hidden_l_alpha_cos_af))
				}

				np++
			}
		}
	}


	/**
	 * unlocked can only turn from false to true here; selected is re-read from the current mark on
	 * every call.
	 */
	fun check() {
        
		if (!unlocked) {
			unlocked = MarksController.mark_unlocked_contains(id)
		}
		selected = MarksController.mark_current_get() == id
        
		if (unlocked) {
            
			// A normal face is recoloured white or to the enemy colour and flagged locked; the
			// effect face changes its filter and alpha instead.
			if (face_in_normal) {
				if (face_pet.is_locked()) {
					Mate.colorAllSprites(face_pet, Color.WHITE, 1f)
					face_pet.tweenColorToKey("normal", 0f, null, true)
					face_pet.set_locked(false)
				}
			} else {
				face_node_effect.setFilter(null)
				face_node_effect.alpha = 1f
			}
            
			info_hidden.isHidden = true
			info_visible.isHidden = false
			info_visible.alpha = 1f
            
		} else if (locked_hidden) {
			if (face_in_normal) {
				if (!face_pet.is_locked()) {
					Mate.colorAllSprites(face_pet, Visual.set.enemy_color, 1f, true)
					face_pet.set_locked(true)
				}
			} else {
				// A hidden locked set gets a brightness filter and alpha 0.2, while a plain locked
				// set gets no filter and alpha 0.5.
				face_node_effect.setFilter(CIFilter("CIColorControls", mutableMapOf("inputBrightness" to 1f)))
				face_node_effect.alpha = 0.2f
			}
            
			info_hidden.isHidden = false
			info_visible.isHidden = true
            
		} else {
			if (face_in_normal) {
				if (!face_pet.is_locked()) {
					Mate.colorAllSprites(face_pet, Visual.set.enemy_color, 1f, true)
					face_pet.set_locked(true)
				}
			} else {
				face_node_effect.setFilter(null)
				face_node_effect.alpha = 0.5f
			}
            
			info_hidden.isHidden = true
			info_visible.isHidden = false
			info_visible.alpha = 1f
		}


		// common

		inter_locked.isHidden = unlocked
		inter_unlocked.isHidden = !unlocked || selected
		inter_selected.isHidden = !selected

		for (btn in BTN_L) {
			btn.locked = unlocked
		}
		for (btn in BTN_U) {
			btn.locked = !unlocked || selected
		}


		// video progress

		if (markSet != null && markSet!!.cost_video > 0) {
			val pp = MarksController.video_get_info(id, Vars.world)
			// Shows video progress as whole numbers, for example a pair (3.0, 10.0) becomes "3 /
			// 10".
			inter_locked_txt_video.setText("" + pp.first.toInt() + " / " + pp.second.toInt())
		}


		// Forced so hidden button groups are refreshed as well.
		update_btns(true)
	}


	fun close() {

        
		if (attention_sign != null) {
			attention_sign!!.close()
		}
        
		for (btn in BTN_U) {
			btn.close()
		}
		for (btn in BTN_L) {
			btn.close()
		}
        
		BTN_U.clear()
		BTN_L.clear()
        
        
		// Once markSet is null, check skips the video progress, and prepare must run again before
		// the page is reused.
		markSet = null
        
		face_pet.close()
		face_node_effect.close()
        
		inter_locked_txt_video.close()
        
        
		Mate.removeAllNodes(this)
	}


	fun update(delta: Float) {


		if (attention_sign != null) {
			attention_sign!!.update()
		}

		face_pet.with_animations = unlocked
		if (unlocked || !locked_hidden) {
			face_pet.update()
		}


		// zoom page
		var x = page - delta
		// Clamps page - delta to [-1, 1]; face x = (page - delta + clamp * 0.25) * face_step and
		// scale = 1 - 0.325 * |clamp|. With page 1 and delta 0.5 this gives 0.625 * face_step and
		// scale 0.8375; with page 3 and delta 0 it gives 3.25 * face_step and scale 0.675.
		val max = Math.max(getF(-1), x)
		val min = Math.min(getF(1), max)
		x += min * face_step_f
		x *= face_step
		face.position.x = x
		face.setScale(1f - face_scale_f * Math.abs(min))
        
        
		// other node
		face_pet.with_idle_anim = Math.abs(min) < 0.2f
		info.position.x = Consts.SCREEN_WIDTH * (page - delta)
		inter.position.x = Consts.SCREEN_WIDTH * (page - delta)
        
        
		// selected face effect
        
		if (selected) {
			if (face_selected.alpha < 1f) {
				// Fades by 0.05 per call, so a full fade in or out takes about 20 updates; the
				// ring keeps spinning while fading out.
				face_selected.alpha += 0.05f
			}
			face_selected.zRotation += 0.04f
		} else {
			if (face_selected.alpha > 0f) {
				face_selected.alpha -= 0.05f
				face_selected.zRotation += 0.04f
			}
		}
        
        
		// look statistics
		val isInLook = Math.abs(min) < 0.01f
		if (isInLook && !isInLookNow) onLooked()
		isInLookNow = isInLook
        
        
		// other updates
		update_btns()
		update_info_hidden()
	}

	private fun onLooked() {
		// Logs a look only after the user has touched the pager, and only for golden skins.
		if (pages.wasTouched && MarksController.isGoldenSkin(id, Vars.world)) {
			getStatistic().lookedAtSkin(id, Vars.world, Vars.standLevel)
		}
	}


	/**
	 * Updates only the button groups that are visible unless force is set.
	 */
	fun update_btns(force: Boolean = false) {
		if (!inter_unlocked.isHidden || force) {
			for (btn in BTN_U) {
				btn.update()
			}
		}
		if (!inter_locked.isHidden || force) {
			for (btn in BTN_L) {
				btn.update()
			}
		}
	}


	companion object {

		val face_step: Float

        
		// scale
        
		private var face_scale_f = 0.325f
        
		private var face_step_f = 0.250f // how far second page is going to aside
        
        
		/**
		 * Reassigns the same scale and step factors that the declarations give.
		 */
		init {
			face_step = Consts.SIZED_FLOAT(220f, true, false, true)
            
			face_scale_f = 0.325f
			face_step_f = 0.250f // how far second page is going to aside
		}
        
        
		// locked face bg
		private val hidden_obj_size: Float
		private val hidden_obj_step: Float
		private val hidden_l_speed_y: Float // speed in pixels between each update
		private val hidden_l_alpha_cos_af: Float
		private val hidden_l_pos_x_sin_f: Float // amplitude of sin
		private val hidden_l_pos_x_sin_af: Float

		private var hidden_l_max_alpha = 0.5f

		private val inter_selected_size: Float


		init {

            
			hidden_obj_size = Consts.SIZED_FLOAT(48f, false, false, true)
			hidden_obj_step = Consts.SIZED_FLOAT(60f, false, false, true)
			hidden_l_max_alpha = 0.5f
			hidden_l_speed_y = Consts.SIZED_FLOAT(1f, false, false, true)
			// Scales the alpha cosine by the row step, so the fade keeps the same shape at any
			// screen size.
			hidden_l_alpha_cos_af = 5f / (Float.pi * 1.72f * hidden_obj_step)
			hidden_l_pos_x_sin_f = Consts.SIZED_FLOAT(5f, false, false, true)
			// Divides by the sized unit so the sway's period in screen terms stays fixed as sizing
			// changes.
			hidden_l_pos_x_sin_af = 0.04f / Consts.SIZED_FLOAT(1f, false, false, true)


			inter_selected_size = Consts.SIZED_FLOAT(166f, false, false, true)
		}
	}
}
