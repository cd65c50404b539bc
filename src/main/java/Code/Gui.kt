/*
 * Builds and drives the in-game interface layer. prepare() registers it as Index.gui, places it
 * and attaches its counters, and update() then advances popups, flying coins and every counter on
 * each call. Popups pass through a queue: addPopup shows one at once through dropPopup or queues
 * it, and checkPopups shows the head of the queue once no popup is current and the show delay has
 * run out, deferring that swap to Index.callback_post_update. Coins credit CoinsController when
 * they are created, and when a throw asked for it, removing the last coin triggers a save outside
 * the game. While a popup is current or queued, touches go to layer 1 and coins get the pause
 * flag.
 */
package Code

import RenneNor.SKNode

class Gui: SKNode() {

    /** Показываемый на данный момент попап */
    var popup: SimplePopup? = null
    /**
     * Counted down by one on each checkPopups call, and the queue head is shown only once it
     * reaches zero; each addPopup overwrites it, so the last call's delay is the one used.
     */
    var popup_show_delay = 0
        private set
    /**
     * Set by throwCoins when wait_and_save is given; only onCoinRemoved clears it, once the coin
     * list is empty.
     */
    private var wait_for_coins_and_save = false

    /** Очередь попапов для показа (если к примеру сейчас на экране уже открыт попап, то
     * новый попап закинется в эту очередь, чтобы показаться после закрытия открытого).
     */
    val popupsQueue = mutableListOf<SimplePopup>()

    /** Летящие монеты по уровню */
    val coins = mutableListOf<Gui_Coin>()

    /** Бонусы */
    val counterBonusShield = Gui_CounterBonus_Shield()
    private var counterBonusShieldSuper = Gui_CounterBonus_ShieldSuper()
    val counterBonusEneSpeed = Gui_CounterBonus_EneSpeed()
    val counterBonusPetSpeed = Gui_CounterBonus_PetSpeed()
    val counterComboDashFast = Gui_CounterCombo_DashFast()
    val counterComboDashLong = Gui_CounterCombo_DashLong()

    val counterLevel = Gui_CounterLevel()
    val counterCoins = Gui_CounterCoins()
    val counterQuestComplete = Gui_CounterQuestComplete()

    val inGameText = Gui_InGameText()
    val fail = Gui_Fail()

    /** Дополнительные объекты на интерфейсе */
    private val thrower = Gui_Thrower()

    fun prepare() {
        Index.gui = this
        position.y = -Consts.SCREEN_CENTER_Y
        zPosition = 1000f

        // These seven counters and inGameText get z -500 and the thrower gets -501, so the thrower
        // draws beneath them; of all the children, only counterLevel, counterCoins and thrower are
        // attached in this method.
        counterBonusShield.prepare(); counterBonusShield.zPosition = -500f
        counterBonusShieldSuper.prepare(); counterBonusShieldSuper.zPosition = -500f
        counterBonusEneSpeed.prepare(); counterBonusEneSpeed.zPosition = -500f
        counterBonusPetSpeed.prepare(); counterBonusPetSpeed.zPosition = -500f
        counterComboDashFast.prepare(); counterComboDashFast.zPosition = -500f
        counterComboDashLong.prepare(); counterComboDashLong.zPosition = -500f
        counterQuestComplete.prepare(); counterQuestComplete.zPosition = -500f
        inGameText.prepare(); inGameText.zPosition = -500f

        this.addActor(counterLevel); counterLevel.prepare()
        this.addActor(counterCoins); counterCoins.prepare()
        this.addActor(thrower); thrower.prepare(); thrower.zPosition = -501f

        fail.setHidden(true)
    }

    fun update() {
        // Popups are checked first, and checkCoins then reads the popup field to decide whether
        // coins pause.
        checkPopups()
        checkCoins()
        thrower.update()

        counterBonusShield.update()
        counterBonusShieldSuper.update()
        counterBonusEneSpeed.update()
        counterBonusPetSpeed.update()
        counterComboDashFast.update()
        counterComboDashLong.update()
        counterLevel.update()
        counterCoins.update()
        counterQuestComplete.update()
        inGameText.update()
        fail.update()
    }

    /** Выбрасывает монеты на общую сумму amount, разбивая её на монеты
     * разного номинала (чем больше сумма, тем крупнее номинал).
     */
    fun throwCoins(amount: Int = 1, x: Float = 0f,
                  y: Float = Consts.SCREEN_SAFE_AREA_HEIGHT * 0.5f + Consts.SCREEN_PADDING_BOTTOM,
                  fast: Boolean = false, instant: Boolean = false, delay_scale: Float = 1f, speed: Float = 1.5f, wait_and_save: Boolean = false, force_pause: Boolean = true) {
        // A zero or negative amount does nothing: no coins, no sound and no save flag.
        if (amount <= 0) return
        if (wait_and_save) wait_for_coins_and_save = true
        var counter = 0
        var left = amount
        while (left > 0) {
            // The denomination shrinks as the remainder drops. For example, 2500 gives one 1000
            // coin (leaving 1500), then thirteen 100 coins (leaving 200, which is not above 200),
            // then 200 coins of 1, which makes 214 coins in all.
            val take = if (left > 50000) 10000 else if (left > 2000) 1000 else if (left > 200) 100 else 1
            // Each coin starts 0.1 × its index × delay_scale later than the one before it. A throw
            // of a single coin is always instant.
            addCoin(x, y, fast, speed, instant || amount <= 1, 0.1f * counter.f * delay_scale, take, force_pause = force_pause)
            left -= take
            counter++
        }
        // The sound plays once per throw, not once per coin.
        AudioController.playSound("pet_took_bonus_crystal")
    }

