/*
 * Shows a coin counter for a long run of dashes. onDash adds to a capped fractional value only on
 * levels after the one where the player first reached saved progress, and the run can only begin
 * at tile 0 of a level. Each update turns the value's floor into a label and slides a crop mask so
 * the cropped copy of the coin sprite fills in step with the tile reached. It also fades the node,
 * which adds itself to Index.gui when shown and removes itself once faded out.
 */
package Code

import Code.Consts.Companion.SIZED_FLOAT
import Code.Consts.Companion.SIZE_96

import RenneNor.SKCropNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

class Gui_CounterCombo_DashLong: SKNode() {
    //VARS
    private var value = 0F
    /**
     * Floor of value last written to the label; update compares against it to detect a change.
     */
    private var textValue = 0
    /**
     * Latch set by checkStartLevel. While it is false, onDash adds nothing, and only reset clears
     * it.
     */
    private var fountBestLevel = false
    private var startLevel = 0
    private var levelLength = 0
    /**
     * Share of the current level covered, which sets how high the mask sits.
     */
    private var fillTarget = 0F

    //CONSTS
    companion object {
        private val pos = CGPoint(
            x = Gui_CounterBonus_Shield.pos.x,
            y = Gui_CounterBonus_PetSpeed.pos.y)
    }

    //MAIN
    private val main = SKNode()

    //MAIN A/B
    private val mainA = SKSpriteNode(texture = TexturesController["gui_coin_xl"])
    private val mainB = SKSpriteNode(texture = TexturesController["gui_coin_xl"])
    private val mainATargetAlpha = 0.3F
    private val mainWidth = SIZED_FLOAT(52F)
    private val mainHeight = SIZED_FLOAT(94F)

    //CROP
    private val crop = SKCropNode()

    //MASK
    private val mask = SKSpriteNode(color = Color.WHITE, size = SIZE_96)
    private val maskMinY = -SIZED_FLOAT(47F)
    private val maskMaxY =  SIZED_FLOAT(47F)

    //TXT
    private val txt = Mate.getNewLabelNode(
        color = 0xffffff,
        font_size = 15F,
        alignment_h = 1,
        font_name = Consts.FONT_B)

    //PREPARE
    fun prepare() {
        //POS
        this.position.x = Gui_CounterCombo_DashLong.pos.x
        this.position.y = Gui_CounterCombo_DashLong.pos.y
        //MAIN A
        mainA.size.width = mainWidth
        mainA.size.height = mainHeight
        mainA.alpha = mainATargetAlpha
        //MAIN B
        mainB.size.width = mainWidth
        mainB.size.height = mainHeight
        //MASK
        mask.anchorPoint.y = 1F
        // With the anchor at the top, the mask's top edge starts at the sprite's bottom, so the
        // cropped copy begins uncovered by the mask.
        mask.position.y = -mainHeight * 0.5F
        //MAIN
        addActor(main)
        main.addActor(mainA)
        main.addActor(crop)
        crop.addActor(mainB)
        crop.maskNode = mask
        //LABEL
        alpha = 0F
        isHidden = true
        txt.text = ""
        txt.position.y = -SIZED_FLOAT(68F, true)
        txt.alpha = 0F
        //ADD
        addActor(txt)
        textValue = MathUtils.floor(value).i
    }

    //RESET
    fun reset() {
        //VARS
        value = 0F
        textValue = 0
        txt.alpha = 0F
        fountBestLevel = false
        checkStartLevel()
        updateFillTarget()
        //MASK
        mask.position.y = maskMinY
        //MAIN A
        mainA.alpha = mainATargetAlpha
        //ALPHA
        alpha = 0F
    }

