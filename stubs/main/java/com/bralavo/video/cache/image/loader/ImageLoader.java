/* Stand-in for the ad SDK's video ImageLoader (not available): the video code's image loader, doing its work through the imageloader.core ImageLoader. */
package com.bralavo.video.cache.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

public final class ImageLoader {
    private static ImageLoader instance;
    private final com.bralavo.imageloader.core.ImageLoader loader;

    private ImageLoader(Context context) {
        loader = com.bralavo.imageloader.core.ImageLoader.getInstance(context);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void load(String url, final ImageLoadListener listener) {
        loader.load(url, new com.bralavo.imageloader.core.ImageLoadListener() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String u) {
                if (listener != null) {
                    listener.onSuccessLoad(bitmap, u);
                }
            }

            @Override
            public void onFailedLoad(String message, String u) {
                if (listener != null) {
                    listener.onFailedLoad(message, u);
                }
            }
        });
    }

    /** Prefetch: the same load, the result kept in the loader's cache. */
    public void loadImage(String url, ImageLoadListener listener) {
        load(url, listener);
    }
}
