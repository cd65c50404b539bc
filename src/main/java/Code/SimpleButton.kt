/*
 * Implements a tappable scene node whose image sits in the container mc and eases toward show or
 * hide targets for position, scale and alpha on each update() frame. prepare() must run first: it
 * builds the image, attaches the addon, registers the button with touchesController and sets
 * ready, which update, the touch handlers and close all check. While shown, an "important" button
 * pulses its image in scale and rotation, and touch entry shrinks it to touchScale. A finished
 * touch copies the param fields into ButtonsController before calling doAction(action, this), so
 * the action handler can read them.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.SKTexture

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

open class SimpleButton : SKNode() {
    var _width                      = 0f
        private set
    var _height                     = 0f
        private set
    /**
     * The visible sprite; it is created in prepare and set to null by close, so most methods check
     * it before use.
     */
    var imgM: SKSpriteNode?                = null
        private set
    /**
     * The explicit JvmName on these setters keeps their JVM names from clashing with the
     * hand-written setTapSound, setParamInt, setParamBool, setImportant and setMenuButton
     * functions below.
     */
    var tapSound                    = ""
        @JvmName("tapSoundSet") set
    var paramInt                    = -1
        @JvmName("paramIntSet") set
    var paramInt2                   = -1
    var paramBool                   = false
        @JvmName("paramBoolSet") set
    var paramString                 = ""
    var shown                       = true
        private set
    /**
     * Container added to this node in prepare; the image and, by default, the label live in it,
     * and its position is the centre of the touch hit test.
     */
    var mc: SKNode                  = SKNode()
        private set
    var addon: SKNode               = SKNode()
        private set
    /**
     * Active and locked label texts; updateLockState switches between them when the lock changes.
     */
    private var textInLableA        = ""
    private var textInLableL        = ""
    private var withShowTransform   = false
    var showPos: CGPoint            = CGPoint(0.0f, 0.0f)
        private set
    private var showAlpha           = 1.0f
    private var showScale           = 1.0f
    /**
     * Multiplied into every scale target for both the node and the image; yScale is always derived
     * from |xScale| times scaleYF.
     */
    private var scaleXF             = 1.0f
    private var scaleYF             = 1.0f
    private var withHideTransform   = false
    var hidePos: CGPoint            = CGPoint(0.0f, 0.0f)
        private set
    private var hideAlpha           = 1.0f
    private var hideScale           = 1.0f
    var action                      = ""
        private set
    var locked                      = false
    var zPos                        = 100f
        private set
    var important                   = false
        @JvmName("importantSet") set
    private var importantLock       = false
    private var importantCounter    = 0f
    /**
     * Drives the slow on/off wave of the attention pulse; setShowTransform gives it a start phase.
     */
    private var importantVisibilityCounter = 0f
    private var importantWasCounter = 0
    var tweenDone                   = false
        private set
    private var ready               = false
    private var touchAtButton       = false
    private var onSwiper            = false
    private var onUpdateEvent: SimpleEvent1<SimpleButton>? = null
    var onFocus                     = false
    var onFocus_yFix                = 0f
    private var bg: SKSpriteNode?          = null
    private var textUnderLine: SimpleButton_TextUnderLine? = null
    private var scrollLock          = false
    private var atPopUp             = false
    /**
     * Frames left to wait after show() or hide() before tweening resumes; it is loaded from
     * showDelay or hideDelay.
     */
    private var updateDelay         = 0
    private var showDelay           = 0
    private var hideDelay           = 0
    private var textLabel: SKLabelNode?    = null
    private var lockOnTap           = false
    /**
     * Frames left during which taps are ignored after a tap when lockOnTap is on; update() counts
     * it down.
     */
    private var lockOnTapCounter    = 0
    private var lockOnTapLockTime   = Consts.LOCK_BUTTON_TAP_TIME_FOR_IAP
    private var withLockedState     = false
    var attentionSign: Gui_AttentionSign?  = null
    private var loadingSign: Gui_VideoLoadingSign? = null
    private var isBackButton        = false
    var isMenuButton                = false
        @JvmName("isMenuButtonSet") set
    /**
     * Target image scale while a finger is on the button, so it eases to 95 percent of size.
     */
    private var touchScale          = 0.95f

    var layer = 0
    private var mainTargetScale         = 1f
    private var mainTargetRotation      = 0f
    private var importantWithRotation   = true
    private var importantWithScale      = true
    private var importantScalePower     = 0.5f
    private var importantRotationPower  = 0.5f

    fun setImportantLock(importantLocki: Boolean){ importantLock = importantLocki }

    fun setOnSwiper(ons: Boolean){ onSwiper = ons }

    fun setMenuButton(imb: Boolean) { isMenuButton = imb }

    /**
     * Alias for isMenuButton; reading and writing either one affects the same value.
     */
    var menuButton: Boolean
        get() = isMenuButton
        @JvmName("menuButtonSet") set(value) { isMenuButton = value }

    fun setTapSound(value: String) { tapSound = value }
    fun setParamInt(value: Int) { paramInt = value }
    fun setParamBool(value: Boolean) { paramBool = value }
    fun setImportant(value: Boolean) { important = value }

    fun setLoadingSign(loadingSign: Gui_VideoLoadingSign?) {
        this.loadingSign = loadingSign
    }

    /**
     * Widens the image's touch area by f; it does nothing before prepare or after close.
     */
    fun setAdditionalTouchBorder(f: Float) {
        if (imgM == null) {
            return
        }
        imgM!!.additionalTouchBorder = f
    }

    /**
     * Call once before the button is used. The image gets its texture from textureName through
     * TexturesController if that is given, otherwise from texture, otherwise none, and it is sized
     * to size.
     */
    fun prepare(actioni: String = "", size: CGSize,
                textureName: String? = null,
                texture: SKTexture? = null,
                withLockedStatei: Boolean = false,
                zLevel: Boolean = false,
                isBackButton: Boolean = false) {

        action          = actioni
        withLockedState = withLockedStatei
        this.isBackButton = isBackButton
        _width  = size.width
        _height = size.height

        mainTargetScale = 1f

        this.addActor(mc)
        imgM = SKSpriteNode()
        if (textureName != null) {
            imgM!!.texture = TexturesController.get(textureName)
        } else if (texture != null) {
            imgM!!.texture = texture
        } else {
            imgM!!.texture = null
        }
        imgM!!.size.width  = _width
        imgM!!.size.height = _height

        // On tvOS the image is fully tinted with focusOffColor so that focus can be shown by
        // colour.
        if (Consts.OS_tvOS) {
            imgM!!.colorBlendFactor = 1f
            imgM!!.setColor(focusOffColor)
        }

        mc.addActor(imgM!!)

        // This runs after the image exists because updateLockState casts imgM and would fail on
        // null.
        if (withLockedState) updateLockState()

        // ready is set before touch registration, so update and the touch handlers are live from
        // here on.
        ready = true

        // the addon either follows the image or stays on the button itself
        if (zLevel && imgM != null) {
            // When it is attached to the image, the addon also takes on the image's pulse scale
            // and rotation.
            imgM!!.addActor(addon)
        } else {
            this.addActor(addon)
        }

        // Applies the stored z order to this node and the fixed child layers: image 1, addon 2,
        // label 10.
        setZ(zPos)

        touchesController.addButtonInList(this, isBackButton)

        onPrepare()
    }

    open fun onPrepare() {}

    /**
     * Adds a square background of side BTN_BG_SIZE[name] under the image at z -0.1, so it draws
     * behind the image and pulses with it. It does nothing without an image, if a background
     * already exists, or if name has no size entry.
     */
    fun addBg(name: String, scale: Float = 1f, withImpAnim: Boolean = false, noTexture: Boolean = false) {
        if (imgM == null) return
        if (bg != null) return
        val f       = Consts.BTN_BG_SIZE[name]
        if (f == null) return
        if (noTexture) bg        = SKSpriteNode()
        else bg        = SKSpriteNode(TexturesController.get("gui_btn_bg_" + name))
        bg!!.size.width  = f
        bg!!.size.height = f
        bg!!.setScale(scale)
        imgM!!.addActor(bg!!)
        bg!!.zPosition = -0.1f
        if (withImpAnim) addImpAnim(f, bg!!)
    }

    /**
     * Attaches the background pulse animation to node, except on tvOS.
     */
    fun addImpAnim(f: Float, node: SKNode) {
        if (Consts.OS_tvOS) return
        val anim = SimpleButton_BgImpAnim()
        anim.prepare(f, this)
        node.addActor(anim)
    }

    fun setZ(x: Float) {
        zPos  = x
        this.zPosition = zPos
        if (imgM != null) imgM!!.zPosition = 1f
        addon.zPosition  = 2f
        if (textLabel != null) textLabel!!.zPosition = 10f
    }

    /**
     * Sets the targets update() eases toward while shown. Unless forceToShow jumps the node there
     * at once, shown becomes false, so show() is needed to start the tween. showDelay is clamped
     * to at least 0 frames.
     */
    fun setShowTransform(
            showPos:       CGPoint,
            showAlpha:     Float   = 1f,
            showScale:     Float   = 1f,
            forceToShow:   Boolean = false,
            showDelay:     Int = 0 ) {
        withShowTransform = true
        this.showPos      = showPos
        this.showAlpha    = showAlpha
        this.showScale    = showScale
        this.showDelay    = Math.max(0, showDelay)
        if (forceToShow) {
            this.position.x      = showPos.x
            this.position.y      = showPos.y
            this.xScale    = scaleXF * showScale
            this.yScale    = showScale * scaleYF
            this.alpha     = showAlpha
            shown        = true
        } else shown = false
        // phase offset of the attention wave, depending on the horizontal position
        importantVisibilityCounter = MathUtils.floor(-showPos.x / Consts.SCREEN_WIDTH * 250f).toFloat()
    }

    /**
     * Same as setShowTransform but for the hidden state. shown is only changed when forceToHide is
     * set, and a negative hideDelay acts like zero because update only waits while the delay is
     * above zero.
     */
    fun setHideTransform(
            hidePos:     CGPoint,
            hideAlpha:   Float   = 1f,
            hideScale:   Float   = 1f,
            forceToHide: Boolean = false,
            hideDelay:   Int = 0 ) {
        withHideTransform = true
        this.hidePos      = hidePos
        this.hideAlpha    = hideAlpha
        this.hideScale    = hideScale
        this.hideDelay    = hideDelay
        if (forceToHide) {
            this.position.x      = hidePos.x
            this.position.y      = hidePos.y
            this.xScale    = scaleXF * hideScale
            this.yScale    = hideScale * scaleYF
            this.alpha     = hideAlpha
            shown        = false
        }
    }

    /**
     * Guarded by ready, so a second call does nothing. It unregisters from touch handling, closes
     * both signs and removes the child nodes.
     */
    public open fun close() {
        if (!ready) return
        ready = false
        touchesController.remButtonFromList(this)
        if (attentionSign != null) attentionSign!!.close()
        attentionSign = null
        if (loadingSign != null) loadingSign!!.close()
        loadingSign = null
        Mate.removeAllNodes(this)
        imgM = null
        textLabel = null
    }

    /**
     * Starts the show tween after showDelay frames; tweenDone stays false until the targets are
     * reached.
     */
    open fun show() {
        shown       = true
        tweenDone   = false
        updateDelay = showDelay
        if (attentionSign   != null) attentionSign!!.onBtnShow()
        if (loadingSign   != null) {
            loadingSign!!.onBtnShow()
            return
        }
    }

    /**
     * Starts the hide tween after hideDelay frames and tells the attention sign.
     */
    fun hide() {
        shown       = false
        tweenDone   = false
        updateDelay = hideDelay
        if (attentionSign   != null) attentionSign!!.onBtnHide()
        else return
    }

    /**
     * Called once per frame. It does nothing until prepare has run or while Vars.index is null.
     */
    open fun update() {
        if (!ready) return
        if (Vars.index == null) return
        // The update event fires on every frame, even during a show or hide delay.
        if (onUpdateEvent != null) onUpdateEvent!!.invoke(this)
        // Claims the back-button slot whenever the controller has none, so another back button can
        // take over after the current one is cleared.
        if (isBackButton && touchesController.backButton == null) {
            touchesController.backButton = this
        }
        if (updateDelay > 0) {
            updateDelay -= 1
            return
        }
        if (lockOnTapCounter > 0) lockOnTapCounter--
        if (shown) {
            if (withShowTransform) {
                if (!this.isHidden) {
                    // Each step blends the current value with the target using the two tween
                    // constants. When GUI_TWEEN_F equals 1/(GUI_TWEEN_POWER+1) this is a weighted
                    // average that closes a fixed fraction of the gap each frame.
                    this.position.x = (this.position.x * Consts.GUI_TWEEN_POWER + showPos.x) * Consts.GUI_TWEEN_F
                    this.position.y = (this.position.y * Consts.GUI_TWEEN_POWER + showPos.y) * Consts.GUI_TWEEN_F
                    this.xScale = ((this.xScale * Consts.GUI_TWEEN_POWER + showScale * scaleXF) * Consts.GUI_TWEEN_F)
                    // Using |xScale| keeps yScale positive even if xScale turns negative.
                    this.yScale = Math.abs(this.xScale) * scaleYF
                    this.alpha = ((this.alpha * Consts.GUI_TWEEN_POWER + showAlpha) * Consts.GUI_TWEEN_F)
                    tweenDone = false
                    // The tween counts as done within 0.1 in position and 0.01 in scale and alpha.
                    if (Math.abs(this.position.y - showPos.y) < 0.1f
                            && Math.abs(this.position.x - showPos.x) < 0.1f
                            && Math.abs(this.xScale - showScale * scaleXF) < 0.01f
                            && Math.abs(this.alpha - showAlpha) < 0.01f) tweenDone = true
                }
            }
        } else {
            if (withHideTransform) {
                this.position.x = (this.position.x * Consts.GUI_TWEEN_POWER + hidePos.x) * Consts.GUI_TWEEN_F
                this.position.y = (this.position.y * Consts.GUI_TWEEN_POWER + hidePos.y) * Consts.GUI_TWEEN_F
                this.xScale = ((this.xScale * Consts.GUI_TWEEN_POWER + hideScale * scaleXF) * Consts.GUI_TWEEN_F)
                this.yScale = Math.abs(this.xScale) * scaleYF
                this.alpha = ((this.alpha * Consts.GUI_TWEEN_POWER + hideAlpha) * Consts.GUI_TWEEN_F)
                tweenDone = false
                if (Math.abs(this.position.y - hidePos.y) < 0.1f
                        && Math.abs(this.position.x - hidePos.x) < 0.1f
                        && Math.abs(this.xScale - hideScale * scaleXF) < 0.01f
                        && Math.abs(this.alpha - hideAlpha) < 0.01f) tweenDone = true
            }
            // Hiding clears the count kept for the attention pulse.
            importantWasCounter = 0
        }

        // The sign updates and image animation only run while shown, and while buttons are not
        // globally locked unless the button is on a pop-up.
        if (shown && (!ButtonsController.locked || atPopUp)) {

            if (attentionSign != null) attentionSign!!.update()
            if (loadingSign != null) loadingSign!!.update()

            if (!touchAtButton) {
                if (important && !locked) {
                    importantCounter += 1
                    importantVisibilityCounter += 1
                    // wave that periodically switches the attention animation on and off
                    val f2 = Math.max(0f, MathUtils.sin(importantVisibilityCounter * 0.02f))
                    // While the wave is off, the fast counter is held at 0, so every burst starts
                    // its wobble from zero phase. The wave period is about 314 frames, and it is
                    // off for half of it.
                    if (f2 <= 0f) importantCounter = 0f
                    if (importantWithScale) {
                        // With importantScalePower 0.5, the scale swings at most 0.075 around 1
                        // (0.925 to 1.075) at the wave's peak.
                        mainTargetScale = (MathUtils.sin(importantCounter * 0.3f)
                                * 0.15f * f2 * importantScalePower
                                + 1f)
                    }
                    if (importantWithRotation) {
                        mainTargetRotation = (MathUtils.sin(importantCounter * 0.15f)
                                * 0.1f * f2 * importantRotationPower)
                    }
                } else resetImportantTransforms()
            } else if (important) {
                importantCounter    = 0f
                mainTargetRotation    = 0f
            }

            if (imgM != null) {
                if (imgM!!.xScale != mainTargetScale) {
                    // The image scale moves half the remaining distance each frame and snaps to
                    // the target within 0.0001. For example, it goes 1 to 0.975 to 0.9625 toward
                    // 0.95.
                    imgM!!.xScale = ((imgM!!.xScale + mainTargetScale * scaleXF) * 0.5f)
                    if (Math.abs(imgM!!.xScale - mainTargetScale * scaleXF) < 0.0001f) imgM!!.xScale = mainTargetScale * scaleXF
                    imgM!!.yScale = Math.abs(imgM!!.xScale) * scaleYF
                }
                if (imgM!!.zRotation != mainTargetRotation) imgM!!.zRotation = mainTargetRotation
            }
        }

        if (textUnderLine != null) textUnderLine!!.update()

        onUpdate()
    }

    /**
     * Stops the pulse and snaps the image straight back to unit scale and zero rotation, with no
     * easing.
     */
    fun resetImportantTransforms() {
        importantCounter    = 0f
        mainTargetScale       = 1f
        mainTargetRotation    = 0f
        if (imgM == null) return
        if (imgM!!.xScale != mainTargetScale) {
            imgM!!.xScale = mainTargetScale * scaleXF
            imgM!!.yScale = Math.abs(imgM!!.xScale) * scaleYF
        }
        if (imgM!!.zRotation != mainTargetRotation) imgM!!.zRotation = mainTargetRotation
    }

    open fun onUpdate() {}

    /**
     * Touch input is ignored if any one of these holds: not prepared, node hidden, not shown,
     * locked, scroll-locked, inside the tap cooldown, or all buttons globally locked.
     */
    fun ignoring(): Boolean {
        if (!ready)           return true
        if (this.isHidden)     return true
        if (!shown)           return true
        if (locked)           return true
        if (scrollLock)       return true
        if (lockOnTap && lockOnTapCounter > 0) return true
        if (ButtonsController.locked)         return true

        return false
    }

    fun onTouchesBegan(touches: Set<UITouch>) {
        if (ignoring()) return
        setTouchWithButton(true)
        // Touching a button ends its attention pulse unless importantLock keeps it.
        if (!importantLock) important = false
    }

    /**
     * sT fires the action even when the finger is no longer on the button. Releasing the touch
     * state runs even when input is ignored, so the pressed scale never sticks.
     */
    fun onTouchesEnded(sT: Boolean = false) {
        if (!ignoring()) {
            if (touchAtButton || sT) {
                if (lockOnTap) lockOnTapCounter = lockOnTapLockTime
                ButtonsController.paramInt    = paramInt
                ButtonsController.paramBool   = paramBool
                ButtonsController.paramString = paramString
                ButtonsController.btnX        = this.position.x
                ButtonsController.btnY        = this.position.y
                ButtonsController.btnAtPopUp  = atPopUp
                ButtonsController.doAction(action, this)
                if (attentionSign != null) attentionSign!!.onBtnClick()
            }
        }
        setTouchWithButton(false)
    }

    fun onTouchesMoved(touches: Set<UITouch>) {
        if (ignoring()) return
        if (touches.isNotEmpty()) {
            val toPos: CGPoint = touches.first().location(this)
            // The touch point in this node's space must lie inside a width by height box centred
            // on mc and scaled by the node's scale. For example, width 100 at scale 1 accepts x
            // within 50 of mc.
            if (toPos.x < mc.position.x + xScale * 0.5f * _width &&
                    toPos.x > mc.position.x - xScale * 0.5f * _width &&
                    toPos.y < mc.position.y + yScale * 0.5f * _height &&
                    toPos.y > mc.position.y - yScale * 0.5f * _height) {
                setTouchWithButton(true)
            } else setTouchWithButton(false)
        }
    }

    /**
     * Entering sets the image's target scale to touchScale and leaving sets it to 1; update() does
     * the easing.
     */
    fun setTouchWithButton(enter: Boolean) {
        if (!ready) return
        if (enter) {
            mainTargetScale = touchScale
        } else {
            mainTargetScale = 1f
        }
        touchAtButton = enter
    }

    /**
     * Repeating the current value does nothing. Locking also drops any active press.
     */
    fun setLock(lock: Boolean) {
        if (locked == lock) return
        locked = lock
        if (locked) setTouchWithButton(false)
        updateLockState()
    }

    /**
     * Only affects buttons prepared with withLockedState. It needs imgM to be present, so it must
     * be called between prepare and close.
     */
    fun updateLockState() {
        if (!withLockedState) return
        val img = imgM as SKSpriteNode
        if (locked) {
            img.alpha = 0.5f
        } else {
            img.alpha = 1f
        }
        // "~" marks a text that is not used
        if (textLabel == null || textInLableL == "~") return
        if (locked) {
            textLabel!!.text = textInLableL
            return
        }
        textLabel!!.text = textInLableA
    }

    /**
     * The label is created only on the first call, so later calls change only the texts and ignore
     * the size, colour, font, position, alpha and parent. tA equal to "~" keeps the previous
     * active text, while tL is always stored.
     */
    fun setText(tA: String = "~", tL: String = "~", textSize: Float = 20f,
             alpha: Float = 0.5f, fix: CGPoint = CGPoint(0f, 0f), color: Int = 0xFFFFFF,
             fontName: String = Consts.FONT_L, parentMC: Boolean = false, f: Float = -1f) {
        if (tA != "~") textInLableA = tA
        textInLableL = tL
        if (textLabel == null) {
            textLabel = Mate.getNewLabelNode(color, textSize, 1, font_name = fontName)
            textLabel!!.setName("textLabel")
            // The label offset is rounded to whole units.
            textLabel!!.position.x = MathUtils.round(fix.x).toFloat()
            textLabel!!.position.y = MathUtils.round(fix.y).toFloat()
            textLabel!!.alpha = alpha
            if (parentMC && imgM != null) imgM!!.addActor(textLabel!!)
            else mc.addActor(textLabel!!)
        }
        if (withLockedState && tL != "~" && locked) {
            textLabel!!.text = textInLableL
        } else if (tA != "~") {
            textLabel!!.text = textInLableA
        }
        // On tvOS one underline is added beside the label to show focus.
        if (Consts.OS_tvOS && textUnderLine == null) {
            textUnderLine = SimpleButton_TextUnderLine()
            textUnderLine!!.prepare(fix)
            textUnderLine!!.setFixed_size(f)
            mc.addActor(textUnderLine!!)
        }
    }

    /**
     * important always follows focus, even when the focus is unchanged. The label font and alpha
     * only swap on a real change: bold at full alpha versus light at half alpha.
     */
    open fun setFocus(focus: Boolean) {
        important = focus
        if (focus == onFocus) return
        if (textLabel != null) {
            if (focus) {
                textLabel!!.alpha = 1f
                textLabel!!.setFontName(Consts.FONT_B)
            } else {
                textLabel!!.alpha = 0.5f
                textLabel!!.setFontName(Consts.FONT_L)
            }
        }
        if (textUnderLine != null) textUnderLine!!.setFocus(focus)
        onFocus = focus
    }

    /**
     * Both colours are opaque white built from the 0xFFFFFF value; prepare uses focusOffColor to
     * tint the image on tvOS.
     */
    companion object {
        private val focusOnColor: Color = Color().also {
            Color.rgb888ToColor(it, 0xFFFFFF)
            it.a = 1f
        }
        private val focusOffColor: Color = Color().also {
            Color.rgb888ToColor(it, 0xFFFFFF)
            it.a = 1f
        }
    }

}
