package Code

import host.GameHost
import android.view.MotionEvent
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2

/* A player's moves on GameHost, shared by the job tests. */

/** Frames at a device's pace (60 a second), so the game's time-based moves run as they do on a device. */
fun GameHost.play(n: Int) = repeat(n) {
    val t = System.nanoTime()
    frame()
    val rest = 16_666_667L - (System.nanoTime() - t)
    if (rest > 0) Thread.sleep(rest / 1_000_000, (rest % 1_000_000).toInt())
}

/** Frames at a device's pace until [cond] holds (at most [max] frames); whether it held. */
fun GameHost.playUntil(max: Int = 900, cond: () -> Boolean): Boolean {
    var n = 0
    while (!cond()) { if (n++ >= max) return false; play(1) }
    return true
}

/** A player's tap at a point of the GL view (y down), then [after] frames at a device's pace. */
fun GameHost.touchAt(x: Float, y: Float, after: Int = 30) {
    driver.touch(MotionEvent.ACTION_DOWN, x, y)
    play(1)
    driver.touch(MotionEvent.ACTION_UP, x, y)
    play(after)
}

/** A tap on empty space of the playfield: left of the middle, away from the tiles and the buttons. */
fun GameHost.tapEmpty(after: Int = 1) = touchAt(Gdx.graphics.width * 0.08f, Gdx.graphics.height * 0.5f, after)

/** A player's tap on the centre of the button with [action] that is in view (the fail screen's pages hold copies out of view), then [after] frames at a device's pace. */
fun GameHost.press(action: String, after: Int = 30) {
    val centres = buttons().filter { it.action == action }.mapNotNull { b ->
        // the button's image, or the first of its sprites that was drawn (a booster button draws only its icons)
        val img = (listOf(b.imgM!!) + sprites(b)).firstOrNull { !it.anchoredAffineWorldTransform.isIdt() } ?: return@mapNotNull null
        val p = com.badlogic.gdx.math.Vector2(img.size.width / 2, img.size.height / 2)
        img.anchoredAffineWorldTransform.applyTo(p)
        p
    }
    val p = centres.firstOrNull { it.x > 0 && it.x < Gdx.graphics.width && it.y > 0 && it.y < Gdx.graphics.height }
        ?: error("no button $action in view: $centres")
    touchAt(p.x, Gdx.graphics.height - p.y, after)
}

/** From the title of a fresh save: `title_play`, then frames until the pet has landed on its first tile. */
fun GameHost.startRun(): GameHost {
    press("title_play", 1)
    check(playUntil { Index.game != null && Pet.onIdle }) { "no run started" }
    return this
}

/** One dash as a player makes it: wait for the pet to stand, tap empty space, frames until it stands again, fails or a popup shows. */
fun GameHost.dash() {
    playUntil { Pet.onIdle || Pet.onFail || Index.gui.atPopup() }
    if (!Pet.onIdle || Index.gui.atPopup()) return
    tapEmpty()
    playUntil { Pet.onIdle || Pet.onFail || Index.gui.atPopup() }
}

/** Dashes until an enemy ends the run (closing what a pickup pops up), then frames until the fail screen has come in. */
fun GameHost.dashUntilFail(maxDashes: Int = 40) {
    var n = 0
    var shieldHits = 0
    // a dash whose hit a shield took (picked up, an upgrade's, the super shield) does not count
    while (!Pet.onFail && n++ < maxDashes + shieldHits) {
        val shields = BonusesController.shields_total
        dash()
        if (BonusesController.shields_total < shields && shieldHits < maxDashes) shieldHits++
        if (!Pet.onFail) closePopups()
    }
    check(Pet.onFail) { "no enemy was hit in $maxDashes dashes" }
    check(playUntil { Index.gui.fail.shown && Index.gui.fail.tweenDone }) { "no fail screen" }
    play(30)
    closePopups()
    // a tap that came after the fall shows the fallen run instead of the fail screen; another tap brings the screen back
    if (!Game.failpreview_is_hidden) { play(30); tapEmpty(60) }
}

/** The progress tile of world 0 as the preferences hold it. */
fun savedTile(): Int? = Saves.getObject(mutableMapOf<Int, Int>(), "Vars.levelTile")[0]
fun savedLevel(): Int? = Saves.getObject(mutableMapOf<Int, Int>(), "Vars.level")[0]

