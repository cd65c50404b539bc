/*
 * Shows a collectable bonus on a tile and turns picking it up into an effect. prepare must run
 * first: it picks the LCTileBonus, sets up the icon, an optional count label for coins and an
 * optional glow, and starts fully transparent. update runs each frame to fade the node in and out
 * on a cycle, wobble it and sometimes pulse it. reached decides whether a popup must come first;
 * apply, called directly or from the popup's close callback, gives the effect and then close takes
 * the node out of the tree.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

class TileBonus: SKNode(){
    /**
     * Taken from the tile's own bonus, then replaced by the explicit base argument when that is
     * not null; null means there is nothing to show or collect.
     */
    var base: LCTileBonus? = null
        private set
    
    private var glowCounter = 0f
    
    /**
     * Stops reached from running twice, and is also set for unknown types so they can never be
     * collected.
     */
    private var isReached = false
    
    /**
     * Visibility cycle counted in update calls: the counter runs from 0 to show_hide_max and the
     * bonus fades in while it is at most show_hide_v. With show_hide (60, 30) it fades in on
     * counts 0..60 and fades out on 61..90.
     */
    private var show_hide_counter = 0
    private var show_hide_max = 0
    private var show_hide_v = 0
    
    private var withGlow = false
    
    /**
     * These stay -1 when prepare gets no tile, and are then passed as is to
     * LevelsController.bonus_got.
     */
    private var tLevel = -1
    private var tN = -1
    
    private val glow = SKSpriteNode()
    private val main = SKSpriteNode()
    
    /**
     * Random starting phases, so each instance starts its wobble and its pulse timer at a
     * different point.
     */
    private var rotation_counter = Mate.random() * fPI * 2f
    private var scale_up_counter = Mate.random() * 200f
    
    companion object {
        /**
         * Alpha step per update, so a full fade from 0 to 1 takes about ten updates.
         */
        private var show_hide_speed = 0.1f
    }
    
    fun prepare(tile: LCTile?, base: LCTileBonus?){
        name = "bonus"
        
        // Starts invisible; only update fades it in, and reached closes a bonus whose alpha is
        // still 0.
        alpha = 0f
        
        if (tile != null){
            tLevel = tile.myLevel
            tN = tile.myN
            
            this.base = tile.bonus
        }
        
        if (base != null){
            this.base = base
        }
        
        // With no base the node gets no children and stays empty and transparent.
        if (this.base == null){return}
        
        show_hide_counter = 0
        show_hide_v = this.base!!.show_hide._0
        show_hide_max = this.base!!.show_hide._0 + this.base!!.show_hide._1
        
        if (tile != null && logginLevel >= 2){
            println("ADDED BONUS TO: ${tile.myLevel} x ${tile.myN} :: BONUS CHANCE = ${this.base!!.chance}")
        }
        
        main.texture = TexturesController.get("bonus_${this.base!!.type}")
        main.size.width = Consts.BONUS_SIZE_M.width
        main.size.height = Consts.BONUS_SIZE_M.height
        
        //UPGRADE
        if (this.base!!.type == "upgrade"){
            // Upgrade icon is 90% of the normal width, and its height is set equal to that width,
            // so it is square.
            main.size.width *= 0.90f
            main.size.height = main.size.width
        }
        
        when(this.base!!.type){
            "coin" -> {
                if (this.base!!.value > 1){
                    val coinsLabel = Mate.getNewLabelNode(0xFFFFFF, 20.0f, 8, 1, Consts.FONT_L)
                    coinsLabel.text = "x${this.base!!.value}"
                    
                    val coinsLabelW = coinsLabel.calculateAccumulatedFrame().width
                    // s is the width of the whole group: coin icon, a 4% gap and the label. Icon
                    // and label are moved left by half of s so the group is centred. With coin
                    // width 40 and label width 30: s = 71.6, main.x = -15.8, label.x = 5.8.
                    val s = Consts.COIN_SIZE_M.width * 1.04f + coinsLabelW
                    
                    main.position.x = -s * 0.5f + Consts.COIN_SIZE_M.width * 0.5f
                    coinsLabel.position.x = -s * 0.5f + Consts.COIN_SIZE_M.width * 1.04f
                    
                    addActor(coinsLabel)
                }
            }
            "upgrade" -> {
                withGlow = true
            }
            "slow-mo", "shield", "speed", "pepper", "skin", "ads" -> {
                //NOTHING
            }
            else -> {
                if (logginLevel >= 2){println(">>> TILE BONUS NOT FOUNT IN LIST <<<")}
                // Unknown type: the node is hidden and marked reached, and no children are added.
                isHidden = true
                isReached = true
                return
            }
        }
        
        // The glow is added before main, so it comes first in the child order, and its alpha is
        // driven only by update.
        if (withGlow){
            glow.texture = TexturesController.get("bonus_${this.base!!.type}_glow")
            glow.size = main.size
            
            glow.alpha = 0f
            
            addActor(glow)
        }
        
        addActor(main)
    }
    
    /**
     * After this, parent is null, so any later apply call returns at once.
     */
    fun close(){
        base = null
        
        isHidden = true
        
        clearChildren()
        
        parent?.removeActor(this)
    }
    
    fun reached(tile: Tile){
        if (isReached){return}
        isReached = true
        
        // Reported before the checks below, so a bonus without a base or one that is faded out
        // still counts as got.
        LevelsController.bonus_got(tLevel, tN)
        
        if (base == null){
            if (logginLevel >= 2){println("BONUS NO BASE :: CLOSED")}
            close()
            return
        }
        
        // A bonus that is fully faded out at contact is removed without any effect.
        if (alpha <= 0f){
            if (logginLevel >= 2){println("BONUS IS HIDDEN :: CLOSED")}
            close()
            return
        }
        
        when(base!!.type){
            "slow-mo", "shield", "speed", "pepper" -> {
                // Types already unlocked are applied at once. The first pickup shows the unlock
                // popup when that is enabled, and apply waits for the popup to close.
                if (BonusesController.unlockedContains(base!!.type)){
                    apply(null)
                    return
                }
                
                if (Vars.withPopupBonus()){
                    val popup = Popup_UnlockedBonus()
                    popup.bonus = base!!.type.toString()
                    popup.callOnClose = {apply(null)}
                    Index.gui?.addPopup(popup)
                    
                } else {
                    apply(null)
                }
            }
            "coin" -> {
                // Only a coin bonus worth exactly COINS_PRESENT_AMOUNT gets a popup; any other
                // value is applied at once.
                if (base!!.value == Consts.COINS_PRESENT_AMOUNT){
                    val popup = Popup_UnlockedBonus()
                    popup.bonus = base!!.type.toString()
                    popup.callOnClose = {apply(null)}
                    Index.gui?.addPopup(popup)
                } else {
                    apply(null)
                }
            }
            "skin" -> {
                MarksController.unlock_progress_mark()
                apply(null)
            }
            "upgrade" -> {
                // apply gets the tile only on paths where an upgrade lookup should happen.
                // apply(null) makes apply fall back to checkUpgrades.
                if (tile.base == null){
                    apply(null)
                } else {
                    if (Vars.withPopupUpgrade()){
                        
                        if (BonusesController.getUpgradeWLT(Vars.world, tile.base!!.myLevel, tile.base!!.myN) != null){
                            val popup = Popup_UnlockedUpgrade()
                            popup.callOnClose = { apply(tile) }
                            Index.gui?.addPopup(popup)
                        } else {
                            apply(null)
                        }
                        
                    } else {
                        apply(tile)
                    }
                }
            }
            "ads" -> {
                AudioController.playSound("pet_took_bonus_rough_mineral")
                
                // With ads disabled, the reward crystals are thrown from the bonus's on-screen
                // spot. Otherwise the ads chest popup is shown and apply waits for it to close.
                if (adsController.disabled){
                    val p = CGPoint.zero
                    val gui: SKNode = Index.gui!!
                    // walk up to the scene, then convert into the gui's space
                    var n: SKNode? = this
                    // Turns this node's origin into scene coordinates by applying each ancestor's
                    // scale, rotation and position in turn. Example: this at (10,0), and a parent
                    // at (100,50) with scale 2 and no rotation, gives (10,0) and then (120,50).
                    while (n != null){
                        val r = -n.rotation
                        val scaleX = n.scaleX
                        val scaleY = n.scaleY
                        val x = n.position.x
                        val y = n.position.y
                        // Shortcuts for nodes without rotation, and for nodes without rotation or
                        // scale.
                        if (r == 0f){
                            if (scaleX == 1f && scaleY == 1f){
                                p.x += x
                                p.y += y
                            } else {
                                p.x = p.x * scaleX + x
                                p.y = p.y * scaleY + y
                            }
                        } else {
                            // Since r is the negated rotation, the net effect is a
                            // counterclockwise turn of the scaled point by the node's rotation, in
                            // radians.
                            val cos = MathUtils.cos(r)
                            val sin = MathUtils.sin(r)
                            val px = p.x * scaleX
                            val py = p.y * scaleY
                            p.x = px * cos + py * sin + x
                            p.y = px * -sin + py * cos + y
                        }
                        n = n.parentNode
                    }
                    gui.sceneToLocal(p)
                    Index.gui!!.throwCoins(Consts.COINS_BONUS_VIDEO_REWARD, p.x, p.y, true)
                    statistic.addCrystals("bonus_mineral","noads", Consts.COINS_BONUS_VIDEO_REWARD)
                    
                    apply(null)
                    
                } else {
                    val popup = Popup_AdsChest()
                    popup.callOnClose = {apply(null)}
                    Index.gui?.addPopup(popup)
                }
            }
            
            else -> {
                if (logginLevel >= 2){println(">>> TILE BONUS NOT FOUNT IN LIST <<<")}
            }
        }
    }
    
    fun apply(tile: Tile?){
        // A bonus that is already closed has no parent, so popup callbacks that fire after close
        // do nothing.
        if (parent == null){return}
        
        // Upgrades are never added to the unlocked list, so the unlocked check in reached does not
        // apply to them.
        if (base!!.type != "upgrade"){
            if (!BonusesController.unlockedContains(base!!.type)){
                BonusesController.unlockedInsert(base!!.type.toString())
            }
        }
        
        if (logginLevel >= 2){println("BONUS - APPLIED = $base")}
        
        // Called for every type, including ones the when below does not list.
        GameCenterController.bonus_found(base!!.type)
        
        when(base!!.type){
            "slow-mo" -> {
                AudioController.playSound("pet_took_bonus_universal")
                Gui_Thrower.dropBonus_ToCounter(base!!.type, parentNode!!)
            }
            "shield" -> {
                AudioController.playSound("pet_took_bonus_universal")
                Gui_Thrower.dropBonus_ToCounter(base!!.type, parentNode!!)
            }
            "speed" -> {
                AudioController.playSound("pet_took_bonus_universal")
                Gui_Thrower.dropBonus_ToCounter(base!!.type, parentNode!!)
            }
            "pepper" -> {
                Index.game!!.pet.startAngry()
            }
            "upgrade" -> {
                if (tile != null){
                    val upgradeWLT = BonusesController.getUpgradeWLT(Vars.world, tile.base!!.myLevel, tile.base!!.myN)
                    
                    // When no upgrade is found for this tile, control falls to checkUpgrades, the
                    // same as with a null tile.
                    if (upgradeWLT != null && parent != null){
                        AudioController.playSound("pet_took_bonus_task")
                        val visualization = TileBonusUpgradeVisualization()
                        visualization.prepare(upgradeWLT)
                        parent!!.addActor(visualization)
                    } else {
                        BonusesController.checkUpgrades()
                    }
                } else {
                    BonusesController.checkUpgrades()
                }
            }
            "ads" -> {
                // nothing
            }
            "skin" -> {
                // nothing
            }
            "coin" -> {
                // Same ancestor walk as the ads reward, here written into the shared temporary
                // point.
                val p = CGPoint.tmp.setZeroPoint()
                val gui: SKNode? = Index.gui
                if (gui != null){
                    // walk up to the scene, then convert into the gui's space
                    var n: SKNode? = this
                    while (n != null){
                        val r = -n.rotation
                        val scaleX = n.scaleX
                        val scaleY = n.scaleY
                        val x = n.position.x
                        val y = n.position.y
                        if (r == 0f){
                            if (scaleX == 1f && scaleY == 1f){
                                p.x += x
                                p.y += y
                            } else {
                                p.x = p.x * scaleX + x
                                p.y = p.y * scaleY + y
                            }
                        } else {
                            val cos = MathUtils.cos(r)
                            val sin = MathUtils.sin(r)
                            val px = p.x * scaleX
                            val py = p.y * scaleY
                            p.x = px * cos + py * sin + x
                            p.y = px * -sin + py * cos + y
                        }
                        n = n.parentNode
                    }
                    gui.sceneToLocal(p)
                }
                
                // The thrown amount includes MarkBonus.additional_crystals, but the statistic
                // records only the bonus's own value.
                Index.gui!!.throwCoins(base!!.value + MarkBonus.additional_crystals, p.x, p.y, true)
                statistic.addCrystals("tile_bonus","ingame", base!!.value)
            }
            else -> {
                if (logginLevel >= 2){println(">>> TILE BONUS NOT FOUNT IN LIST <<<")}
            }
        }
        
        // The pet pulse is skipped while Pet.isAngry() reports true.
        if (!Pet.isAngry()){
            Visual.scaleNodeInOut(Index.game!!.pet, 1.2f, 0.1f, 0.2f, null, 1.0f)
        }
        
        // Closing here detaches the node, which also blocks a second apply.
        close()
    }
    
    /**
     * Runs each frame; hidden nodes, including those of unknown type or closed ones, are skipped.
     */
    fun update(tile: Tile){
        if (isHidden){return}
    
        if (base == null){return}
    
    
        // The cycle runs only when the total chance reaches 1 (for example 0.7 + 0.3). Below that
        // the bonus only fades out and stays invisible.
        if (base!!.chance + BonusesController.bonus_chance >= 1f){
            show_hide_counter++
            if (show_hide_counter > show_hide_max){show_hide_counter = 0}
        
            if (show_hide_counter <= show_hide_v){
                if (alpha < 1f){alpha += show_hide_speed}
            } else {
                if (alpha > 0f){alpha -= show_hide_speed}
            }
        } else {
            if (alpha > 0f){alpha -= show_hide_speed}
        }
    
        // rotate
        zRotation = -Vars.gameZRotation
        rotation_counter += 0.02f
        // Cancels the game's rotation so the icon stays upright, plus a sine wobble of up to 0.1.
        zRotation = -Vars.gameZRotation + MathUtils.sin(rotation_counter) * 0.1f
        
        // scale from time to time
        scale_up_counter--
        if (scale_up_counter < 0f){
            // The next pulse comes 180 to 540 updates later.
            scale_up_counter = 180f + Mate.random() * 360f
            Visual.scaleNodeInOut(this,1.15f, 0.2f, 0.33f, null, 1.0f)
        }
        
        // glow
        if (withGlow){
            glowCounter += 0.03f
            // Glow alpha moves between 0.4 (cos = 1) and 0.6 (cos = -1).
            glow.alpha = 0.4f + (0.5f - MathUtils.cos(glowCounter)*0.5f) * 0.2f
        }
    }
}
