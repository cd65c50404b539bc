package Code

import android.view.MotionEvent
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import host.GameHost

/* The economy tests' player moves on GameHost (issue 10). */

/** The name of the popup shown, or null. */
internal fun econPopup(): String? = Index.gui.popup?.javaClass?.simpleName

/** The button's centre on the GL view (y down). */
internal fun GameHost.econPoint(b: SimpleButton): Vector2 {
    val img = b.imgM!!
    val p = Vector2(img.width / 2, img.height / 2)
    img.anchoredAffineWorldTransform.applyTo(p)
    return Vector2(p.x, Gdx.graphics.height - p.y)
}

/** The shown button with [action] (and [param], if given) whose centre is on the screen, or null. */
internal fun GameHost.econOnScreen(action: String, param: Int? = null): SimpleButton? = buttons().firstOrNull {
    it.action == action && it.shown && (param == null || it.paramInt == param) &&
        econPoint(it).x in 0f..Gdx.graphics.width.toFloat()
}

/** The shown item button of the popup's item [name] (its paramString), on the screen. */
internal fun GameHost.econItem(name: String): SimpleButton {
    var n = 0
    while (n++ < 300) {
        buttons().firstOrNull { it.paramString == name && it.shown && econPoint(it).x in 0f..Gdx.graphics.width.toFloat() }?.let { frames(20); return it }
        frame()
    }
    error("no item $name on screen")
}

/** Waits (at most [wait] frames) until the button with [action] is shown and on the screen, then taps it. */
internal fun GameHost.econPress(action: String, after: Int = 40, wait: Int = 300) {
    var n = 0
    while (econOnScreen(action) == null && n++ < wait) frame()
    frames(30) // let a room or popup that has just come end its show tween, as a player waits for it
    econTapButton(econOnScreen(action) ?: error("no $action on screen, popup " + econPopup() + ", room_n " + Index.room_n + ": " + buttons().map { it.action + "/" + it.shown + "/" + econPoint(it) }), after)
}

/** A player's tap on this very button. */
internal fun GameHost.econTapButton(b: SimpleButton, after: Int = 30) {
    val p = econPoint(b)
    tapAt(p.x, p.y, after)
}

/** A player's drag from right to left across the middle of the screen (the next page of a pager). */
internal fun GameHost.econSwipeLeft() {
    val w = Gdx.graphics.width.toFloat()
    val y = Gdx.graphics.height * 0.45f
    driver.touch(MotionEvent.ACTION_DOWN, w * 0.7f, y)
    frame()
    for (i in 1..6) {
        driver.touch(MotionEvent.ACTION_MOVE, w * (0.7f - 0.06f * i), y)
        frame()
    }
    driver.touch(MotionEvent.ACTION_UP, w * 0.34f, y)
    frames(40)
}

/** Swipes to the next pages until [action] ([param]) is on the screen, then taps it. */
internal fun GameHost.econSwipeToAndTap(action: String, param: Int? = null, after: Int = 40) {
    var n = 0
    while (econOnScreen(action, param) == null && n++ < 20) econSwipeLeft()
    econTapButton(econOnScreen(action, param) ?: error("no $action $param on screen"), after)
}

/** Taps [action] of the popup shown when the popup is [popup]. */
internal fun GameHost.econCloseIf(popup: String, action: String) {
    if (econPopup() == popup) econPress(action, 60)
}

/** From the map: plays the world's level, leaves the run by the back key (Popup_GameExit, yes): the fail screen. */
internal fun GameHost.econPlayAndExitToFail() {
    econPress("map_play", 60)
    back(40)
    econPress("game_exit_yes", 150)
    econCloseIf("Popup_DailyReward", "daily_reward_popup_hide")
    econCloseIf("Popup_Rate", "popup_hide")
}

/** In a run: the player taps for dashes (declining the emergency shield) until the run fails and the fail screen shows. */
internal fun GameHost.econPlayUntilFail() {
    val x = Gdx.graphics.width / 2f
    val y = Gdx.graphics.height * 0.4f
    var n = 0
    while (!Index.gui.fail.shown && n++ < 400) {
        if (econPopup() == "Popup_EmergencyShield") econPress("emergency_shield_no", 20)
        else tapAt(x, y, 8)
    }
    check(Index.gui.fail.shown) { "the run did not fail" }
    frames(60)
    econCloseIf("Popup_DailyReward", "daily_reward_popup_hide")
    econCloseIf("Popup_Rate", "popup_hide")
}

/** The first start: progress to world 0 level [level] and [coins] coins thrown in, saved by the game; then [next] starts anew on it. */
internal fun econSaveAndRestart(level: Int, coins: Int, next: Class<*>): Boolean {
    val g = GameHost().untilStarted()
    Vars.setProgress(0, level, 0)
    Index.gui.throwCoins(coins)
    g.frames(200)
    Saves.push()
    return GameHost.newProcess(next)
}
