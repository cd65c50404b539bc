/* Stand-in for the device: the device's GL object behind EGL10 (test class path only; see README). */
package com.google.android.gles_jni;

public class GLImpl implements javax.microedition.khronos.opengles.GL {
  public GLImpl() {}
}
