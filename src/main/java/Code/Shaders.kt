/*
 * Compiles three GLSL programs from internal shader files when the companion is first initialised,
 * so the libGDX file and GL context must already exist. The shadow shader uses its own vertex
 * stage, while addColorShader and brightnessShader share pass.vert.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.utils.GdxRuntimeException

class Shaders {

    companion object {

        val shadowRenderShader = Shaders.createShader(
                Gdx.files.internal("shaders/shadowPass.vert").readString(),
                 Gdx.files.internal("shaders/shadowRender.frag").readString() )

        val addColorShader = Shaders.createShader(
                Gdx.files.internal("shaders/pass.vert").readString(),
                Gdx.files.internal("shaders/addColor.frag").readString() )

        val brightnessShader = Shaders.createShader(
                Gdx.files.internal("shaders/pass.vert").readString(),
                Gdx.files.internal("shaders/brightness.frag").readString() )


        /**
         * Throws GdxRuntimeException carrying the compile log instead of returning a program that
         * failed to compile.
         */
        fun createShader(vert : String , frag : String) : ShaderProgram
        {
            val shader = ShaderProgram(vert        , frag)
            if (!shader.isCompiled) {
                throw GdxRuntimeException("could not compile shader: " + shader.log);
            }
            return shader
        }

    }

}
