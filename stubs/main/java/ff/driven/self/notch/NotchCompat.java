/* Stand-in for the NotchCompat library (not served here): a window's display cutout, read from the platform's DisplayCutout (API 28+). */
package ff.driven.self.notch;

import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class NotchCompat {
    public static final NotchCompat INSTANCE = new NotchCompat();

    private NotchCompat() {
    }

    private DisplayCutout cutout(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null;
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public boolean hasDisplayCutout(Window window) {
        return cutout(window) != null;
    }

    public List<Rect> getDisplayCutoutSize(Window window) {
        DisplayCutout cutout = cutout(window);
        return cutout == null ? new ArrayList<>() : new ArrayList<>(cutout.getBoundingRects());
    }

    /** Lays the window out into the cutout area, full screen. */
    public void immersiveDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
