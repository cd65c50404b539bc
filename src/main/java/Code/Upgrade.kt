/*
 * Holds one step of a per-world upgrade sequence kept in UNLOCKS_UPGRADES: stat values plus a coin
 * reward. The step's position is found by an identity search of that map and cached, which lets
 * prev and next resolve neighbours. getUnlockedElements walks back through prev to collect each
 * stat changed at this step or any earlier one. getInfoNode turns that set into a column of
 * icon-and-label rows, so an upgrade outside UNLOCKS_UPGRADES has no neighbours and shows no rows.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import Code.Consts.Companion.COINS_UPGRADE_F
import Code.Consts.Companion.FONT_B
import Code.Consts.Companion.FONT_L
import Code.Consts.Companion.SIZED_FLOAT
import Code.Consts.Companion.SIZE_30
import Code.Consts.Companion.TXT_S_SIZE
import Code.Consts.Companion.TXT_S_VSPACE
import Code.Consts.Companion.UNLOCKS_UPGRADES
import Code.Locals.getText
import Code.Mate.Companion.centerNode
import Code.Mate.Companion.float2Percent

/**
 * Constructor arguments are stored under other names: fadeEnabled as eyes, movesInFrame as
 * shields, iconAngle as pet_speed, iconScale as luck, labelScale as ene_speed and removalDelay as
 * the reward base.
 */
class Upgrade(val level:Int,val tile:Int,fadeEnabled:Boolean,movesInFrame:Int,iconAngle:Float,iconScale:Float,labelScale:Float = 1f,removalDelay:Int = 50) {
    val eyes:Boolean = fadeEnabled
    val shields:Int = movesInFrame
    val pet_speed:Float = iconAngle
    val luck:Float = iconScale
    val ene_speed:Float = labelScale
    private var rewardBase:Int = removalDelay
    /**
     * The getter scales the stored base by COINS_UPGRADE_F and rounds, while the setter stores the
     * raw value; with a factor of 2, setting 50 reads back as 100.
     */
    var reward:Int
        get() = MathUtils.round(rewardBase.f * COINS_UPGRADE_F).i
        set(value) { rewardBase = value }

    /**
     * Counts how many of the four shown stats differ; ene_speed, level, tile and reward are
     * ignored, and floats are compared exactly.
     */
    fun changesNumberWith(upgrade: Upgrade):Int {
        var i = 0
        if(eyes != upgrade.eyes) i++
        if(shields != upgrade.shields) i++
        if(pet_speed != upgrade.pet_speed) i++
        if(luck != upgrade.luck) i++
        return i
    }
    /**
     * Prints the unscaled rewardBase, not the scaled reward.
     */
    override fun toString(): String {
        return "level = $level, tile = $tile, eyes = $eyes, shields = $shields, pet_speed = $pet_speed, luck = $luck, ene_speed = $ene_speed, reward = $rewardBase"
    }

    /**
     * Both stay null until prepareWN finds this instance in UNLOCKS_UPGRADES.
     */
    private var world: Int? = null; private var n: Int? = null
    // Finds the world and the index of this upgrade in UNLOCKS_UPGRADES
    fun prepareWN() {
        for(key in UNLOCKS_UPGRADES.keys) {
            val upguards = UNLOCKS_UPGRADES[key]!!
            if(upguards.size == 0) continue
            for(i in upguards.indices) {
                // Identity comparison, so an equal-valued copy is not found; the first match in
                // the map's key order is kept.
                if(this === upguards[i]) {
                    world = key; n = i
                    if(logginLevel >= 2) println("UPGRADE, PREPARED WN :: world = $world :: n = $n")
                    return
                }
            }
        }
    }

