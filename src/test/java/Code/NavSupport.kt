package Code

import android.view.MotionEvent
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import host.GameHost

/** Helpers for the navigation job tests (J2-J12). */

/** The room on screen (not hiding). */
fun navShownRoom(): SimpleRoom? = Index.rooms.firstOrNull { !it.onHide }

/** A player's tap on this very button's centre (for buttons that share an action, e.g. level buttons). */
fun GameHost.navTapButton(b: SimpleButton, after: Int = 30) {
    val img = b.imgM!!
    val p = Vector2(img.width / 2, img.height / 2)
    img.anchoredAffineWorldTransform.applyTo(p)
    tapAt(p.x, Gdx.graphics.height - p.y, after)
}

/** A finger dragged across the GL view from right to left (next page), frames between the moves. */
fun GameHost.navSwipeNext(after: Int = 60) {
    val w = Gdx.graphics.width.toFloat()
    val y = Gdx.graphics.height * 0.3f
    var x = w * 0.75f
    driver.touch(MotionEvent.ACTION_DOWN, x, y); frame()
    repeat(10) { x -= w * 0.05f; driver.touch(MotionEvent.ACTION_MOVE, x, y); frame() }
    driver.touch(MotionEvent.ACTION_UP, x, y)
    frames(after)
}

/** Closes, as a player does, the popups a room brings up on its own (daily reward, unlocked skin): taps each one's button. */
fun GameHost.navClosePopups() {
    var n = 0
    while (Index.gui.atPopup() && n++ < 5) {
        val p = Index.gui.popup
        if (p == null) { frame(); continue }
        frames(30)
        navTapButton(p.buttons.first { !it.isHidden }, 60)
    }
}
