/*
 * Offers an emergency shield after the player fails, as a popup that can grant the shield when it
 * closes. checkOnFail tests the player's level and tile progress. If the run qualifies, it sets
 * isActive, picks the button style, pauses the game, pulses the gameplay and background layers
 * around the pet, and opens the popup. The companion flags are shared state between the static
 * checks and the popup instance: withVideo must be set before prepare reads it. On close,
 * checkOnPopupClose grants the shield only if waitingRewardOnClose is set.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class Popup_EmergencyShield: SimplePopup() {
    companion object {
        /**
         * True from a qualifying checkOnFail until checkOnPopupClose handles a pending reward; the
         * JvmName keeps the property getter from clashing on the JVM with the isActive() function
         * below.
         */
        var isActive = false
            @JvmName("isActiveGet") get

        fun isActive(): Boolean = isActive
        /**
         * Cleared at the start of every checkOnFail; when true at close, the shield is added and
         * the game resumes.
         */
        var waitingRewardOnClose = false

        var withVideo = false
        /**
         * The video style is chosen when coins reach the threshold, or when ads are enabled, a
         * rewarded video is ready and the platform is not tvOS; otherwise the button shows a
         * price.
         */
        fun choose_style() {
            withVideo = if (CoinsController.coins >= Consts.BOOSTER_EMERGENCY_SHIELD_MIN_CRYSTALS_VIDEO) {
                true
            } else if (!adsController.disabled && adsController.rewardBasedVideoIsReady() && !Consts.OS_tvOS) {
                true
            } else {
                false
            }
        }

        // Converts the origin of a node into the local coordinates of the target node
        private fun nodePointIn(node: SKNode?, target: SKNode?): CGPoint {
            // Climbs from node through each parent_2, applying that ancestor's scale, rotation and
            // position to build a scene point, then maps it into target. With a null target it
            // returns the zero point. Example: node at (10,0) under a parent scaled 2 at (5,5)
            // gives (10,0), then (25,5).
            val point = CGPoint.zero
            if (target != null) {
                var cur: SKNode? = node
                while (cur != null) {
                    val angle = -cur.rotation
                    val scaleX = cur.scaleX
                    val scaleY = cur.scaleY
                    val x = cur.position.x
                    val y = cur.position.y
                    // Unrotated nodes skip the trigonometry, and unscaled ones reduce to a plain
                    // offset.
                    if (angle == 0f) {
                        if (scaleX == 1f && scaleY == 1f) {
                            point.x += x
                            point.y += y
                        } else {
                            point.x = point.x * scaleX + x
                            point.y = point.y * scaleY + y
                        }
                    } else {
                        // Using the negated angle inside this matrix rotates the point by the
                        // node's own rotation, in radians as MathUtils expects.
                        val cos = MathUtils.cos(angle)
                        val sin = MathUtils.sin(angle)
                        val px = point.x * scaleX
                        val py = point.y * scaleY
                        point.x = px * cos + py * sin + x
                        point.y = px * -sin + py * cos + y
                    }
                    cur = cur.parent_2
                }
                target.sceneToLocal(point)
            }
            return point
        }
        
        /**
         * Returns false and shows nothing when a popup is already open, the level is below the
         * minimum or past standLevel, or either tile is zero. World 1000 rejects only when the
         * stand tile is not the best tile and is at most 1. Other worlds reject a fall more than
         * the delta behind the best tile; for example, best 12, stand 9 and a delta of 2 fail
         * because 3 > 2.
         */
        fun checkOnFail(): Boolean {
            waitingRewardOnClose = false
            if (Index.gui.atPopup()) return false
            val progress = Vars.getProgress()
            if (progress.level < Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL) return false
            if (progress.level > Vars.standLevel) return false
            if (progress.tile == 0 || Vars.standTile == 0) return false
            if (Vars.world==1000) {
                if (Vars.standTile!=progress.tile &&
                Vars.standTile<=1) { return false }
            } else {
                if (progress.tile - Vars.standTile>Consts.BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA) return false
                if (Vars.standTile!=progress.tile && Vars.standTile<Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE) return false
            }

            // These flags must be set before addPopup, because prepare reads withVideo.
            isActive = true
            choose_style()

            Vars.gamePaused = true

            val gameplayZoom = Index.game!!.zoomer
            // The pet's origin is expressed in zoomer space, so the scale pulse centres on the
            // pet.
            val localCRPoint = nodePointIn(Index.game!!.pet, Index.game!!.zoomer)

            Visual.scaleNodeInOut(gameplayZoom, 1.05f, 0.1f, 0.25f, localCRPoint)

            val bg = Index.bg
            // The background gets the same pet-anchored pulse, with a smaller factor.
            val bg_fp = nodePointIn(Index.game!!.pet, Index.bg)
            Visual.scaleNodeInOut(bg, 1.025f, 0.1f, 0.25f, bg_fp)

            Index.gui.addPopup(Popup_EmergencyShield(), true, false, false, 20)

            return true
        }

        /**
         * Without a pending reward this returns at once, leaving the pause and isActive unchanged.
         */
        fun checkOnPopupClose() {
            if ( ! waitingRewardOnClose) return
            BonusesController.addEmergencyShield()
            Vars.gamePaused = false
            isActive = false
            waitingRewardOnClose = false
        }
    }

    override fun prepare() {
        // The coin counter is raised before super.prepare; close lowers it again.
        zPosition = 500f

        setHeight(Consts.SCENE_HEIGHT*0.37f)
        val headerText: String = Locals.getText("POPUP_ZERO_SHIELDS_header")
        setHeaderText(headerText)

        Index.gui.counterCoins.pushZOnTop()

        super.prepare()

        shift_next_t_pos_y(1.25f)

        // imgA and imgB share size and position, so the pulsing imgB glows over the static imgA.
        imgA.size = Consts.SIZE_1.times(166f)
        imgA.position.y = shift_next_t_pos_y(3.25f)
        content.addActor(imgA)

        imgB.size = imgA.size
        imgB.position.y = imgA.position.y
        content.addActor(imgB)

        var tmpText: String = Locals.getText("POPUP_ZERO_SHIELDS_text1")
        addText(tmpText, false, 1f, color = 0xFFFFFF)

        tmpText = Locals.getText("POPUP_ZERO_SHIELDS_text2")
        addText(tmpText, false, 1f, color = 0xFFFFFF)

        var btn: SimpleButton = Btn_EmergencyShield_Yes()
        btn.prepare("emergency_shield_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")
        btn.addBg("s", withImpAnim = true)
        btn.setText("", fix = Consts.BTN_MC_TEXT_POS, f = Consts.SIZED_FLOAT(86f))
        btn.position.x = -Consts.BTN_S_SHIFT_X_2
        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.tapSound = "button_clicked_yes"
        // The video style shows a dimmed offer label and an ad sign. The price style shows a "$"
        // label with the booster cost, centred by half its rounded width.
        if (withVideo) {
            val tl: SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 20f, font_name = Consts.FONT_L)
            tl.setText(Locals.getText("POPUP_SHOP_btnVideoOffer"))
            tl.position.y = Consts.BTN_MC_TEXT_POS.y
            tl.alpha = 0.5f
            tl.setName("text")
            btn.addActor(tl)
            addAdSign(btn, Visual.set.popup_plate_color_noblur, 12.8f)
        } else {
            val combined_node_w__emergency_shield = CombinedLabelNode.getCombinedLabelWithPrice("$", 20f, Mate.intToText(Consts.BOOSTER_COST_EMERGENCY_SHIELD), 0xFFFFFF, Consts.FONT_L)
            val combined_node__emergency_shield = combined_node_w__emergency_shield.node
            combined_node__emergency_shield.position.x = -MathUtils.round(combined_node_w__emergency_shield.width *0.5f).toFloat() + Consts.TXT_PRICE_X_SHIFT *1.25f
            combined_node__emergency_shield.position.y = Consts.BTN_MC_TEXT_POS.y
            combined_node__emergency_shield.alpha = 0.5f
            combined_node__emergency_shield.setName("info")
            btn.addActor(combined_node__emergency_shield)

        }
        content.addActor(btn)
        buttons.add(btn)

        btn = SimpleButton()
        btn.prepare("emergency_shield_no", Consts.BTN_S_SIZE, "gui_btn_c_no", null, false, false, true)
        btn.addBg("s")
        tmpText = Locals.getText("COMMON_btnNo")
        btn.setText(tmpText, fix = Consts.BTN_MC_TEXT_POS)
        btn.position.x = Consts.BTN_S_SHIFT_X_2
        btn.position.y = get_btn_pos_y()
        btn.tapSound = "button_clicked_no"
        btn.isMenuButton = true
        content.addActor(btn)
        buttons.add(btn)

        set_layer(1)
    }

    /**
     * The reward check runs before super.close, while the popup still exists.
     */
    override fun close() {
        checkOnPopupClose()
        Index.gui.counterCoins.pushZOnNormal()
        super.close()
    }

    private var anim_counter = 0f
    private val imgA = SKSpriteNode(TexturesController.get("gui_emergencyshield_icon_big_a"))
    private val imgB = SKSpriteNode(TexturesController.get("gui_emergencyshield_icon_big_b"))
    override fun update() {
        super.update()
        if ( ! shown) return
        anim_counter += 0.075f
        // k swings between 0 and 1. At anim_counter 0, k is 1, giving alpha 0.2 and scale 1.15.
        // After about 42 updates the counter nears π, so k is 0, giving alpha 0 and scale 1.
        val k = (MathUtils.cos(anim_counter) + 1f) * 0.5f
        imgB.alpha = (0.2f * k)
        imgB.setScale(1f + 0.15f * k)
    }
}
