/* Stand-in for the device: the device's GLES20 answers that libGDX asks for (test class path only; see README). */
package host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric's ShadowGLES20 (ids from glCreateShader/glCreateProgram/glGen*, COMPILE/LINK_STATUS only for the
 * int[] overloads) plus what libGDX's AndroidGL20 needs: glGetString, and the IntBuffer overloads of
 * glGetShaderiv/glGetProgramiv that libGDX's ShaderProgram uses. Unshadowed GLES20 natives are no-ops returning 0/null.
 */
@Implements(GLES20.class)
public class ShadowGLES20Strings extends ShadowGLES20 {
  @Implementation
  protected static String glGetString(int name) {
    switch (name) {
      case GLES20.GL_VERSION: return "OpenGL ES 2.0 robolectric";
      case GLES20.GL_VENDOR: return "robolectric";
      case GLES20.GL_RENDERER: return "robolectric";
      case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
      default: return ""; // GL_EXTENSIONS: none
    }
  }

  @Implementation
  protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
    if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), 1);
  }

  @Implementation
  protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
    if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), 1);
  }

  @Implementation
  protected static void glGetIntegerv(int pname, IntBuffer params) {
    if (pname == GLES20.GL_MAX_TEXTURE_SIZE) params.put(params.position(), 4096);
  }
}
