/* Stand-in for play-services-base's ImageManager (not served here): decodes the image at a Uri off the main thread and hands it to the listener on the main Looper. */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public final class ImageManager {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    /**
     * Each call starts a new thread and decodes the image again, with no caching, unlike
     * play-services-base's ImageManager, which keeps loaded images in a memory cache.
     */
    public void loadImage(OnImageLoadedListener listener, Uri uri) {
        new Thread(() -> {
            Drawable drawable = null;
            try {
                String scheme = uri.getScheme();
                try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                        ? new URL(uri.toString()).openStream()
                        : context.getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                    if (bitmap != null) drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            } catch (Exception ignored) {
            }
            Drawable result = drawable;
            main.post(() -> listener.onImageLoaded(uri, result, result != null));
        }, "ImageManager").start();
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}
