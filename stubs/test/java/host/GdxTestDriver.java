/* Stand-in for the device: the device's GL thread, which never gets a surface under Robolectric (test class path only; see README). */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the GLSurfaceView GL thread's part for a libGDX AndroidApplication under Robolectric
 * (Robolectric's SurfaceView never gets a surface, so GLSurfaceView's own GLThread never calls the renderer).
 * With separateGlThread=false every renderer call runs inline on the test thread (= Robolectric's main thread);
 * with true it runs on one dedicated "gdx-test-gl" thread, like on a device (then Activity.runOnUiThread from
 * render() is posted to the main looper instead of running inline).
 */
public final class GdxTestDriver implements AutoCloseable {
  public final AndroidApplication app;
  public final AndroidGraphics graphics;
  public final GL10 gl10 = fakeGl10();
  private final ExecutorService glThread;

  public GdxTestDriver(AndroidApplication app, boolean separateGlThread) {
    this.app = app;
    this.graphics = (AndroidGraphics) app.getGraphics();
    this.glThread = separateGlThread
        ? Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "gdx-test-gl"); t.setDaemon(true); return t; })
        : null;
  }

  /** A GL10 whose glGetString answers (AndroidGraphics.setupGL parses GL_VERSION); all else no-op 0/false/null. */
  public static GL10 fakeGl10() {
    return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (proxy, m, args) -> {
          switch (m.getName()) {
            case "glGetString":
              int name = (Integer) args[0];
              if (name == GL10.GL_VERSION) return "OpenGL ES 2.0 robolectric";
              if (name == GL10.GL_EXTENSIONS) return "";
              return "robolectric";
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == args[0];
            case "toString": return "FakeGL10";
            default:
              Class<?> r = m.getReturnType();
              if (r == boolean.class) return false;
              if (r == int.class) return 0;
              if (r == float.class) return 0f;
              if (r == long.class) return 0L;
              return null;
          }
        });
  }

  private void onGl(Runnable r) {
    if (glThread == null) { r.run(); return; }
    try {
      glThread.submit(r).get(10, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      Throwable c = e.getCause();
      if (c instanceof RuntimeException) throw (RuntimeException) c;
      if (c instanceof Error) throw (Error) c;
      throw new RuntimeException(c);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void idleMain() { shadowOf(Looper.getMainLooper()).idle(); }

  /** GLThread: surface created + changed; libGDX calls ApplicationListener.create() and resize() here. */
  public void surfaceCreated(int width, int height) {
    onGl(() -> {
      graphics.onSurfaceCreated(gl10, new EGLConfig() {});
      graphics.onSurfaceChanged(gl10, width, height);
    });
    idleMain();
  }

  /** Surface sized like the libGDX view after layout (Robolectric lays it out in setup()). */
  public void surfaceCreated() {
    View v = graphics.getView();
    surfaceCreated(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
  }

  /** One GLThread frame: postRunnable runnables, input.processEvents(), render(); then the main looper idles. */
  public void frame() {
    onGl(() -> graphics.onDrawFrame(gl10));
    idleMain();
  }

  public void frames(int n) { for (int i = 0; i < n; i++) frame(); }

  /** A touch on the libGDX view (AndroidInput is its OnTouchListener); the InputProcessor sees it on the next frame(). */
  public void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
    graphics.getView().dispatchTouchEvent(ev);
    ev.recycle();
  }

  public void tap(float x, float y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
    frame();
  }

  /**
   * Activity.finish() + pause/stop/destroy. AndroidApplication.onPause() with isFinishing() calls
   * AndroidGraphics.destroy(), which blocks the main thread until a GL-thread onDrawFrame() sees the flag
   * (pause() alone is served by GLSurfaceView's real GLThread via queueEvent; destroy() is not): pump frames
   * on the GL side meanwhile. ApplicationListener.pause() and dispose() run during this call.
   */
  public void finishAndDestroy(org.robolectric.android.controller.ActivityController<?> ctl) {
    java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
    Runnable pump = () -> {
      while (!done.get()) {
        graphics.onDrawFrame(gl10);
        try { Thread.sleep(2); } catch (InterruptedException e) { return; }
      }
    };
    app.finish();
    Thread t = null;
    java.util.concurrent.Future<?> f = null;
    if (glThread != null) f = glThread.submit(pump);
    else { t = new Thread(pump, "gdx-test-gl-pump"); t.setDaemon(true); t.start(); }
    try {
      ctl.pause().stop().destroy();
    } finally {
      done.set(true);
      try { if (t != null) t.join(5000); if (f != null) f.get(5, TimeUnit.SECONDS); } catch (Exception e) { throw new RuntimeException(e); }
    }
  }

  @Override public void close() { if (glThread != null) glThread.shutdownNow(); }
}
