/* Stand-in for the device: the device's EGL, which Robolectric leaves outside its sandbox (test class path only; see README). */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Fakes EGL10 for tests: every call succeeds, each create or get call returns one shared object,
 * and configs report 8-bit RGBA with 16-bit depth.
 */
public class EGLImpl implements EGL10 {
  private static final EGLDisplay DISPLAY = new EGLDisplay() {};
  private static final EGLSurface SURFACE = new EGLSurface() {};
  private static final EGLConfig CONFIG = new EGLConfig() {};
  private static final EGLContext CONTEXT = new EGLContext() { @Override public GL getGL() { return null; } };

  /**
   * Unlike real EGL, this ignores the requested attributes and always reports one matching config.
   */
  @Override public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
    if (configs != null && configs.length > 0) configs[0] = CONFIG;
    if (num != null && num.length > 0) num[0] = 1;
    return true;
  }
  @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return true; }
  @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] a) { return CONTEXT; }
  @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return SURFACE; }
  @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return SURFACE; }
  @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return SURFACE; }
  @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return true; }
  @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
  @Override public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attribute, int[] value) {
    int v;
    switch (attribute) {
      case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: v = 8; break;
      case EGL_DEPTH_SIZE: v = 16; break;
      default: v = 0;
    }
    value[0] = v;
    return true;
  }
  @Override public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
    return eglChooseConfig(d, null, configs, size, num);
  }
  @Override public EGLContext eglGetCurrentContext() { return CONTEXT; }
  @Override public EGLDisplay eglGetCurrentDisplay() { return DISPLAY; }
  @Override public EGLSurface eglGetCurrentSurface(int readdraw) { return SURFACE; }
  @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }
  @Override public int eglGetError() { return EGL_SUCCESS; }
  @Override public boolean eglInitialize(EGLDisplay d, int[] version) {
    if (version != null && version.length >= 2) { version[0] = 1; version[1] = 4; }
    return true;
  }
  @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return true; }
  @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int attribute, int[] value) { return true; }
  /**
   * Returns an empty string for every name, where real EGL returns vendor, version and extension
   * strings.
   */
  @Override public String eglQueryString(EGLDisplay d, int name) { return ""; }
  @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attribute, int[] value) { return true; }
  @Override public boolean eglReleaseThread() { return true; }
  @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
  @Override public boolean eglTerminate(EGLDisplay d) { return true; }
  @Override public boolean eglWaitGL() { return true; }
  @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