    /**
     * Filled on the first call and never recomputed afterwards.
     */
    private var unlocked_elements:MutableSet<String>? = null
    fun getUnlockedElements():Set<String> {
        if(unlocked_elements == null) {
            unlocked_elements = mutableSetOf()
            // Recurses through prev down to the first step of the world, whose set stays empty; a
            // stat that changes at index 2 is therefore listed at index 2 and every later index.
            val prev = this.prev
            if(prev != null) {
                val ue_prev = prev.getUnlockedElements()
                if(prev.eyes != eyes || ue_prev.contains("eyes")) {
                    unlocked_elements!!.add("eyes")
                }
                if(prev.shields != shields || ue_prev.contains("shields")) {
                    unlocked_elements!!.add("shields")
                }
                if(prev.pet_speed != pet_speed || ue_prev.contains("pet_speed")) {
                    unlocked_elements!!.add("pet_speed")
                }
                if(prev.luck != luck || ue_prev.contains("luck")) {
                    unlocked_elements!!.add("luck")
                }
            }
            if(logginLevel >= 2) println("UNLOCKED_ELEMENTS PREPARED FOR ${world!!} + ${n!!} = ${unlocked_elements!!}")
        }
        return unlocked_elements!!
    }

    private var _prev:Upgrade? = null
    /**
     * Returns null uncached for the first step (n == 0) or when this instance is not in the map.
     */
    val prev:Upgrade? get(){
        if(_prev != null) return _prev
        if(world == null || n == null) {
            prepareWN()
        }
        if (world == null || n == null) {
            if(logginLevel >= 2) println("IMPOSSIBLE SITUATION")
            return null
        }
        if(n == 0) return null
        val upgrades = UNLOCKS_UPGRADES[world!!]!!
        _prev = upgrades[n!!-1]
        return _prev
    }

    private var _next:Upgrade? = null
    val next:Upgrade? get(){
        if(_next != null) return _next
        if(world == null || n == null) {
            prepareWN()
        }
        if (world == null || n == null) {
            if(logginLevel >= 2) println("IMPOSSIBLE SITUATION")
            return null
        }
        val upgrades = UNLOCKS_UPGRADES[world!!]!!
        // The last step of a world has no next.
        if(n!!+1 >= upgrades.size) return null
        _next = upgrades[n!!+1]
        return _next
    }

    fun getInfoNode(scale:Float = 1f):SKNode {
        val node = SKNode()
        // Rows share this x and start at y = 0, then the whole node is centred at the end.
        val tPosX:Float = SIZED_FLOAT(-100f * scale, true); var tPosY = 0f
        fun addText(text:String,value:String,imgName:String) {
            val nText = CombinedLabelNode.getCombined2(text, TXT_S_SIZE * scale, 0xffffff, FONT_L,
                value, TXT_S_SIZE * 1.05f * scale, 0xffffff, FONT_B).node
            nText.position.x = tPosX
            nText.position.y = tPosY
            node.addActor(nText)
            val nIcon = SKSpriteNode(TexturesController.get(imgName))
            nIcon.size.width = SIZE_30.width * scale
            nIcon.size.height = nIcon.size.width
            // Each icon sits just left of its label and slightly raised, offsets scaled by the
            // icon width.
            nIcon.position.x = nText.position.x - nIcon.size.width * 0.55f
            nIcon.position.y = nText.position.y + nIcon.size.width * 0.39f
            node.addActor(nIcon)
            // Moves the next row down by TXT_S_VSPACE times scale, rounded to a whole value.
            tPosY = MathUtils.round(tPosY - TXT_S_VSPACE * scale).f
        }

        val unlocked_elements = getUnlockedElements()
        if(unlocked_elements.contains("eyes")) {
            // The eyes row shows an available or not-available text instead of the boolean.
            if(eyes) {
                addText(getText("FAIL_UPGRADE_textEyes"),getText("COMMON_available"),"gui_icon_pop_eyes")
            } else {
                addText(getText("FAIL_UPGRADE_textEyes"),getText("COMMON_notAvailable"),"gui_icon_pop_eyes")
            }
        }
        if(unlocked_elements.contains("shields")) {
            addText(getText("FAIL_UPGRADE_textShields"),shields.toString(),"gui_icon_pop_shields")
        }
        if(unlocked_elements.contains("pet_speed")) {
            // pet_speed and luck are shown through float2Percent rather than as raw floats.
            addText(getText("FAIL_UPGRADE_textDashSpeed"),float2Percent(pet_speed).toString(),"gui_icon_pop_pet_speed")
        }
        if(unlocked_elements.contains("luck")) {
            addText(getText("FAIL_UPGRADE_textBonusChance"),float2Percent(luck).toString(),"gui_icon_pop_luck")
        }

        centerNode(node, true)
        return node
    }
}
