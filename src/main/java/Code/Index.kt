/*
 * Index is the root scene node that builds and runs the app. prepare runs a one-time setup:
 * controllers, then background, GUI and the first room, calling the progress callback after each
 * step. act runs the per-frame controller updates and, on iOS only, update, which advances the
 * GUI, the game, the rooms and the background, then drains the post-update callbacks. The
 * companion holds shared state (game, gui, bg, rooms, room_n) used by room switching, touch
 * routing and back-button handling. update and startGame do nothing until prepare has finished and
 * set prepared.
 */
package Code

import PelmeRio.MutableWrapper

import RenneNor.SKNode
import RenneNor.SKScene

import com.badlogic.gdx.Gdx

class Index : SKNode() {

    /**
     * Set once the controllers are prepared; it blocks a second full setup and gates touch
     * handling, while the companion's prepared is set only at the very end of prepare.
     */
    private var ready: Boolean = false

    /**
     * A second call still repeats tests, IAP restore and the Vars.index assignment before
     * returning at the ready check; callback fires once before the controllers, after each
     * controller step, after bg and after gui.
     */
    fun prepare(callback: () -> Unit) {

        if (logginLevel >= 2) println("Index preparing...")

        tests()

        iAPsController.IAP_ID_SKINS = MarksController.iap_get_full_list()
        iAPsController.restore()

        Vars.index = this
        zPosition = 0f

        if (ready) {

            if (logginLevel >= 2) println("Index already inited...")

            return

        }

        callback()

        prepareControllers(callback)

        ready = true

        if (Consts.SCENE_CENTERED) {

            position.x = Consts.SCREEN_CENTER_X
            position.y = Consts.SCREEN_CENTER_Y

        }

        bg = Bg()
        // When the scene is centered this moves bg's origin back to screen y 0 inside the shifted
        // Index; otherwise position.y is 0 and so is the offset.
        bg.position.y = -position.y
        addActor(bg)
        bg.prepare()
        callback()

        gui = Gui()
        addActor(gui)
        gui.prepare()
        callback()

        // The title room opens only when both level[0] and levelTile[0] are 0; any other progress
        // opens the map.
        if (Vars.level[0] == 0 && Vars.levelTile[0] == 0) {

            showRoom(Room_Title())

        } else {

            showRoom(Room_Map())

        }

        MarksController.check_progress_marks()

        Popup_WhatsNew.check()

        prepared = true

        if (logginLevel >= 2) println("Index prepared")

    }

    fun prepareControllers(callback: () -> Unit) {

        if (logginLevel >= 2) println("Preparing controllers...")

        touchesController.prepare(SKScene.instance)
        callback()

        Saves.load()
        callback()

        Consts.prepare()
        callback()

        TexturesController.prepare()
        callback()

        LevelsController.prepare()
        callback()

        Visual.prepare()
        callback()

        ParticlesController.prepare()
        callback()

        LightController.prepare()
        callback()

        DifficultyController.prepare()
        callback()

        Locals.prepare()
        callback()

        notificationsLocalController.prepare()
        callback()

        BonusesController.checkUnlocked()
        callback()

        GameCenterController.prepare()
        callback()

        facebookController.getPlayers(true)
        callback()

        Music.prepare()
        callback()

        AudioController.prepare()
        callback()

        adsController.prepare()
        callback()

        ShareController.init()
        callback()

        if (logginLevel >= 2) println("Prepared controllers")

    }

    fun checkRareEvent() {

        Vars.checkAppVersion()

        FacebookNewPlayers.check()

        DailyRewardsController.check()

        GameCenterController.rareCheck()

        Popup_WhatsNew.check()

    }

    /**
     * Controller updates run on every platform, but act calls update itself only on iOS.
     */
    override fun act(delta: Float) {

        super.act(delta)

        adsController.update()

        ButtonsController.update()

        iAPsController.update()

        AudioController.update()

        touchesController.update()

        SpeedController.update(delta)

        FpsChecker.update(delta)

        Server.update()

        if (Consts.OS_iOS) {

            update()

        }

    }

    fun update() {

        if (!prepared) return

        //While an ad is showing only the wait popup is updated
        if (adsController.isShowingAd()) {

            val _p = gui.popup
            if (_p != null) {

                if (_p is Popup_PleaseWait) {

                    _p.update()

                }

            }

            return

        }

        // Counts only frames that get past the ad check, so ad time does not advance appFrame.
        Vars.appFrame++

        gui.update()

        val gm = game
        if (gm != null && !Vars.gamePaused) {

            gm.update()

        }

        checkRooms()

        UpdateNode.update()

        // While a popup is open, visuals, bonuses, boosters and the progress check are frozen, and
        // need_progress_check stays set until the popup closes.
        if (!gui.atPopup()) {

            Visual.update()

            FacebookPlayer.update()

            FacebookProgressBar.update()

            BonusesController.update()

            BoostersController.update()

            if (need_progress_check) {

                checkProgress()

            }

        }

        bg.update()

        ParticlesController.update()

        //Run queued callbacks, last added first
        while (callback_post_update.size > 0) {

            // The size is re-read on each pass, so callbacks queued while draining also run before
            // update returns; a queue of [a, b] runs b, then a.
            val f = callback_post_update.lastOrNull()
            callback_post_update.removeAt(callback_post_update.size - 1)
            f?.invoke()

        }

    }

