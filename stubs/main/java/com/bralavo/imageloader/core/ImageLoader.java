/* Stand-in for the ad SDK's ImageLoader (not available): fetches an image from the local ad server stand-in (or a local file path), decodes and keeps it; results on the main thread. */
package com.bralavo.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ralnorio.common.net.AdServer;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
    private static ImageLoader instance;
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (bitmap != null) {
                            listener.onSuccessLoad(bitmap, url);
                        } else {
                            listener.onFailedLoad("image not loaded", url);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        byte[] body = AdServer.getContent(url);
        if (body != null) {
            bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
        } else if (url.startsWith("/")) {
            bitmap = BitmapFactory.decodeFile(url);
        }
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
        return bitmap;
    }
}
