/*
 * Captures the game scene into an offscreen framebuffer and passes share text, optionally with
 * pixels read back from that capture, to the platform's share calls. init must run first: it
 * creates the full-screen framebuffer and a texture over its top square. makeScreenShot hides some
 * GUI counters, draws the scene into the buffer, restores them and sets the capture flag. share
 * reads the square back as ARGB ints only for the "screen" reason. All state lives in the
 * companion object, and errors are printed rather than thrown.
 */
package Code

import RenneNor.SKScene
import RenneNor.SKTexture
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import java.nio.ByteBuffer

class ShareController {

	companion object {

		/**
		 * Computed once; when false, init leaves the buffer and texture null and share and
		 * makeScreenShot return at once.
		 */
		val available = !OSFactory.platformUtils.isTV()

		/**
		 * Written by share and read by getShareText: "screen" and "invite" pick a message, and any
		 * other value yields an empty string.
		 */
		var share_reason = ""
		private var has = false

		var screenShotRenderBuffer: FrameBuffer? = null
		var texture: SKTexture? = null

		fun hasScreenshot(): Boolean = has

		fun removeScreenshot() {
			has = false
		}

		fun makeScreenShot() {

			has = false

			try {

				if (!available) return

				// Remember the current visibility so the counters can be hidden for the capture
				// and then put back.
				val bonus1_visible = Index.gui.counterBonusEneSpeed.isVisible
				val bonus2_visible = Index.gui.counterBonusPetSpeed.isVisible
				val bonus3_visible = Index.gui.counterBonusShield.isVisible
				val combo_visible = Index.gui.counterComboDashLong.isVisible

				// Each bonus counter is hidden only while its bonus is inactive (zero or fewer
				// frames or shields); the combo counter is always hidden.
				if (BonusesController.time_ene_speed_frames <= 0) Index.gui.counterBonusEneSpeed.isVisible = false
				if (BonusesController.time_pet_speed_frames <= 0) Index.gui.counterBonusPetSpeed.isVisible = false
				if (BonusesController.shields_total <= 0) Index.gui.counterBonusShield.isVisible = false
				Index.gui.counterComboDashLong.isVisible = false

				// Needs init to have run with available true; a null buffer throws here, so the
				// handler below catches it and has stays false.
				SKScene.instance.drawToRenderBuffer(screenShotRenderBuffer!!)

				Index.gui.counterBonusEneSpeed.isVisible = bonus1_visible
				Index.gui.counterBonusPetSpeed.isVisible = bonus2_visible
				Index.gui.counterBonusShield.isVisible = bonus3_visible
				Index.gui.counterComboDashLong.isVisible = combo_visible

				has = true

			} catch (e: Exception) {
				printError("safetyRun error", e)
			}
		}

		fun share(x: Float, y: Float, reason: String) {

			try {

				if (!available) return

				share_reason = reason
				val shareText = getShareText()

				if (share_reason == "screen") {
					// The pixels are read from the buffer at this moment, so they show whatever
					// makeScreenShot last drew.
					OSFactory.platformUtils.shareByProvider("Ninja", shareText, screenShot)
				}
				else OSFactory.platformUtils.share("Ninja", shareText)

			} catch (e: Exception) {
				printError("safetyRun error", e)
			}

		}

		fun getShareText(): String {

			if (share_reason == "screen") return Locals.getText("SHARE_messageScreen") + " " + Consts.SHARE_HASHTAG + "\n" + "http://game.example"
			else if (share_reason == "invite") return Locals.getText("SHARE_messageInvite") + " " + Consts.SHARE_HASHTAG
			else return ""

		}

		fun init() {
			try {

				screenShotRenderBuffer =
						if (available) FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.width, Gdx.graphics.height, false, true)
						else null

				// The region is a width-by-width square starting at height minus width; a
				// 1080×1920 screen gives the square from y=840 to 1920.
				texture =
						if (available) SKTexture(screenShotRenderBuffer!!.colorBufferTexture,
								CGRect(0f, Gdx.graphics.height.f - Gdx.graphics.width.f, Gdx.graphics.width.f, Gdx.graphics.width.f))
						else null

			} catch (e: Exception) {
				printError("safetyRun error", e)
			}
		}

		private fun storePixels(buffer: ByteBuffer) {

			screenShotRenderBuffer!!.begin()

			// Alignment 1 keeps rows unpadded, and the read uses the same square as the texture
			// region, 4 RGBA bytes per pixel.
			Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1)
			Gdx.gl.glReadPixels(0, Gdx.graphics.height - Gdx.graphics.width, Gdx.graphics.width, Gdx.graphics.width, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, buffer)

			screenShotRenderBuffer!!.end()
		}

		private val screenShot: IntArray
			get() {

				// One 4-byte RGBA pixel per cell of the square; a width of 1080 needs 4,665,600
				// bytes.
				val buffer = ByteBuffer.allocateDirect(4 * Gdx.graphics.width * Gdx.graphics.width)
				storePixels(buffer)
				val arr = ByteArray(buffer.capacity()).also { buffer.get(it) }

				return convert(arr)
			}

		// RGBA bytes to ARGB ints
		private fun convert(pArray: ByteArray): IntArray {

			val result = IntArray(pArray.size / 4)
			var i = 0

			for (idx in 0 until result.size) {
				// R shifts to bits 16–23, G to 8–15, B stays low and A goes to the top; R=0x12,
				// G=0x34, B=0x56, A=0xFF gives 0xFF123456. The mask stops negative bytes from
				// sign-extending.
				result[idx] = (pArray[i + 2].toInt() and 0xFF) or ((pArray[i + 1].toInt() and 0xFF) shl 8) or
						((pArray[i].toInt() and 0xFF) shl 16) or ((pArray[i + 3].toInt() and 0xFF) shl 24)
				i += 4
			}

			return result

		}

	}

}
