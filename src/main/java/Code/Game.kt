/*
 * Runs one level: it builds a zoomer, rotator and shifter node chain, fills the shifter with tiles
 * pulled from LevelsController and the pet, and moves the view by shifting that chain every frame.
 * prepare sets everything up and reset tears it down through close first; update is the per-frame
 * driver that steps the tiles, the pet, the camera and idle income. Touches start the pet,
 * onTileChanged appends one tile per dash, and onFailStart arms a countdown that checkEnd runs
 * down before the fail screen appears. After a fail, updateFailPreview takes over update and
 * onEmptyTouch toggles the preview, using state held in the companion object.
 */
package Code

import Code.Consts.Companion.ASPECT_SCALE
import Code.Consts.Companion.DEG2RAD
import Code.Consts.Companion.FAIL_PREVIEW_SCALE
import Code.Consts.Companion.GAME_FPS_INV
import Code.Consts.Companion.INTERVAL_INCOME_IDLE_SEC
import Code.Consts.Companion.INTERVAL_INCOME_PERIOD_MS
import Code.Consts.Companion.INTERVAL_INCOME_VALUE
import Code.Consts.Companion.OS_SCALE
import Code.Consts.Companion.OS_tvOS
import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.WITH_ROBO_TEST
import RenneNor.SKNode
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class Game: SKNode() {
    /**
     * Outer node: it only carries the overall scale, which the fail preview eases toward a larger
     * value.
     */
    val zoomer: SKNode
    /**
     * Carries the view rotation, which updateCamera uses to turn shifter motion into screen-space
     * speed.
     */
    private val rotator: SKNode
    /**
     * Parent of every tile and the pet; the camera moves the scene by moving this node, so its
     * position is minus the point being looked at.
     */
    val shifter: SKNode
    /**
     * Ordered oldest first; neighbours are linked through prevTile and nextTile by dropNextTile.
     */
    private var tiles: MutableList<Tile> = mutableListOf()
    val pet: Pet
    /**
     * Frames update skips; Int.MAX_VALUE freezes play until prepare or checkEnd sets it back to 0.
     */
    var pauseTime: Int = 0
    var waiting_for_fail_sound: Boolean = false

    /**
     * Set to 20 by onFailStart and lowered once per checkEnd call while in game; the fail screen
     * opens when it reaches 0.
     */
    private var failCounter: Int = 0
    private var lastIntervalIncomeTime: Long = 0
    private var incomeAccumulated: Int = 0
    private var lastActiveTime: Long = 0

    /**
     * Debounce for onEmptyTouch: set to 30 on each toggle and lowered one per preview frame.
     */
    private var failpreviewWaitCounter = 0
    private var roboJumpCounter: Float = 0f

    init {
        zoomer = SKNode()
        rotator = SKNode()
        shifter = SKNode()
        pet = Pet()
    }

    fun prepare(options: MutableSet<String> = mutableSetOf()) {
        lastActiveTime = TimeUtils.millis()

        AudioController.startGame()
        MarkBonus.apply()
        scroll_lock_counter = 0
        scroll_shift_f = 20f
        failpreview_is_hidden = true
        failpreviewIsReady = false
        on_manal_exit = false

        failpreviewWaitCounter = 0
        waiting_for_fail_sound = false

        Vars.gameStart(this)
        pauseTime = 0
        failCounter = 0

        var levelNumber: Int
        var tileNumber: Int

        // Starts from the saved best progress instead of the current stand position.
        if ("jump_to_best" in options) {
            val (level, tile) = Vars.getProgress()
            levelNumber = level
            tileNumber = tile

            Vars.standLevel = levelNumber
            Vars.standTile = tileNumber
        } else {
            LevelsController.reset_cache()

            Index.gui.counterComboDashLong.reset()
        }
        Index.gui.counterComboDashFast.reset()

        levelNumber = Vars.standLevel
        tileNumber = Vars.standTile

        // tileNumber is reduced by the number of tiles 1..standTile for which getUpgradeWLT
        // reports an upgrade; with standTile 12 and upgrades on tiles 3 and 8, generation aims at
        // tile 10.
        if ("jump_to_best" in options && Vars.standTile > 0) {
            var tilesNumber = 0
            for (i in 1..Vars.standTile) {
                if (BonusesController.getUpgradeWLT(level = levelNumber, tile = i) != null) {
                    tilesNumber++
                }
            }
            tileNumber -= tilesNumber
        }
        // Number of already passed tiles shown behind the pet
        val shiftTiles: Int = minOf(10, tileNumber)

        BonusesController.reset()
        LevelsController.reset()
        // Generation starts shiftTiles tiles early so the passed tiles are rebuilt: tileNumber 4
        // starts at 0, while tileNumber 25 starts at 15.
        LevelsController.startLevel(levelN = levelNumber, tStamp = tileNumber - shiftTiles)

        Vars.gameStart(this)

        Vars.inGame = true
        isHidden = false

        addActor(zoomer)
        zoomer.addActor(rotator)
        rotator.addActor(shifter)

        if (OS_tvOS) {
            rotator.zRotation = DEG2RAD * (-60)
        } else {
            rotator.zRotation = 0f
        }
        zoomer.setScale(OS_SCALE * ASPECT_SCALE)
        // Target scale the fail preview eases to, taken from the scale just set.
        failpreviewZoomerScaleShow = zoomer.xScale * FAIL_PREVIEW_SCALE
        Vars.gameZRotation = rotator.zRotation
        Vars.gameScale = zoomer.xScale

        shifter.position.x = 0f
        shifter.position.y = 0f

        // Creates shiftTiles + 7 tiles, the first shiftTiles + 1 as stand tiles, so
        // tiles[shiftTiles] is the pet's tile with six more ahead; updateCamera dereferences
        // nextTile and needs at least one. With shiftTiles 10 that is 17 tiles, 11 of them
        // standing.
        for (i in 0 until shiftTiles + 7) {
            var isStand: Boolean =  false
            if (i <= shiftTiles) {
                isStand = true
            }
            dropNextTile(isStand)
        }

        Vars.setProgress(level = tiles[shiftTiles].base!!.myLevel, tile = tiles[shiftTiles].base!!.myN)

        pet.prepare()
        pet.myTile = tiles[shiftTiles]
        pet.position.x = tiles[shiftTiles].position.x
        // The pet starts well below the screen, at minus twice the larger screen side.
        pet.position.y = min(-SCREEN_HEIGHT*2, -SCREEN_WIDTH*2)

        if ("best_with_pepper" in options) {
            tiles[shiftTiles].addBonus(LCTileBonus("pepper", 1f))
        }


        shifter.addActor(pet)

        // The forced camera update snaps only x, so y then eases from SCENE_HEIGHT toward the
        // target over the next frames.
        shifter.position.y = SCENE_HEIGHT
        update()
        updateCamera(true)

        Stats.levelStarted()

        RateController.levelStarted()
        GameCenterController.levelStarted()

        DynamicSpeedController.levelStart(Vars.standLevel)

        Vars.inGame = true

        Index.gui.onLevelStart()
        adsController.onGamePlayStart()

        OSFactory.platformUtils.setWakeLock(true)

        // Shows the touch-anywhere hint only in world 0 at level 0, tile 0, and not on tvOS.
        if (!OS_tvOS) {
            if (Vars.world == 0) {
                if (Vars.level[0]!! == 0 && Vars.levelTile[0]!! == 0) {
                    val touchAnywhere = Gui_Help_TouchAnywhere()
                    touchAnywhere.prepare()
                    addActor(touchAnywhere)
                }
            }
        }
    }

    fun reset(options: MutableSet<String> = mutableSetOf()) {
        // Everything is torn down before prepare rebuilds, so no old tiles or nodes stay in the
        // chain.
        close(true)
        prepare(options)
    }

    fun close(everything_: Boolean = false) {
        ParticlesController.reset()

        pet.close()

        // Tiles are closed before the list is cleared, and child nodes are then detached from the
        // innermost node outward.
        for (tile in tiles) {
            tile.close()
        }
        tiles.clear()

        shifter.clearChildren()
        rotator.clearChildren()
        zoomer.clearChildren()

        clearChildren()
    }

    fun dropNextTile(isStand: Boolean = false): Tile {
        val tile: Tile = Tile()
        val lcTile: LCTile = LevelsController.getNextTile()
        tile.base = lcTile

        tile.prepare(isStand)

        shifter.addActor(tile)

        // The previous last tile gets its next link and recomputes its path now that a successor
        // exists.
        if (tiles.size > 0) {
            tile.prevTile = tiles[tiles.size-1]

            tiles[tiles.size-1].nextTile = tile
            tiles[tiles.size-1].updatePath(true)
        }
        tiles.add(tile)

        return tile
    }

    fun update() {
        // Once the fail preview is ready, normal play stepping stops and only the preview runs.
        if (failpreviewIsReady) {
            updateFailPreview()
            return
        }
        if (isHidden) {
            return
        }
        // checkEnd runs before the pause check so the fail countdown keeps going while pauseTime
        // is Int.MAX_VALUE.
        checkEnd()

        if (pauseTime > 0) {
            if (pauseTime == Int.MAX_VALUE) {
                return
            }
            pauseTime -= 1
            return
        }

        // The fail sound is held back until the first unpaused frame.
        if (waiting_for_fail_sound) {
            waiting_for_fail_sound = false
            AudioController.playSound("level_failed")

        }
        if (scroll_lock_counter > 0) {
            scroll_lock_counter -= 1
        }

        Stats.update()

        var doneCounter: Int = 0
        // Indexed loop: tiles may be appended while updating
        val list = tiles
        var i = 0
        while (i < list.size) {
            val tile = list[i]
            tile.update()
            if (tile.done) {
                doneCounter++
            }
            i++
        }
        // At most one old tile is dropped per frame, once more than 7 tiles report done.
        if (doneCounter > 7) {
            tiles[0].close()
            tiles.removeAt(0)
        }

        pet.update()
        updateCamera(false)
        // Checked again after the pet moved, so a fail in this frame is caught at once.
        checkEnd()

        intervalIncome()

        if (WITH_ROBO_TEST) {
            roboTestUpdate()
        }
    }

    fun intervalIncome() {
        // A value of 0 turns idle income off entirely.
        if (INTERVAL_INCOME_VALUE == 0) {
            return
        }
        if (!Gui_CounterCoins.coins_unlocked || Vars.gamePaused || Index.gui.atPopup()) {
            return
        }

        val currentTime: Long = TimeUtils.millis()
        // No income after the player has been idle too long; the integer division floors, so
        // 61,999 ms counts as 61 seconds.
        if ((currentTime - lastActiveTime) / 1000 > INTERVAL_INCOME_IDLE_SEC) {
            return
        }

        // At most one payout per call; since lastIntervalIncomeTime starts at 0, the first
        // eligible call pays at once.
        if (currentTime - lastIntervalIncomeTime > INTERVAL_INCOME_PERIOD_MS) {
            CoinsController.coins += INTERVAL_INCOME_VALUE
            CoinsController.coins_visual += INTERVAL_INCOME_VALUE

            // Running total reported to statistics on a fail, and only when it is over 40.
            incomeAccumulated += INTERVAL_INCOME_VALUE
            Index.gui.counterCoins.pulseAnimation()

            lastIntervalIncomeTime = currentTime
        }
    }

    /**
     * Shifter position captured when the play view was judged off screen; the hidden preview state
     * eases back to it.
     */
    private var failpreviewShifterPosHide: CGPoint = CGPoint.zero
    /**
     * Shifter position captured by onFailStart; the shown preview is laid out around it.
     */
    private var failpreviewShifterPosShow: CGPoint = CGPoint.zero
    private var failpreviewZoomerScaleShow: Float = 1f
    private var failpreviewAnimCounter: Float = 0f
    fun updateFailPreview() {
        // While the marks shop is open, the preview stays frozen.
        if (Index.gui.fail.marks_shop != null) {
            return
        }

        if (failpreviewWaitCounter > 0) {
            failpreviewWaitCounter -= 1
        }

        if (failpreview_is_hidden) {
            if (!isHidden) {
                // Each frame closes 1/20 of the gap to the hide position; within 1 unit of
                // combined x and y distance the view is hidden.
                shifter.position.x = (failpreviewShifterPosHide.x + 19f * shifter.position.x) * 0.05f
                shifter.position.y = (failpreviewShifterPosHide.y + 19f * shifter.position.y) * 0.05f
                if (abs(failpreviewShifterPosHide.x - shifter.position.x) + abs(failpreviewShifterPosHide.y - shifter.position.y) < 1f) {
                    isHidden = true
                }
            }
            Gui_Fail.target_pos_y = 0f
            return
        }
        isHidden = false

        // rad = 0.33 * SCREEN_HEIGHT * (1 - cos t) grows from 0 to 0.66 * SCREEN_HEIGHT at t = pi,
        // about 419 frames at 0.0075 per frame.
        failpreviewAnimCounter += 0.0075f
        val rad: Float = SCREEN_HEIGHT * 0.33f * (1f - MathUtils.cos(failpreviewAnimCounter))
        // The offset runs along the rotated vertical axis: with zRotation 0 it is (0, -rad).
        val vecX: Float = MathUtils.sin(rotator.zRotation)*rad
        val vecY: Float = -rad*MathUtils.cos(rotator.zRotation)
        // Shifter closes 1/10 of its gap per frame and the zoom 1/5 per frame.
        shifter.position.x = (failpreviewShifterPosShow.x + vecX + 9f * shifter.position.x) * 0.1f
        shifter.position.y = (failpreviewShifterPosShow.y + vecY + 9f * shifter.position.y) * 0.1f
        zoomer.setScale(
            (failpreviewZoomerScaleShow + zoomer.xScale * 4f)*0.2f
        )
        Gui_Fail.target_pos_y = -SCREEN_HEIGHT * 1.5f

        for (tile in tiles) {
            tile.update()
        }
    }

    fun checkEnd() {
        // Does nothing until the pet has failed.
        if (!Pet.onFail) {
            return
        }

        if (!isHidden) {
            // The view counts as gone when the pet is out of the hierarchy or at or below minus
            // twice the screen height, and no tile in the hierarchy is below three screen heights.
            var hide: Boolean
            if (!OS_tvOS) {
                hide = true
                if (Mate.nodeInScreenHierarchy(pet) && Mate.nodeGlobalPos(pet).y > -SCREEN_HEIGHT * 2) {
                    hide = false
                }
                for (tile in tiles) {
                    if (Mate.nodeInScreenHierarchy(tile) && Mate.nodeGlobalPos(tile).y < SCREEN_HEIGHT * 3) {
                        hide = false
                    }
                }
            } else {
                hide = true
                if (Mate.nodeInScreenHierarchy(pet) && Mate.nodeGlobalPos(pet).y > -SCREEN_HEIGHT * 2) {
                    hide = false
                }
                for (tile in tiles) {
                    if (Mate.nodeInScreenHierarchy(tile) && Mate.nodeGlobalPos(tile).y < SCREEN_HEIGHT * 3) {
                        hide = false
                    }
                }
            }
            // From the next frame update routes to updateFailPreview, starting from this captured
            // position.
            if (hide) {
                isHidden = true
                failpreviewIsReady = true
                failpreviewShifterPosHide.x = shifter.position.x
                failpreviewShifterPosHide.y = shifter.position.y
            }
        }

        // Once the fail screen has been shown, inGame is false and the countdown stops.
        if (!Vars.inGame) {
            return
        }
        failCounter -= 1
        if (failCounter > 0) {
            return
        }

        AudioController.playSound("gui_elements_appear")
        facebookController.update()
        Server.sync()

        Stats.levelFailed(Vars.standLevel, Vars.standTile)

        GameCenterController.levelFailed()
        Index.gui.fail.show()
        Vars.inGame = false
        Saves.push()
        gameCenter.saveProgress()

        // Clears the freeze set by onFailStart.
        pauseTime = 0

        ReplayController.stopRecord()

        privacyController.onLevelFailed()

        OSFactory.platformUtils.setWakeLock(false)

        // Small totals are kept and carried on to a later fail.
        if (incomeAccumulated > 40) {
            statistic.addCrystals("idle_income", "idle_income", incomeAccumulated)
            incomeAccumulated = 0
        }
    }

    fun updateCamera(force: Boolean = false) {
        val lastPosX: Float = shifter.position.x
        val lastPosY: Float = shifter.position.y

        var targetPosX: Float
        var targetPosY: Float
        // While failing, the camera follows the pet; otherwise it aims at the midpoint between the
        // pet's tile and the next one.
        if (Pet.onFail) {
            targetPosX = -pet.position.x
            targetPosY = -pet.position.y
        } else {
            targetPosX = -(pet.myTile.position.x + pet.myTile.nextTile!!.position.x) * 0.5f
            targetPosY = -(pet.myTile.position.y + pet.myTile.nextTile!!.position.y) * 0.5f
        }

        if (!OS_tvOS) {
            // Tutorial start (world 0, level 0, tile 0, not tvOS): the view sits a little above
            // the pet's tile, then follows the next pair of tiles once the pet runs; scroll locks
            // are cleared throughout level 0.
            if (Vars.world == 0) {
                if (Vars.level[0]!! == 0) {
                    scroll_lock_counter = 0
                    if (Vars.levelTile[0]!! == 0) {
                        if (!Pet.onRun) {
                            targetPosY = -pet.myTile.position.y + SCENE_HEIGHT * 0.1f
                        } else {
                            targetPosY = -(pet.myTile.nextTile!!.position.y + pet.myTile.nextTile!!.nextTile!!.position.y) * 0.5f
                        }
                    }
                }
            }
        }

        // Camera moves only when no popup delay and no scroll lock are active.
        if ((Index.gui.popup_show_delay <= 0) && (scroll_lock_counter <= 0)) {
            var scrollShiftTarget: Float
            if (!Pet.onLaunch && !Pet.onFail) {
                scrollShiftTarget = 25f
            } else {
                scrollShiftTarget = 20f
            }
            // scroll_shift_f eases 1/20 per frame toward 25 in normal play or 20 at launch or
            // fail, and the shifter closes 1/scroll_shift_f of its gap; with f = 20, target 100
            // and position 0, it moves to 5.
            scroll_shift_f = (scrollShiftTarget + scroll_shift_f*19f)*0.05f
            shifter.position.x = (targetPosX + shifter.position.x*(scroll_shift_f - 1f))/scroll_shift_f
            shifter.position.y = (targetPosY + shifter.position.y*(scroll_shift_f - 1f))/scroll_shift_f
        }

        // Frame movement scaled by zoom and rotated by the view angle gives the screen-space speed
        // used for the background.
        val dX = (shifter.position.x - lastPosX) * zoomer.xScale
        val dY = (shifter.position.y - lastPosY) * zoomer.xScale

        Vars.gameSpeedX = MathUtils.cos(rotator.zRotation) * dX - MathUtils.sin(rotator.zRotation) * dY
        Vars.gameSpeedY = dX*MathUtils.sin(rotator.zRotation) + dY*MathUtils.cos(rotator.zRotation)

        // A forced update snaps x to the target and reports no motion.
        if (force) {
            shifter.position.x = targetPosX
            Vars.gameSpeedX = 0f
            Vars.gameSpeedY = 0f
        }
        Vars.gameZRotation = rotator.zRotation

        syncBgObjSpeed()
    }

    fun syncBgObjSpeed() {
        if (Pet.onFail) {
            // On a fail, the background speed changes only while the fail screen is shown and
            // still tweening: y is capped at 0.05 * SCENE_HEIGHT, then scaled by 0.075.
            if (!Index.gui.fail.tweenDone && Index.gui.fail.shown) {
                Bg.obj_speed_x = 0f
                Bg.obj_speed_y = min(SCENE_HEIGHT * 0.05f, Vars.gameSpeedY) * 0.075f
            }
            return
        }

        if (Pet.onLaunch) {
            Bg.obj_speed_x = 0f
            // At launch the background only moves vertically, with downward speed floored at -0.05
            // * SCENE_HEIGHT.
            Bg.obj_speed_y = max(-SCENE_HEIGHT * 0.05f, Vars.gameSpeedY)
            return
        }

        Bg.obj_speed_x = Vars.gameSpeedX
        Bg.obj_speed_y = Vars.gameSpeedY
    }

    fun onTouch(touch: UITouch?) {
        if (!Vars.inGame) {
            return
        }
        if (Index.gui.atPopup()) {
            return
        }

        if (scroll_lock_counter > 0) {
            return
        }

        if (Pet.isAngry()) {
            return
        }

        // Tutorial guard: in world 0 while the pet is idle, a touch within half the next tile's
        // width of its centre (radius 50 for width 100) opens a popup, at most three times, and
        // does not start the run.
        if (Pet.onIdle && (Vars.world == 0) && (Popup_DoNotTouchTile.counter < 3)) {
            val nextTile = pet.myTile.nextTile
            if ((nextTile != null) && (nextTile.base != null) && (nextTile.base!!.myLevel < 5) && (touch != null)) {
                val scenePos = touch.location(nextTile)

                if (scenePos.x * scenePos.x + scenePos.y * scenePos.y < 0.25f * nextTile.main.size.width * nextTile.main.size.width) {
                    Index.gui.addPopup(Popup_DoNotTouchTile())
                    Popup_DoNotTouchTile.counter++
                    return
                }
            }
        }

        // startRun reports whether the run began; only then is the touch recorded and the idle
        // timer restarted.
        if (pet.startRun()) {
            isPetStartedOnTouch = true

            lastActiveTime = TimeUtils.millis()
        }

        // The first real touch in game ends robo testing and prints its timings.
        if (WITH_ROBO_TEST && Vars.inGame) {
            WITH_ROBO_TEST = false
            roboPrintInfo()
        }
    }

    private var isPetStartedOnTouch = false
    fun onTouchEnd(touch: UITouch) {
        val location = touch.location

        if (isPetStartedOnTouch) {
            // Counts a swipe when the touch moved more than 30 on either axis, only for touches
            // that started the pet.
            if (abs(touch.prevScreenX - location.x.I) > 30 || abs(touch.prevScreenY - location.y.I) > 30) {
                statistic.onGameplaySwipe()
            }
        }
        isPetStartedOnTouch = false
    }

    fun onEmptyTouch() {
        // Works only after the fail screen, once play has ended and the preview is ready.
        if (!failpreviewIsReady || Vars.inGame) {
            return
        }
        if (Index.gui.atPopup()) {
            return
        }
        if (ButtonsController.locked) {
            return
        }
        if (Index.gui.fail.marks_shop != null) {
            return
        }
        if (failpreviewWaitCounter > 0) {
            return
        }

        // Toggles between preview and fail screen, locking GUI touches while the preview is shown
        // and restarting its animation after a 30-frame debounce.
        failpreview_is_hidden = !failpreview_is_hidden
        touchesController.touches_gui_is_locked = !failpreview_is_hidden

        failpreviewWaitCounter = 30
        failpreviewAnimCounter = 0f
    }

    fun onTileChanged() {
        Index.gui.counterComboDashLong.onDash()
        Index.gui.counterComboDashFast.onDash()

        Stats.jumpDone()
        GameCenterController.onDash()

        // One tile is appended per dash, keeping the run of tiles ahead of the pet the same
        // length.
        dropNextTile()
    }

    fun onFailStart() {
        // Gives about 20 frames before the fail screen and freezes play stepping meanwhile.
        failCounter = 20
        pauseTime = Int.MAX_VALUE

        failpreviewShifterPosShow.x = shifter.position.x
        failpreviewShifterPosShow.y = shifter.position.y
    }

    fun roboTestUpdate() {
        if (Pet.onFlee) {
            roboJumpCounter -= 1
            if (roboJumpCounter <= 0) {
                // While the pet flees, it is nudged at random intervals of up to 10 frames.
                pet.position.x = 0.01f
                roboJumpCounter = Mate.random() * 10
            }
        }

        if (Pet.onIdle) {
            pet.startRun()
            // Keeps shields at 3 during robo runs.
            BonusesController.shields = 3
        }

        if (!(roboLevelTime.get(Vars.standLevel) != null)) {
            roboLevelTime.put(Vars.standLevel, 0)
        }
        // Counts frames spent in each level.
        roboLevelTime.put(Vars.standLevel, roboLevelTime.get(Vars.standLevel)!!+1)

        roboLevelTileTime += 1

        if (!(roboLevelTileMaxTime.get(Vars.standLevel) != null)) {
            roboLevelTileMaxTime.put(Vars.standLevel, 0)
        }
        // Keeps the per-level maximum of roboLevelTileTime.
        roboLevelTileMaxTime.put(Vars.standLevel, max(roboLevelTileMaxTime.get(Vars.standLevel)!!, roboLevelTileTime))
    }

    fun roboPrintInfo() {
        if (logginLevel >= 2) println("ROBO LEVELS AVARAGE TIMES")
        if (logginLevel >= 2) println("-------------------------")

        for ((levelNumber, levelTime) in roboLevelTime.entries.sortedBy{it.key}) {
            val levelLenght: Int = DifficultyController.level_length(level = levelNumber)
            // Frames * GAME_FPS_INV / level length, floored to 0.1; 600 frames at 1/60 over 5
            // tiles gives 2.0 seconds per tile.
            val avarageTileTime: Float =
                MathUtils.floor(levelTime.F * 10 * GAME_FPS_INV / levelLenght.F) * 0.1f
            val maxTileTime: Float =
                MathUtils.floor(roboLevelTileMaxTime.get(levelNumber)!!.F * 10 * GAME_FPS_INV) * 0.1f
            if (logginLevel >= 2)
                println("${levelNumber}-${avarageTileTime}-${maxTileTime}")
        }
        if (logginLevel >= 2) println("-------------------------")
    }

    companion object {
        /**
         * Shared by all Game instances; while above 0 it blocks touches and camera movement and is
         * lowered once per update.
         */
        var scroll_lock_counter: Int = 0
        var scroll_shift_f: Float = 20f
        var failpreview_is_hidden: Boolean = true
        private var failpreviewIsReady: Boolean = false
        var better_progress_loaded: Boolean = false
        var on_manal_exit = false

        var roboLevelTileTime: Int = 0
        var roboLevelTime: MutableMap<Int, Int> = mutableMapOf()

        private var roboLevelTileMaxTime: MutableMap<Int, Int> = mutableMapOf()
    }
}
