/*
 * Builds one world's page on the map, showing either a locked panel or an unlocked panel depending
 * on whether Vars.level holds an entry for the world. Call prepare first: it stores the world
 * name, adds a Facebook progress bar when that controller is ready, builds both panels and then
 * calls check_progress, which attaches the right panel. The unlock cost in
 * Consts.WORLDS_UNLOCK_COSTS picks the locked content: a positive cost gives a priced unlock
 * button, a negative cost gives a notice with a follow button, and zero unlocks the world at once.
 * After prepare, update runs the buttons and redraws the price if the cost changes, and close
 * tears everything down.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Room_Map_Worlds_Page : SKNode() {

	private var worldNumber: Int = 0
	var world_name: String = ""
		private set

	/**
	 * Every button prepared on this page is collected here, so that lock, close, update and the
	 * swiper setup reach all of them.
	 */
	private val buttons = ArrayList<SimpleButton>()

	private val node_locked = SKNode()
	private val node_unlocked = SKNode()

	/**
	 * Set only when facebookController.ready is true during prepare; otherwise it stays null and
	 * is still passed to remBar in close.
	 */
	private var fb_bar: FacebookProgressBar? = null

	private val btn_unlock = SimpleButton()
	private val btn_social = SimpleButton()
	private val btn_levels = SimpleButton()
	private val btn_play = SimpleButton()

	/**
	 * Price label shown on btn_unlock; update swaps it for a new one when the cost changes.
	 */
	private var btn_tw: NodeWidth? = null
	/**
	 * Stays -1 until a priced unlock button is built, so update skips the price check for free,
	 * unlocked or unfinished worlds.
	 */
	private var cost = -1

	/**
	 * Statistics node for an unlocked world, rebuilt on each unlocked pass of check_progress.
	 */
	private var info: SKNode? = null

	fun prepare(wn: Int) {
		this.worldNumber = wn
		this.world_name = Locals.getWorldName(this.worldNumber, true)

		if (facebookController.ready) {
			fb_bar = FacebookProgressBar.getBar(this.worldNumber)
			fb_bar!!.position!!.y = Consts.SIZED_FLOAT(1100f, true, useSafeArea = true)
			this.addActor(fb_bar!!)
		}

		prepare_locked()

		prepare_unlocked()

		// Runs after both panels are built, so buttons from both lists are included.
		for (i in buttons.indices)
			buttons[i].setOnSwiper(true)

		// Runs last so the attached panel matches the current progress in Vars.
		check_progress()
	}

	fun prepare_locked() {
		// A priced unlock only applies while the world has no progress entry.
		if (Consts.WORLDS_UNLOCK_COSTS[worldNumber]!! > 0 && Vars.level[worldNumber] == null) {
			cost = Consts.WORLDS_UNLOCK_COSTS[worldNumber]!!

			btn_tw = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(Consts.WORLDS_UNLOCK_COSTS[worldNumber]!!))
			val node = btn_tw!!.node

			// Centres the price label on its own width, then nudges it right; for example, a width
			// of 80 and a shift of 10 give -40 + 12.5 = -27.5.
			node!!.position!!.x = (-(btn_tw!!.width * 0.5f)) + Consts.TXT_PRICE_X_SHIFT * 1.25f
			node.position!!.y = (Consts.BTN_M_TEXT_POS!!.y - Consts.SIZED_FLOAT(30f, true, true))

			// each following text line is placed one line below the previously added label
			if (worldNumber == 1000 && Consts.FACEBOOK_AVAILABLE) {
				// In this branch two buttons sit side by side at -btnX2 and +btnX2; the first text
				// line is anchored and the rest stack below it.
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_B, text = Locals.getText("ROOM_MAP_WORLDS_w1000_textA")).apply { position!!.y = Consts.SIZED_FLOAT(704f, true) })
				// peek returns the label added last, so each line sits 1.1 line spaces below the
				// previous one; with the previous line at 660 and a spacing of 40, the new y is
				// round(660 - 44) = 616.
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_MAP_WORLDS_w1000_textB")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_MAP_WORLDS_w1000_textC")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_MAP_WORLDS_w1000_textD")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })


				btn_unlock.prepare("map_unlock", Consts.BTN_M_SIZE, "gui_btn_map_unlock")
				btn_unlock.addBg("m")

				btn_unlock.setText(Locals.getText("COMMON_btnUnlock"), fix = Consts.BTN_M_TEXT_POS)
				btn_unlock.setParamInt(worldNumber)
				btn_unlock.position!!.x = -btnX2
				btn_unlock.position!!.y = btnY2
				buttons.add(btn_unlock)

				btn_social.prepare("map_fb", Consts.BTN_M_SIZE, "gui_btn_map_fb")
				btn_social.addBg("m")

				btn_social.setText(Locals.getText("COMMON_btnUnlock"), fix = Consts.BTN_M_TEXT_POS)
				btn_social.setParamInt(worldNumber)
				btn_social.position!!.x = btnX2
				btn_social.position!!.y = btnY2
				buttons.add(btn_social)

				node_locked.addActor(btn_social)
				// The "free" label uses the same y as the price label on the unlock button, so the
				// two buttons' captions line up.
				btn_social.addon!!.addActor(Mate.getNewLabelNode(0xFFFFFF, 20f, 1, font_name = Consts.FONT_B, text = Locals.getText("COMMON_free")).apply { position!!.y = node.position!!.y })
			} else {
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_B, text = Locals.getText("ROOM_MAP_WORLDS_w1_textA")).apply { position!!.y = Consts.SIZED_FLOAT(704f, true, useSafeArea = true) })
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_MAP_WORLDS_w1_textB")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_MAP_WORLDS_w1_textC")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })
				node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_L, text = Locals.getText("ROOM_MAP_WORLDS_w1_textD")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })

				// Without the social option, a single unlock button is centred at x = 0.
				btn_unlock.prepare("map_unlock", Consts.BTN_M_SIZE, "gui_btn_map_unlock")
				btn_unlock.addBg("m")

				btn_unlock.setText(Locals.getText("COMMON_btnUnlock"), fix = Consts.BTN_M_TEXT_POS)
				btn_unlock.setParamInt(worldNumber)
				btn_unlock.position!!.x = 0f
				btn_unlock.position!!.y = btnY2
				buttons.add(btn_unlock)
			}

			// Both branches attach the price label to btn_unlock's addon.
			btn_unlock.addon!!.addActor(node)
			node_locked.addActor(btn_unlock)
		}

		// A negative cost shows a notice with an icon and a follow button. It reuses btn_social,
		// which the positive-cost branch cannot also have prepared, since the cost cannot be both
		// positive and negative.
		if (Consts.WORLDS_UNLOCK_COSTS[worldNumber]!! < 0 && Vars.level[worldNumber] == null) {
			node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_B, text = Locals.getText("ROOM_MAP_WORLDS_w2_textA")).apply { position!!.y = Consts.SIZED_FLOAT(630f, true, useSafeArea = true) })
			node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_B, text = Locals.getText("ROOM_MAP_WORLDS_w2_textB")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })
			node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_B, text = Locals.getText("ROOM_MAP_WORLDS_w2_textC")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })
			node_locked.addActor(Mate.getNewLabelNode(0xFFFFFF, Consts.TXT_S_SIZE * 1.1f, font_name = Consts.FONT_B, text = Locals.getText("ROOM_MAP_WORLDS_w2_textD")).apply { position!!.y = MathUtils.round((node_locked.children.peek() as SKNode).position!!.y - Consts.TXT_S_VSPACE * 1.1f).toFloat() })

			node_locked.addActor(SKSpriteNode(TexturesController.get("gui_icon_under_construction"), Consts.SIZE_1 * 96f).apply { position!!.y = Consts.SIZED_FLOAT(704f, useSafeArea = true) })

			btn_social.prepare("twitter", Consts.BTN_M_SIZE, "gui_btn_map_twitter")
			btn_social.addBg("m")
			btn_social.setText(Locals.getText("ROOM_MAP_WORLDS_w2_btnFollow"), fix = Consts.BTN_M_TEXT_POS)
			btn_social.position!!.x = 0f
			btn_social.position!!.y = btnY2
			buttons.add(btn_social)
			node_locked.addActor(btn_social)
		}
	}

	fun prepare_unlocked() {
		// The level chooser is prepared only for worlds with more than one level; otherwise the
		// play button is centred at x = 0.
		if (Consts.TOTAL_LEVELS[worldNumber] > 1) {
			btn_levels.prepare("map_levels", Consts.BTN_M_SIZE, "gui_btn_map_levels")
			btn_levels.addBg("m")

			btn_levels.setText(Locals.getText("ROOM_MAP_WORLDS_btnChooseLevel"), fix = Consts.BTN_M_TEXT_POS)
			btn_levels.position!!.x = -btnX1
			btn_levels.position!!.y = btnY1
			buttons.add(btn_levels)
		}

		btn_play.prepare("map_play", Consts.BTN_M_SIZE, "gui_btn_map_play")
		btn_play.addBg("m")

		btn_play.position!!.x = if (Consts.TOTAL_LEVELS[worldNumber] > 1) btnX1 else 0f
		btn_play.position!!.y = btnY1
		btn_play.setTapSound("level_started")
		buttons.add(btn_play)

		node_unlocked.addActor(btn_levels)
		node_unlocked.addActor(btn_play)
	}

	/**
	 * Locks every collected button, including those in the panel that is not attached.
	 */
	fun lock() {
		for (i in buttons.indices)
			buttons[i].setLock(true)
	}

	/**
	 * Buttons close first, then the bar is released, then both panels are emptied before the page
	 * itself.
	 */
	fun close() {
		for (i in buttons.indices)
			buttons[i].close()

		FacebookProgressBar.remBar(fb_bar)

		Mate.removeAllNodes(node_locked)
		Mate.removeAllNodes(node_unlocked)

		Mate.removeAllNodes(this)
	}

	fun update() {
		for (i in buttons.indices)
			buttons[i].update()

		// Re-reads the cost on every update; when it differs, the old label is detached and a new
		// one is built with the same placement as in prepare_locked.
		if (cost != -1 && btn_tw != null) {
			if (cost != Consts.WORLDS_UNLOCK_COSTS[worldNumber]!!) {
				cost = Consts.WORLDS_UNLOCK_COSTS[worldNumber]!!

				if (btn_tw!!.node!!.parent != null)
					btn_tw!!.node!!.parent!!.removeActor(btn_tw!!.node)

				btn_tw = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(cost))
				val node = btn_tw!!.node

				node!!.position!!.x = (-(btn_tw!!.width * 0.5f)) + Consts.TXT_PRICE_X_SHIFT * 1.25f
				node.position!!.y = (Consts.BTN_M_TEXT_POS!!.y - Consts.SIZED_FLOAT(30f, true, true))

				btn_unlock.addon!!.addActor(node)
			}
		}
	}

	fun check_progress() {

		// A zero cost unlocks the world here by setting level and levelTile to 0, so the unlocked
		// branch below runs in this same call.
		if (Consts.WORLDS_UNLOCK_COSTS[worldNumber]!! == 0 && Vars.level[worldNumber] == null) {
			Vars.level[worldNumber] = 0
			Vars.levelTile[worldNumber] = 0
		}

		// The parent checks let check_progress be called again without adding a panel twice, for
		// example after an unlock.
		if (Vars.level[worldNumber] == null) {
			if (node_locked.parent == null)
				this.addActor(node_locked)

			if (node_unlocked.parent != null)
				node_unlocked.parent!!.removeActor(node_unlocked)
		} else {
			if (node_unlocked.parent == null)
				this.addActor(node_unlocked)

			if (node_locked.parent != null)
				node_locked.parent!!.removeActor(node_locked)

			// The old statistics node is detached and cleared first, so repeated calls do not
			// stack info nodes.
			if (info != null) {
				if (info!!.parent != null)
					info!!.parent!!.removeActor(info)
				Mate.removeAllNodes(info!!)
			}
			// Scales the info to the safe-area share of the scene; a safe height of 1800 over a
			// scene height of 2000 gives 0.9 * 1.2 = 1.08.
			val info_s = Consts.SCREEN_SAFE_AREA_HEIGHT / Consts.SCENE_HEIGHT * 1.2f
			info = Stats.getInfoNode(worldNumber, info_s, info_s)
			info!!.position!!.y = Consts.SIZED_FLOAT(704f, true, useSafeArea = true)
			node_unlocked.addActor(info!!)

			if (Consts.TOTAL_LEVELS[worldNumber] > 1)
				// The stored level is shown plus one, so a stored level of 4 replaces "#" with
				// "5".
				btn_play.setText(Locals.getText("ROOM_MAP_WORLDS_btnPlayLevel").replace("#", (Vars.level[worldNumber]!! + 1).toString()), fix = Consts.BTN_M_TEXT_POS)
			else
				btn_play.setText(Locals.getText("ROOM_MAP_WORLDS_btnPlay"), fix = Consts.BTN_M_TEXT_POS)
		}

	}

	/**
	 * Button positions are shared by every page: the locked row is spread wider (172 against 142)
	 * and placed higher (330 + 135 against 330 + 95) before scaling.
	 */
	companion object {
		private val btnX1 = Consts.SIZED_FLOAT(142f, true)
		val btnX2 = Consts.SIZED_FLOAT(172f, true)

		private val btnY1 = Consts.SIZED_FLOAT(330f + 95f, true, useSafeArea = true)
		val btnY2 = Consts.SIZED_FLOAT(330f + 135f, true, useSafeArea = true)
	}
}
