/* Stand-in for the ad SDK's LoadingView, com.bralavo.video.ui.view copy (not available): the same spinner as com.bralavo.imageloader.ui's. */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class LoadingView extends com.bralavo.imageloader.ui.LoadingView {
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