    //ON_DASH
    fun onDash() {
        if (Consts.WITH_ROBO_TEST) return
        if (
            (Vars.world==0) &&
            (Vars.standLevel<Consts.COMBO_LONG_MINLEVEL)
        ) return
        if (!Gui_CounterCoins.coins_unlocked) return
        //CHECK START
        checkStartLevel()
        if (!fountBestLevel) return
        //CHECK LEVEL
        if (startLevel>=Vars.standLevel) return
        // A run can only begin on a dash to tile 0. Once value is above zero, dashes to any tile
        // keep adding.
        if ((value==0F)&&(Vars.standTile >0)) return
        //ADD
        value = min(
            value+Consts.COINS_COMBO_LONG_F,
            Consts.COINS_COMBO_LONG_MAX)
        // The pulse, the full-bright plain sprite and a burst of valueInt coins happen only on
        // landing at tile 0 with at least one whole coin. update then eases mainA back toward 0.3.
        if ((value>=1F)&&(Vars.standTile ==0)) {
            //MAIN A ALPHA
            Visual.scaleNodeInOut(
                node = main,
                scale = 1.15F,
                inDur = 0.1F,
                outDur = 0.25F,
                oScale = 1F)
            mainA.alpha = 1F
            //EFFECT
            Index.gui.throwCoins(
                amount = valueInt(),
                x = this.position.x,
                y = this.position.y,
                fast = false,
                instant = false,
                delay_scale = 1F,
                speed = 0.75F)
        }
        //UPDATE FILL
        updateFillTarget()
    }

    //CHECK_START_LEVEL
    fun checkStartLevel() {
        if (fountBestLevel) return
        if (Vars.standLevel>=Vars.getProgress().level) {
            fountBestLevel = true
            startLevel = Vars.standLevel
        }
    }

    //UPDATE_FILL_TARGET
    fun updateFillTarget() {
        levelLength = DifficultyController.level_length(level = Vars.standLevel)
        // Example: tile 5 of a 10-tile level gives 0.5, which update maps to the midpoint of
        // maskMinY and maskMaxY, that is 0.
        fillTarget = Vars.standTile.toFloat() / levelLength.toFloat()
    }

    //UPDATE
    fun update() {
        checkVisibility()
        //VALUE
        if (textValue != MathUtils.floor(value).i) {
            textValue = MathUtils.floor(value).i
            if (textValue>0) {
                AudioController.playSound("combo_long_counter_increased")
            }
            // Exactly one whole coin plays the sound but leaves the label empty. Numbers show from
            // 2 up.
            txt.text = if (textValue>1) "$textValue" else ""
        }
        //TXT ALPHA
        if (textValue>1) {
            txt.alpha = min(1F, txt.alpha+0.1F)
        } else {
            txt.alpha = max(0F, txt.alpha-0.1F)
        }
        //MASK
        if (!isHidden) {
            val maskTarget = maskMinY + fillTarget*(maskMaxY-maskMinY)
            // Rising closes a tenth of the gap per update and falling a fifth, both toward the
            // target rounded to a whole unit, so the fill drops faster than it climbs.
            if (maskTarget>mask.position.y) {
                mask.position.y = (
                    mask.position.y*9F +
                    MathUtils.round(maskTarget)
                )*0.1F
            } else if (maskTarget < mask.position.y) {
                mask.position.y = (
                    mask.position.y*4F +
                    MathUtils.round(maskTarget)
                )*0.2F
            }
        }
        //A
        mainA.alpha = (mainA.alpha*9F + mainATargetAlpha)*0.1F
    }

    //VISIBILITY
    fun checkVisibility() {
        //SHOW
        if ((value>0F)&&(Vars.inGame)) {
            isHidden = false
            if (alpha<1F) {
                alpha = min(1F, alpha+0.1F)
            }
            //IN GUI
            if (parent==null) {
                // Attaches only while detached, so repeated show frames don't add it twice.
                Index.gui.addActor(this)
            }
        //HIDE
        } else {
            if (alpha>0F) {
                alpha = max(0F, alpha-0.1F)
                if (alpha<=0F) {
                    isHidden = true
                    // The mask goes back to the bottom edge while invisible, so the next show
                    // fills from empty.
                    mask.position.y = -mainHeight * 0.5F
                    //OUTSIDE GUI
                    if (parent!=null) {
                        parent?.removeActor(this)
                    }
                }
            }
        }
    }

    //VALUE_INT
    fun valueInt() = MathUtils.floor(value).i
}
