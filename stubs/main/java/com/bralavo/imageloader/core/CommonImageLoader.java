/* Stand-in for the ad SDK's CommonImageLoader (not available): the splash code's image loader, the same work as ImageLoader. */
package com.bralavo.imageloader.core;

import android.content.Context;

public final class CommonImageLoader extends ImageLoader {
    private static CommonImageLoader instance;

    private CommonImageLoader() {
    }

    public static synchronized CommonImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new CommonImageLoader();
        }
        return instance;
    }
}
