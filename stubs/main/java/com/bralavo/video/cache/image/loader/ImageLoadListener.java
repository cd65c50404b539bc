/* Stand-in for the ad SDK's video ImageLoadListener (not available): image load result. */
package com.bralavo.video.cache.image.loader;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String message, String url);
}
