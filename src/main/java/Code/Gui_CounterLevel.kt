/*
 * Draws the level heading in the top-left corner: a name label, the level number with its version,
 * a dimmer copy carrying the world's level total, and up to seven dots for tiles left plus a "+n"
 * label for any beyond seven. update fades the node out on the title screen or while the fail
 * screen's marks shop exists, and otherwise fades it in. It then rewrites the text only when
 * world, level or need_text_update changes, and calls updateDots. updateDots recomputes targets
 * only when a cached input changes, but eases dots and label every call.
 */
package Code

import Code.Consts.Companion.FONT_B
import Code.Consts.Companion.FONT_L
import Code.Consts.Companion.FONT_R
import Code.Consts.Companion.SCREEN_CENTER_X
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_TOP
import Code.Consts.Companion.SIZED_FLOAT

import RenneNor.SKNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

class Gui_CounterLevel: SKNode() {
    companion object {
        /**
         * Set from outside to force the next update to rewrite the number text. update clears it
         * after writing.
         */
        var need_text_update = false
    }
    //VARS
    private var dotsTTargetAlpha = 0F

    //T NAME
    private val tName = Mate.getNewLabelNode(
        color = 0xffffff,
        font_size = 18F,
        alignment_h = 8,
        font_name = FONT_R)

    //T NUM A/B
    private val tNumA = Mate.getNewLabelNode(
        color = 0xffffff,
        font_size = 37F,
        alignment_h = 8,
        font_name = FONT_L)
    private val tNumB = Mate.getNewLabelNode(
        color = 0xffffff,
        font_size = 37F,
        alignment_h = 8,
        font_name = FONT_L)
    /**
     * Caches of the shown world and 1-based level. -1 forces a rewrite, which is how reset makes
     * the next update refresh.
     */
    private var prevWorld = -1
    private var prevLevel = -1

    //DOTS
    private val dotsMaxN = 7
    private val dots = ArrayList<Gui_CounterLevel_Dot>()
    private val dotsT = Mate.getNewLabelNode(
        color = 0xffffff,
        font_size = 13F,
        alignment_h = 8,
        font_name = FONT_B)
    private val dotsStartPos = CGPoint(
        x = SIZED_FLOAT(23F, true),
        y = SIZED_FLOAT(-93F, true))
    private val dotsStep = SIZED_FLOAT(17F, true)
    private var dotsPrevN = -1
    /**
     * These caches hold the last inputs updateDots used: progress level and tile, then stand level
     * and tile.
     */
    private var dotsPrevPL = -1 //LEVEL
    private var dotsPrevPT = -1 //TILE
    private var dotsPrevSL = -1
    private var dotsPrevST = -1

    //PREPARE
    fun prepare() {
        //ALPHA
        alpha = 0F
        //POS
        this.position.x = -SCREEN_CENTER_X
        this.position.y = SCREEN_HEIGHT - SCREEN_PADDING_TOP
        //T NAME
        tName.position.x = SIZED_FLOAT(14.5F,true)
        tName.position.y = SIZED_FLOAT(-33F, true)
        //T NUM
        tNumA.position.x = SIZED_FLOAT(18F, true)
        tNumA.position.y = SIZED_FLOAT(-80F, true)
        tNumB.position.x = tNumA.position.x
        tNumB.position.y = tNumA.position.y
        //Z POS
        tName.zPosition = 1F
        // tNumA shares tNumB's position and is drawn above it. tNumB holds the same text followed
        // by the total, at half alpha.
        tNumA.zPosition = 3F
        tNumB.zPosition = 2F
        //ALPHA
        tName.alpha = 0.5F
        tNumB.alpha = 0.5F
        //ADD
        addActor(tNumB)
        addActor(tNumA)
        addActor(tName)
        //LANG
        checkLang()
        //DOTS
        for (i in 0 until dotsMaxN) {
            val d = Gui_CounterLevel_Dot()
            d.n = i
            d.position.y = dotsStartPos.y
            addActor(d)
            dots.add(d)
        }
        //T DOTS
        dotsT.position.x = MathUtils.round(
            dotsStartPos.x +
            dotsMaxN.toFloat()*dotsStep -
            dotsStep*0.7F)
            .toFloat()
        dotsT.position.y = dotsStartPos.y - SIZED_FLOAT(6.4F, true)
        dotsT.text = ""
        addActor(dotsT)
        updateDots(true)
    }

    //CHECK_LANG
    fun checkLang() {
        tName.text = Locals.getText("COMMON_textLevel")
    }

    //RESET
    fun reset() {
        prevWorld = -1
        prevLevel = -1
    }