/** A player's tap on a sprite as drawn (its centre on the GL view), then [after] frames at a device's pace. */
fun GameHost.touchSprite(s: RenneNor.SKSpriteNode, after: Int = 30) {
    val p = com.badlogic.gdx.math.Vector2(s.size.width / 2, s.size.height / 2)
    s.anchoredAffineWorldTransform.applyTo(p)
    touchAt(p.x, Gdx.graphics.height - p.y, after)
}

/** On a new start with progress: the map's `map_play`, then frames until the pet stands on the level's first tile. */
fun GameHost.playFromMap(): GameHost {
    play(120)
    // the map's daily reward comes first, as on a device
    closePopups()
    press("map_play", 1)
    check(playUntil { Index.game != null && Pet.onIdle }) { "no run started from the map: game ${Index.game} popup ${Index.gui.popup?.javaClass?.simpleName} fail ${Pet.onFail} ${screen()}" }
    return this
}

/** Fails and restarts, as a player stuck on the level does, until the fail screen offers `booster_continue`. */
fun GameHost.failUntilContinueOffered(maxRuns: Int = 6) {
    repeat(maxRuns) {
        dashUntilFail()
        if (buttons().any { it.action == "booster_continue" && it.alpha > 0f } && BoostersController.cond_available_continue) return
        press("fail_restart", 1)
        check(playUntil { Pet.onIdle }) { "no restart: popup ${Index.gui.popup?.javaClass?.simpleName} fail ${Index.gui.fail.shown} buttons ${buttons().map { it.action }}" }
    }
    error("booster_continue not offered after $maxRuns fails")
}

/** Fails runs until the fail screen holds a screenshot (only a fail right after a new tile keeps one); otherwise the player restarts, waiting a little longer each time before the first dash. */
fun GameHost.failWithScreenshot() {
    var runs = 0
    while (true) {
        play(runs * 23)
        dashUntilFail()
        if (ShareController.hasScreenshot() || ++runs >= 10) break
        press("fail_restart", 1)
        check(playUntil { Pet.onIdle }) { "no restart" }
    }
    check(ShareController.hasScreenshot()) { "no screenshot in $runs runs" }
}

/** What pops up on its own (the daily reward, a rate request) is closed with the back key, as a player does. */
fun GameHost.closePopups() {
    var n = 0
    while (Index.gui.atPopup() && n++ < 20) {
        // a queued popup (a first-time bonus or upgrade) shows after a delay: it is closed once on screen
        if (Index.gui.popup == null) { playUntil(300) { Index.gui.popup != null }; play(30) }
        back(); play(30)
    }
}

/** The popups that come, closed in turn with the back key as a player does, until one of class [stop] shows (true) or none is left. */
fun GameHost.closePopupsUntil(stop: Class<*>?): Boolean {
    var n = 0
    while (Index.gui.atPopup() && n++ < 10) {
        playUntil(300) { Index.gui.popup != null }
        play(60)
        if (stop != null && stop.isInstance(Index.gui.popup)) return true
        back(60)
    }
    return false
}

/** The nodes of class [T] under [n]. */
inline fun <reified T> under(n: RenneNor.SKNode): List<T> = all(n).filterIsInstance<T>()
fun all(n: RenneNor.SKNode): List<RenneNor.SKNode> = n.children.filterIsInstance<RenneNor.SKNode>().flatMap { listOf(it) + all(it) }

private fun sprites(n: RenneNor.SKNode): List<RenneNor.SKSpriteNode> =
    n.children.filterIsInstance<RenneNor.SKNode>().flatMap { c -> (if (c is RenneNor.SKSpriteNode && c.alpha > 0f) listOf(c) else listOf()) + sprites(c) }

/** The room on screen (not hiding). */
fun shownRoom(): SimpleRoom? = Index.rooms.firstOrNull { !it.onHide }

/** The name of the popup shown, or null. */
fun popupName(): String? = Index.gui.popup?.javaClass?.simpleName

/** The button's centre on the GL view (y down). */
fun GameHost.buttonPoint(b: SimpleButton): Vector2 {
    val img = b.imgM!!
    val p = Vector2(img.width / 2, img.height / 2)
    img.anchoredAffineWorldTransform.applyTo(p)
    return Vector2(p.x, Gdx.graphics.height - p.y)
}

/** A player's tap on this very button (for buttons that share an action, e.g. level buttons). */
fun GameHost.tapButton(b: SimpleButton, after: Int = 30) {
    val p = buttonPoint(b)
    tapAt(p.x, p.y, after)
}

