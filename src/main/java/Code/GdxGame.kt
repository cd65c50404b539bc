/*
 * Hosts the libGDX application: init builds the scene and Index, render drives the scene once
 * Index is prepared, and lifecycle calls forward to Index, Sounds and Music.
 */
package Code

import RenneNor.SKScene
import com.badlogic.gdx.ApplicationAdapter

class GdxGame(private val onInited: () -> Unit): ApplicationAdapter() {
	private var index: Index? = null
	private var stage: SKScene? = null
	/**
	 * About 0.3 seconds of rendered frames, roughly 18 at 1/60 s each, before onInitDone fires
	 * once.
	 */
	private var initTimer = .3f

	override fun create() {
	}

	fun init(onPrepared: () -> Unit) {
		if (logginLevel >= 2) { println("init..") }
		stage = SKScene()
		onPrepared()

		index = Index()
		stage!!.addActor(index)
		index!!.prepare(onPrepared)

		if (logginLevel >= 2) { println("init done") }
	}

	override fun render() {
		stage?.apply {
			if (!Index.prepared) {
				return
			}
			act()
			draw()
			if (initTimer > 0) {
				// one frame at 60 fps
				initTimer -= 0.016666668f
				if (initTimer <= 0) {
					onInitDone()
				}
			}
		}
	}

	fun onInitDone() {
		onInited()

		Music.onGameInitWaiting = false
	}

	override fun dispose() {
		Sounds.dispose()
	}

	override fun resume() {
		super.resume()
		Index.onResume()
	}

	override fun pause() {
		super.pause()
		Index.onPause()
	}
}