    //UPDATE
    fun update() {
        if (
            (Index.roomInTitle()) ||
            (Index.gui.fail?.marks_shop!=null)
        ) {
            alpha = (alpha*Consts.GUI_TWEEN_POWER + 0F)*Consts.GUI_TWEEN_F
            return
        }
        //ALPHA
        alpha = (alpha*Consts.GUI_TWEEN_POWER + 1F)*Consts.GUI_TWEEN_F
        //LEVEL
        val currLevel = if (Index.game!=null) Vars.standLevel else Vars.getProgress().level
        //NO LEVELS
        if (Vars.level[Vars.world] == null) {
            if (prevWorld!=Vars.world) {
                tNumA.text = "-"
                tNumB.text = "- / ${Consts.TOTAL_LEVELS[Vars.world]}"
                prevWorld = Vars.world
            }
        //LEVELS
        } else {
            if (
                (prevLevel!=currLevel+1)||
                (prevWorld!=Vars.world)||
                (need_text_update)
            ) {
                //MARKS_HIDE
                if (!Vars.inGame) {
                    Index.gui.fail.bluredBg.spriteTargetAlpha = 0f
                }
                //SET
                prevWorld = Vars.world
                prevLevel = (currLevel+1)
                val version = LevelVersion.get_version_player(
                    world = Vars.world,
                    standLevel = currLevel) + 1
                var text = Mate.intToText(prevLevel)
                // Only versions 2 and up are appended, giving text such as "12 2".
                if (version>1) text+=" $version"
                tNumA.text = text
                tNumB.text = "$text / ${Consts.TOTAL_LEVELS[Vars.world]}"
                need_text_update = false
            }
        }
        updateDots()
    }

    //UPDATE_DOTS
    fun updateDots(instance:Boolean=false) {
        val progress = Vars.getProgress(-1, LevelTile.zeroTemp())
        val stateLevel = if (Index.game!=null) Vars.standLevel else progress.level
        val stateTile = if (Index.game!=null) Vars.standTile else 0
        val levels_length = DifficultyController.level_length(Vars.world, stateLevel)
        // Tiles left in the level: a 10-tile level at tile 3 gives 7 dots.
        var dotsCurrN = levels_length - stateTile
        if (Vars.level[Vars.world] == null) dotsCurrN = 0
        //CHECK
        if (
            (dotsPrevN != dotsCurrN) ||
            (dotsPrevPT != progress.tile) ||
            (dotsPrevPL != progress.level) ||
            (dotsPrevST != stateTile) ||
            (dotsPrevSL != stateLevel)
        ) {
            if (logginLevel >= 2) println("dotsCurrN = $dotsCurrN")
            for (dot in dots) {
                if (progress.level==stateLevel) {
                    // On the saved progress level, with 10 tiles and progress.tile 4, dots 0 to 5
                    // pass 10-n>4 and stay bright, while dot 6 drops to half.
                    dot.targetAlpha = if ((levels_length-dot.n)>progress.tile) 1F else 0.5F
                } else {
                    // On any other level every dot is bright when saved progress is at or behind
                    // the shown level, and half otherwise.
                    dot.targetAlpha = if (progress.level<=stateLevel) 1F else 0.5F
                }
                if (dotsCurrN>dot.n) {
                    // Dot 0 goes furthest right and higher indices step left: with 3 dots, dots 0,
                    // 1 and 2 sit at start plus 2, 1 and 0 steps.
                    dot.targetX = dotsStartPos.x + min(dotsCurrN, dotsMaxN).minus(dot.n + 1).toFloat()*dotsStep
                } else {
                    dot.targetX = -dotsStartPos.x
                    dot.targetAlpha = 0F
                }
                if (dotsPrevN>dotsCurrN) {
                    // When the count shrinks, all dots move at once. Otherwise each waits 5
                    // updates per index, so they arrive one after another.
                    dot.waitTime = 0
                } else {
                    dot.waitTime = 5*dot.n
                }
            }
            // Shows the excess beyond seven, so 10 tiles left gives "+3". With no excess the text
            // reads "+1" but its target alpha is 0.
            dotsT.text = "+${max(1, dotsCurrN-dotsMaxN)}"
            if (dotsCurrN-dotsMaxN>0) {
                if (progress.level==stateLevel) {
                    dotsTTargetAlpha = if (levels_length-dotsMaxN>progress.tile) 1F else 0.5F
                } else {
                    dotsTTargetAlpha = if (progress.level<=stateLevel) 1F else 0.5F
                }
            } else {
                dotsTTargetAlpha = 0F
            }
            dotsPrevN = dotsCurrN
            dotsPrevPL = progress.level
            dotsPrevPT = progress.tile
            dotsPrevSL = stateLevel
            dotsPrevST = stateTile
        }
        //T dots
        if (instance) {
            // prepare passes true here, so the first layout snaps instead of easing.
            dotsT.alpha = dotsTTargetAlpha
        } else {
            dotsT.alpha = (dotsT.alpha*4 + dotsTTargetAlpha)*0.2F
        }
        //DOTS
        for (dot in dots) {
            dot.update(instance)
        }
    }
}
