package host

import Code.Index
import Code.SimpleButton
import RenneNor.SKNode
import RenneNor.SKScene
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.melsarix.tapandrelax.AndroidLauncher
import com.melsarix.tapandrelax.R
import org.junit.runner.JUnitCore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * Starts the game from AndroidLauncher in Robolectric, the GL thread's part played by GdxTestDriver.
 * The game starts once a process (Sounds.prepare, the static AndroidLauncher.wasCreated): one start a test class,
 * each test class in its own JVM; a new start on the saved preferences runs in a new process (newProcess).
 */
class GameHost(intent: Intent? = null) {
    val controller: ActivityController<AndroidLauncher>
    val activity: AndroidLauncher get() = controller.get()
    val driver: GdxTestDriver

    init {
        System.getProperty(PREFS)?.let { File(it).copyRecursively(prefsDir(), overwrite = true) }
        // vsync comes with the clock, one per frame below, as on a device (the splash animation re-posts each vsync)
        ShadowChoreographer.setPaused(true)
        controller = Robolectric.buildActivity(AndroidLauncher::class.java, intent).setup()
        idle() // the first traversal attaches the views
        driver = GdxTestDriver(activity, false)
        driver.surfaceCreated()
    }

    val splashShown: Boolean get() = activity.findViewById<View>(R.id.splash) != null

    /** Frames until the splash is removed. */
    fun untilStarted(maxFrames: Int = 600): GameHost {
        var n = 0
        while (splashShown && n++ < maxFrames) frame()
        check(!splashShown) { "splash still shown after $maxFrames frames" }
        return this
    }

    /** One GL frame, then one vsync's time on the main looper. */
    fun frame() {
        driver.frame()
        idle()
    }

    fun frames(n: Int) = repeat(n) { frame() }

    /** Every visible SimpleButton under the scene. */
    fun buttons(): List<SimpleButton> {
        val out = mutableListOf<SimpleButton>()
        fun walk(n: SKNode) {
            if (n.isHidden) return
            if (n is SimpleButton) out.add(n)
            for (c in n.children) if (c is SKNode) walk(c)
        }
        walk(SKScene.instance)
        return out
    }

    fun button(action: String): SimpleButton = buttons().first { it.action == action }

    /** A player's tap on the button's centre on the GL view, then [after] frames for what it does to show. */
    fun tap(action: String, after: Int = 30) {
        val img = button(action).imgM!!
        val p = Vector2(img.width / 2, img.height / 2)
        img.anchoredAffineWorldTransform.applyTo(p)
        tapAt(p.x, Gdx.graphics.height - p.y, after)
    }

    /** The back key as the player presses it, then [after] frames. */
    fun back(after: Int = 30) {
        activity.onBackPressed()
        frames(after + 1)
    }

    /** A tap at a point of the GL view (y down), then [after] frames. */
    fun tapAt(x: Float, y: Float, after: Int = 30) {
        driver.touch(MotionEvent.ACTION_DOWN, x, y)
        frame()
        driver.touch(MotionEvent.ACTION_UP, x, y)
        frames(after + 1)
    }

    /** The room shown and its buttons, as the start command prints them. */
    fun screen(): String {
        val sb = StringBuilder()
        val room = Index.rooms.firstOrNull { !it.onHide }
        sb.append("room: ").append(room?.javaClass?.simpleName).append(" (room_n=").append(Index.room_n).append(")\n")
        for (b in buttons()) sb.append("  button ").append(b.action).append(" \"").append(label(b)).append("\"\n")
        return sb.toString()
    }

    fun label(b: SimpleButton): String {
        val f = SimpleButton::class.java.getDeclaredField("textLabel").apply { isAccessible = true }
        return (f.get(b) as? RenneNor.SKLabelNode)?.text ?: ""
    }

    companion object {
        /** System.out as it was before AndroidLauncher replaced it. */
        val out: PrintStream = System.out
        private const val PREFS = "game.prefs"

        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

        private fun prefsDir() = File(RuntimeEnvironment.getApplication().dataDir, "shared_prefs")

        /** A new start in a new process, on what this one saved: runs test class [cls] there; true if it passed. */
        fun newProcess(cls: Class<*>): Boolean {
            val java = File(System.getProperty("java.home"), "bin/java").path
            val cp = System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path")
            val p = ProcessBuilder(java, "-cp", cp, "-D$PREFS=" + prefsDir(), "-Drobolectric.usePreinstrumentedJars=false",
                "--add-opens=java.base/java.io=ALL-UNNAMED", JUnitCore::class.java.name, cls.name).redirectErrorStream(true).start()
            val log = p.inputStream.bufferedReader().readText()
            if (p.waitFor() != 0) out.println(log)
            return p.exitValue() == 0
        }
    }
}