    fun startGame() {

        if (!prepared) return

        if (logginLevel >= 2) println("INDEX :: GAME AT START")

        val g = Game()
        // game is assigned before prepare, so code run during prepare can already reach
        // Index.game.
        game = g
        g.prepare()

        addActor(g)

    }

    fun closeGame() {

        // Does nothing when no game exists; the game is closed before it is detached from parent_2
        // and cleared.
        val g = game ?: return

        g.close()

        if (g.parent_2 != null) {

            g.parent_2?.removeActor(g)

        }

        game = null

        if (logginLevel >= 2) println("INDEX :: GAME REMOVED")

    }

    fun checkProgress() {

        // Every room is told about the change, then the flag is cleared so the next update skips
        // this until it is set again.
        rooms.indices.forEach {

            rooms[it].progress_changed()

        }

        need_progress_check = false

        MarksController.check_progress_marks()

    }

    fun onTouch(t: UITouch?) {

        if (logginLevel >= 2) println("INDEX: onTouch")

        if (!ready) return

        if (gui.atPopup()) return

        if (t != null) {

            //Touches within 24 points of the top or bottom edge are ignored
            val y = t.location.y / Gdx.graphics.density

            if (y > 24) {

                val h = Gdx.graphics.height.toFloat() / Gdx.graphics.density

                if (y < h - 24) {

                    game?.onTouch(t)

                }

            }

        } else {

            game?.onTouch(null)

        }

    }

    fun onEmptyTouch() {

        game?.onEmptyTouch()

    }

    fun onTouchMove(t: UITouch) {

        if (!ready) return

        if (gui.atPopup()) return

    }

    fun onTouchEnd(t: UITouch) {

        val gm = game
        if (gm != null) {

            gm.onTouchEnd(t)

        }

    }

    companion object {

        var prepared = false
            private set

        //Game
        var game: Game? = null
            private set

        //GUI
        lateinit var gui: Gui

        //Bg
        lateinit var bg: Bg
            private set

        var need_progress_check: Boolean = false

        val rooms = mutableListOf<SimpleRoom>()

        val callback_post_update = mutableListOf<() -> Unit>()

        val onPauseEvent = SimpleEvent()
        val onResumeEvent = SimpleEvent()
        val onBackPressedEvent = SimpleEvent1<MutableWrapper<Boolean>>()

        fun atRoom(): Boolean = rooms.size > 0

        /**
         * Collects the rooms whose n equals the argument, in list order.
         */
        fun getRoomsByN(n: Int): Array<SimpleRoom> {

            var list: MutableList<SimpleRoom>? = null

            for (room in rooms) {

                if (room.n == n) {

                    if (list == null) list = mutableListOf()
                    list.add(room)

                }

            }

            return list!!.toTypedArray()

        }

        fun showRoom(room: SimpleRoom) {

            // A room already in rooms is not prepared or added twice.
            if (rooms.contains(room)) return

            // Saves the current room_n as the previous one; room_n itself changes only on the next
            // checkRooms.
            room_n_prev = room_n

            //Hide other rooms with the same name
            rooms.indices.forEach {

                val r = rooms[it]

                if (r != room) {

                    if (r.name == room.name) {

                        r.hide()

                    }

                }

            }

            room.prepare()
            Vars.index!!.addActor(room)

        }

        fun hideRooms() {

            Game.better_progress_loaded = false

            rooms.indices.forEach {

                rooms[it].hide()

            }

        }

        var room_n: Int = 0
        var room_n_prev: Int = 0

        fun checkRooms() {

            // a room that closes removes itself from rooms during its update
            rooms.toList().forEach {

                it.update()

            }

            // room_n follows the first room that is not hiding; with none it becomes 0.
            val r = rooms.firstOrNull { !it.onHide }

            room_n = r?.n ?: 0

        }

        /**
         * Room numbers of 3 and above count as title rooms.
         */
        fun roomInTitle(): Boolean = room_n >= 3

        fun canDoInternetAction(): Boolean {

            // When offline, shows the no-internet popup and reports false so the caller skips the
            // action.
            if (!Mate.isConnectedToNetwork() && gui != null) {

                gui.addPopup(Popup_NoInternet())
                return false

            }

            return true

        }

        /**
         * Returns true only when no listener consumed the press, no game exit or back button or
         * popup handled it, and a Room_Title is present; every other path returns false.
         */
        fun onBackPressed(): Boolean {

            run {

                // Listeners set the wrapper's value to true to consume the press.
                val w = MutableWrapper(false)

                onBackPressedEvent(w)

                if (w.value) {

                    return false

                }

            }

            // During idle play with no popup, back acts as the game's exit button.
            if (game != null && Vars.inGame && Pet.onIdle && !gui.atPopup()) {

                ButtonsController.doAction("game_exit")

                return false

            }

            if (touchesController.backButton != null) {

                // GUI touches are unlocked first so the back button's action can run; if that
                // action throws, the popup is hidden instead.
                touchesController.touches_gui_is_locked = false

                try {

                    val action = touchesController.backButton!!.action
                    ButtonsController.doAction(action)

                } catch (e: Exception) {

                    printError("Back button error", e)

                    gui.hidePopup()

                }

                return false

            } else {

                if (gui.atPopup()) {

                    gui.hidePopup()

                    return false

                } else {

                    val r = rooms.firstOrNull { it is Room_Title }
                    if (r != null) {

                        return true

                    }

                }

            }

            return false

        }

        fun onPause() {

            onPauseEvent()

        }

        fun onResume() {

            onResumeEvent()

        }

    }

}
