/*
 * Draws the coin counter at the top of the HUD: a label, the formatted coin total, a coin icon
 * with a pulsing copy behind it, and a shop button. prepare() builds and attaches the children
 * once and ends with an instant update. update() is then called repeatedly, and each call eases
 * alpha, the button, the number and the icon toward their targets while counting down several
 * per-call timers. The shared coins_unlocked flag and coinPos are written here and can be read
 * from other classes, and coins_unlocked gates the dash-combo effect.
 */
package Code

import AllaRio.SKAlphaAction

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction
import com.badlogic.gdx.utils.Align

class Gui_CounterCoins : SKNode() {

    /**
     * Number of update calls the counter stays up before it may fade. It is set to 60 when the
     * total drops or while flying coins exist, and zeroed on title rooms.
     */
    private var hideDelay = 0
    /**
     * One-shot request: the next eligible coin increase plays a sound and clears this flag.
     */
    private var playSound = false
    fun setPlaySound(value: Boolean) {
        playSound = value
    }

    /**
     * The node x snaps between these two values: show_x while alpha is above zero, and hide_x, one
     * screen width further right, once fully faded.
     */
    private val show_x: Float = -Consts.SCREEN_CENTER_X
    private val hide_x: Float = Consts.SCREEN_CENTER_X
    /**
     * Update calls to wait before fading in. It is reset to 5 after each full fade-out and forced
     * to 0 when Index.room_n is above 0.
     */
    private var showDelay: Int = 5

    private val ico = SKSpriteNode(TexturesController.get("gui_coin_m"))
    private val icoPulse = SKSpriteNode(TexturesController.get("gui_coin_m"))
    private val tName = Mate.getNewLabelNode(0xFFFFFF, 18f, Align.right, font_name = Consts.FONT_R)
    private val tNum = Mate.getNewLabelNode(0xFFFFFF, 37f, Align.right, font_name = Consts.FONT_L)
    private val tNumMaxX = Consts.SCREEN_WIDTH - Consts.SIZED_FLOAT(18f, true)
    private val tNumBtnShift = Consts.SIZED_FLOAT(30f)

    private val btnPlus = SimpleButton()

    /**
     * Starts at -1 so the first update always differs from the real total, sets the text and plays
     * no sound.
     */
    private var prevCoins = -1

    /**
     * Counts down once per update. While it is above zero no coin sound plays, so the first 30
     * calls are silent and later sounds are at least 4 calls apart.
     */
    private var sound_ban_time: Int = 30
    private var sound_n: Int = 10

    fun prepare() {
        zPosition = 100f
        position.x = hide_x
        position.y = Consts.SCREEN_HEIGHT - Consts.SCREEN_PADDING_TOP
        alpha = 0f

        checkLang()

        tName.position.x = Consts.SCREEN_WIDTH - Consts.SIZED_FLOAT(14.5f, true)
        tName.position.y = Consts.SIZED_FLOAT(-33f, true)

        tNum.position.x = tNumMaxX
        tNum.position.y = Consts.SIZED_FLOAT(-80f, true)

        tName.zPosition = 1f
        tNum.zPosition = 2f

        tName.alpha = 0.5f

        btnPlus.prepare("coins_shop", CGSize(Consts.SIZED_FLOAT(80f),Consts.SIZED_FLOAT(80f)),"gui_btn_more_coins")
        btnPlus.setShowTransform(CGPoint(tNumMaxX - Consts.SIZED_FLOAT(19f), tNum.position.y + Consts.SIZED_FLOAT(20f)), showDelay = 0)
        btnPlus.setHideTransform(CGPoint(Consts.SCREEN_WIDTH + Consts.SIZED_FLOAT(60f), btnPlus.showPos.y), forceToHide = true, hideDelay = 0)
        btnPlus.setText(fix = CGPoint(0f, -Consts.SIZED_FLOAT(20f)), textSize = Consts.SIZED_FLOAT(35f))
        btnPlus.setAdditionalTouchBorder(Consts.SIZED_FLOAT(40f))
        btnPlus.show()
        
        ico.size.width = Consts.COIN_SIZE_M.width
        ico.size.height = Consts.COIN_SIZE_M.height
        ico.position.y = btnPlus.position.y

        icoPulse.size.width = ico.size.width
        icoPulse.size.height = ico.size.height
        icoPulse.position.x = ico.position.x
        icoPulse.position.y = ico.position.y
        icoPulse.zPosition = -0.1f

        addActor(icoPulse)
        addActor(ico)
        addActor(tNum)
        addActor(tName)
        addActor(btnPlus)
        btnPlus.zPosition = 3f

        // Passes instant = true so alpha, number and icon snap to their targets instead of easing
        // in from their build positions.
        update(true)
    }

    fun checkLang() {
        tName.setText(Locals.getText("COMMON_textCrystals"))
    }

    fun pushZOnTop() { zPosition = 10000f }
    fun pushZOnNormal() { zPosition = 100f }