/** The shown button with [action] (and [param], if given) whose centre is on the screen, or null. */
fun GameHost.shownOnScreen(action: String, param: Int? = null): SimpleButton? = buttons().firstOrNull {
    it.action == action && it.shown && (param == null || it.paramInt == param) &&
        buttonPoint(it).x in 0f..Gdx.graphics.width.toFloat()
}

/** The shown item button of the popup's item [name] (its paramString), on the screen. */
fun GameHost.itemOnScreen(name: String): SimpleButton {
    var n = 0
    while (n++ < 300) {
        buttons().firstOrNull { it.paramString == name && it.shown && buttonPoint(it).x in 0f..Gdx.graphics.width.toFloat() }?.let { frames(20); return it }
        frame()
    }
    error("no item $name on screen")
}

/** Waits (at most [wait] frames) until the button with [action] is shown and on the screen, then taps it. */
fun GameHost.pressWhenShown(action: String, after: Int = 40, wait: Int = 300) {
    var n = 0
    while (shownOnScreen(action) == null && n++ < wait) frame()
    frames(30) // let a room or popup that has just come end its show tween, as a player waits for it
    tapButton(shownOnScreen(action) ?: error("no $action on screen, popup " + popupName() + ", room_n " + Index.room_n + ": " + buttons().map { it.action + "/" + it.shown + "/" + buttonPoint(it) }), after)
}

/** A finger dragged across the GL view from right to left (the next map page or pager page), frames between the moves. */
fun GameHost.swipeNext(after: Int = 60) {
    val w = Gdx.graphics.width.toFloat()
    val y = Gdx.graphics.height * 0.45f
    driver.touch(MotionEvent.ACTION_DOWN, w * 0.7f, y)
    frame()
    for (i in 1..6) {
        driver.touch(MotionEvent.ACTION_MOVE, w * (0.7f - 0.06f * i), y)
        frame()
    }
    driver.touch(MotionEvent.ACTION_UP, w * 0.34f, y)
    frames(after)
}

/** Swipes to the next pages until [action] ([param]) is on the screen. */
fun GameHost.swipeTo(action: String, param: Int? = null): SimpleButton {
    var n = 0
    while (shownOnScreen(action, param) == null && n++ < 20) swipeNext(40)
    return shownOnScreen(action, param) ?: error("no $action $param on screen")
}

/** Swipes to the next pages until [action] ([param]) is on the screen, then taps it. */
fun GameHost.swipeToAndTap(action: String, param: Int? = null, after: Int = 40) = tapButton(swipeTo(action, param), after)

/** Taps [action] of the popup shown when the popup is [popup]. */
fun GameHost.closeIf(popup: String, action: String) {
    if (popupName() == popup) pressWhenShown(action, 60)
}

/** From the map: plays the world's level, leaves the run by the back key (Popup_GameExit, yes): the fail screen. */
fun GameHost.exitRunToFail() {
    pressWhenShown("map_play", 60)
    back(40)
    pressWhenShown("game_exit_yes", 150)
    closeIf("Popup_DailyReward", "daily_reward_popup_hide")
    closeIf("Popup_Rate", "popup_hide")
}

/** In a run: the player taps for dashes (declining the emergency shield) until the run fails and the fail screen shows. */
fun GameHost.tapUntilFail() {
    val x = Gdx.graphics.width / 2f
    val y = Gdx.graphics.height * 0.4f
    var n = 0
    while (!Index.gui.fail.shown && n++ < 400) {
        if (popupName() == "Popup_EmergencyShield") pressWhenShown("emergency_shield_no", 20)
        else tapAt(x, y, 8)
    }
    check(Index.gui.fail.shown) { "the run did not fail" }
    frames(60)
    closeIf("Popup_DailyReward", "daily_reward_popup_hide")
    closeIf("Popup_Rate", "popup_hide")
}

/** The first start: progress to world 0 level [level] and [coins] coins thrown in, saved by the game; then [next] starts anew on it. */
fun restartWithProgress(level: Int, coins: Int, next: Class<*>): Boolean {
    val g = GameHost().untilStarted()
    Vars.setProgress(0, level, 0)
    if (coins > 0) {
        Index.gui.throwCoins(coins)
        g.frames(200)
    }
    Saves.push()
    return GameHost.newProcess(next)
}
