package Code

import host.GameHost
import android.view.MotionEvent
import com.badlogic.gdx.Gdx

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
    while (!Pet.onFail && n++ < maxDashes) { dash(); if (!Pet.onFail) closePopups() }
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

/** What pops up on its own (the daily reward, a rate request) is closed with the back key, as a player does. */
fun GameHost.closePopups() {
    var n = 0
    while (Index.gui.atPopup() && n++ < 20) { back(); play(30) }
}

private fun sprites(n: RenneNor.SKNode): List<RenneNor.SKSpriteNode> =
    n.children.filterIsInstance<RenneNor.SKNode>().flatMap { c -> (if (c is RenneNor.SKSpriteNode && c.alpha > 0f) listOf(c) else listOf()) + sprites(c) }
