/*
 * Swaps a batch to a brightness shader between begin and end, then restores the previous shader;
 * zero brightness makes both calls no-ops.
 */
package RenneNor

import Code.FastSpriteBatch
import Code.Shaders

import com.badlogic.gdx.graphics.glutils.ShaderProgram

class CIFilter(name: String, inputParams: Map<String, Float>) {
	private var brightness = inputParams["inputBrightness"] ?: 0f
	private var batchShader: ShaderProgram? = null

	fun begin(batch: FastSpriteBatch) {
		if (brightness == 0f) return
		// Saved so that end can restore it, which means begin and end must be paired.
		batchShader = batch.shader
		batch.shader = Shaders.brightnessShader
		Shaders.brightnessShader.setUniformf("u_brightness", brightness)
	}

	fun end(batch: FastSpriteBatch) {
		if (brightness == 0f) return
		batch.shader = batchShader
	}
}