    fun update(instant: Boolean = false) {
        if (sound_ban_time > 0) sound_ban_time--
        if (!coins_unlocked) {
            if (CoinsController.coins_visual > 0) {
                coins_unlocked = true
            } else if (BonusesController.unlockedContains("coin")) {
                coins_unlocked = true
            }
        }
        if (prevCoins != CoinsController.coins_visual) {
            // A change in digit count, e.g. 99 to 100, switches the icon to larger steps so it
            // keeps up with the wider number.
            fastIcoTween = Mate.numDigits(prevCoins) != Mate.numDigits(CoinsController.coins_visual)
            if (prevCoins > CoinsController.coins_visual) {
                // A falling total keeps the counter up for 60 more calls before it may fade.
                hideDelay = 60
            } else {
                // sound_ban_time and sound_n change even when playSound is false, so an
                // unrequested increase still blocks sounds for 4 calls.
                if (sound_ban_time <= 0 && tNum.getText() != "" && prevCoins >= 0) {
                    sound_ban_time = 4
                    sound_n = Mate.randomInt(1, 10, sound_n)
                    if (playSound) {
                        AudioController.playSound("crystal_reached_bank_$sound_n")
                        playSound = false
                    }
                }
            }
            prevCoins = Math.max(0, CoinsController.coins_visual)
            tNum.setText(Mate.intToText(prevCoins))
        }
        fastIcoTween = fastIcoTween || btnPlus.shown
        // When this holds, the counter fades out; otherwise it fades in. Coins still listed in
        // Index.gui.coins always keep it shown.
        val finalShowSelf = Index.gui.coins.size <= 0 && (if (!Vars.inGame) (Index.gui.fail.isHidden || !coins_unlocked || !Game.failpreview_is_hidden) && (Index.room_n != 1 || !coins_unlocked && Vars.world <= 0) else Index.gui.counterBonusShield.locked && Index.gui.counterBonusEneSpeed.locked && Index.gui.counterBonusPetSpeed.locked) && (!Vars.inGame || !coins_unlocked)
        if (finalShowSelf) {
            if (Index.roomInTitle()) hideDelay = 0
            if (hideDelay > 0) hideDelay --
            else {
                if (instant) alpha = 0f
                else alpha = (alpha * Consts.GUI_TWEEN_POWER + 0f) * Consts.GUI_TWEEN_F
                if (alpha < 0.01f) {
                    alpha = 0f
                    isHidden = true
                    showDelay = 5
                }
            }
        } else {
            if (Index.room_n > 0) showDelay = 0
            if (showDelay > 0) showDelay --
            else {
                if (instant) alpha = 1f
                else alpha = (alpha * Consts.GUI_TWEEN_POWER + 1f) * Consts.GUI_TWEEN_F
                if (Index.gui.coins.size > 0) hideDelay = 60
                isHidden = false
            }
        }


        // The shop button shows only outside gameplay and only while pushZOnTop has not raised the
        // node above z 1000.
        if (!Vars.inGame && !(zPosition > 1000f)) {
            if (!btnPlus.shown) btnPlus.show()
        } else if (btnPlus.shown) btnPlus.hide()
        btnPlus.update()

        val tNumX = Math.min(tNumMaxX, btnPlus.position.x - tNumBtnShift)
        // A move to the right, as when the button slides away, eases in. A move to the left snaps
        // at once, so the number always keeps its gap from the button.
        if (tNumX > tNum.position.x && !instant) tNum.position.x = (tNumX + tNum.position.x * Consts.GUI_TWEEN_POWER) * Consts.GUI_TWEEN_F
        else tNum.position.x = tNumX
        val icoX = tNum.position.x - tNum.calculateAccumulatedFrame(CGRect.tempZero()).width - tNumBtnShift * 0.75f
        if (instant) {
            ico.position.x = icoX
            icoPulse.position.x = icoX
        } else {
            // Fast mode closes half the remaining distance per call (0 toward 100 gives 50); slow
            // mode closes a tenth (0 toward 100 gives 10).
            if (fastIcoTween) {
                ico.position.x = (ico.position.x + icoX) * 0.5f
                icoPulse.position.x = (icoPulse.position.x + icoX) * 0.5f
            } else {
                ico.position.x = (ico.position.x * 9f + icoX) * 0.1f
                icoPulse.position.x = (icoPulse.position.x * 9f + icoX) * 0.1f
            }
        }

        position.x = if (alpha > 0f) show_x else hide_x
        // Uses show_x rather than the current x, so the point is where the icon sits when the
        // counter is shown.
        coinPos.x = show_x + ico.position.x
        coinPos.y = position.y + ico.position.y
    }

    private var fastIcoTween = true

    /**
     * Restarts the pulse: icoPulse jumps to scale 1.35 and alpha 0, then over one second returns
     * linearly to scale 1 and alpha 1. Clearing actions first makes a repeated call restart the
     * pulse rather than stack a second one.
     */
    fun pulseAnimation() {
        val al2 = ScaleToAction()
        al2.setScale(1f)
        al2.duration = 1f
        al2.interpolation = Interpolation.linear
        icoPulse.setScale(1.35f)

        val alpha = SKAlphaAction()
        alpha.setAlpha(1f)
        alpha.setDuration(1f)
        alpha.setInterpolation(Interpolation.linear)
        icoPulse.setAlpha(0f)
        icoPulse.clearActions()
        icoPulse.addAction(al2)
        icoPulse.addAction(alpha)
    }

    companion object {
        var coinPos: CGPoint = CGPoint.zero
            private set
        var coins_unlocked = false
    }
}