    /**
     * Добавляет на интерфейс новую монету и сразу зачисляет её номинал на счёт.
     */
    fun addCoin(x: Float, y: Float, fast: Boolean = false,
                speed: Float = 1f,
                instant: Boolean = false,
                start_delay: Float = 0f,
                amount: Int = 1, // цена на монетке
                scale_start: Float = 1f, scale_end: Float = 1f,
                zPosition: Float = 0f,
                point: CGPoint? = null,
                force_pause: Boolean = true) {
        if (amount <= 0) return
        // развиваем монетку
        val coin = Gui_Coin()
        // The amount is added to CoinsController.coins at the end of this method, as soon as the
        // coin is created, so the balance already counts coins still flying on screen.
        coin.prepare(fast, speed, instant, start_delay, scale_start, scale_end, point)
        coin.amount = amount
        coin.position.x = x
        coin.position.y = y
        // checkCoins passes the current popup state to each coin's update; this flag is stored for
        // the coin to use with it.
        coin.pause_on_popup = force_pause
        coin.zPosition = zPosition
        // добавляем
        coins.add(coin)
        this.addActor(coin)
        // записываем
        CoinsController.coins += amount
    }

    /**
     * The save runs only when the last coin is gone. If Vars.inGame is true at that moment, the
     * flag is still cleared and nothing is saved.
     */
    fun onCoinRemoved() {
        if (wait_for_coins_and_save && coins.count() <= 0) {
            wait_for_coins_and_save = false
            if (!Vars.inGame) {
                Saves.push()
                gameCenter.saveProgress()
            }
        }
    }

    fun checkCoins() {
        // Проверяем поле
        val pause = popup != null
        var i = 0
        // The index advances only when no coin is removed, because removeAt shifts the next coin
        // into slot i.
        while (i < coins.size) {
            if (coins[i].update(pause)) { // монетка удаляется
                coins.removeAt(i)
                onCoinRemoved()
                continue
            }
            i++
        }
    }

    /**
     * Only the shield, pet-speed and enemy-speed counters are reset here.
     */
    fun onLevelStart() {
        counterBonusShield.onLevelStart()
        counterBonusPetSpeed.onLevelStart()
        counterBonusEneSpeed.onLevelStart()
    }

    /**
     * Выдает true, если сейчас показан попап или в очереди ожидают попапы
     */
    fun atPopup(): Boolean {
        if (popup != null) return true
        if (popupsQueue.count() > 0) return true
        // This side effect runs whenever nothing is shown or queued, and because checkPopups calls
        // this method every frame, the cached blur texture is cleared on each idle frame.
        Gui_BluredBg.last_prepared_texture = null
        return false
    }

    /**
     * Does nothing when there is no popup. With only_blocking set, only a popup whose isBlocker is
     * true is hidden.
     */
    fun hidePopup(only_blocking: Boolean = false) {
        popup?.let {
            if (only_blocking) {
                if (it.isBlocker) it.hide()
            } else {
                it.hide()
            }
        }
    }

    fun addPopup(p: SimplePopup, needable: Boolean = true, hide_current: Boolean = false, down_queue: Boolean = false,
                 show_delay: Int = 0) {
        if (hide_current) hidePopup()
        popup_show_delay = show_delay
        // The popup is shown at once only when none is current and needable is false. Otherwise it
        // is queued, at the front if down_queue is set, even when needable is false.
        if (popup == null && !needable) dropPopup(p) else if (down_queue) popupsQueue.add(0, p) else popupsQueue.add(p)
    }

    fun dropPopup(p: SimplePopup) {
        // The current popup is closed before it is replaced, so at most one popup stays attached
        // through this method.
        if (popup != null) {
            popup?.close()
            popup = null
        }
        popup = p
        p.prepare()
        this.addActor(p)
    }

    fun checkPopups() {
        if (popup_show_delay > 0) popup_show_delay--

        // Устанавливаем активный слой касаний в зависимости от наличия попапов
        if (!atPopup()) {
            // With no popup shown or queued, touches return to the base layer.
            touchesController.active_layer = 0
            return
        }

        touchesController.active_layer = 1

        // Проверяем очередь
        val p = popup
        // While a popup is current, only that popup is updated, and the queue waits until the
        // field becomes null again.
        if (p != null) p.update()
                else if (popupsQueue.count() > 0 && popup_show_delay <= 0) {
                    // The popup is swapped in a post-update callback rather than in the middle of
                    // this update.
                    Index.callback_post_update.add {
                        dropPopup(popupsQueue.removeAt(0))
                        if (logginLevel >= 2) println("MADE POSTUPDATE:: DROP POPUP")
                    }
                }
    }

    fun clearPopupsQueue() {
        popupsQueue.clear()
    }

}
