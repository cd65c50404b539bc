/* Stand-in for the ad SDK's ImageLoadListener (not available): image load result. */
package com.bralavo.imageloader.core;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String message, String url);
}
