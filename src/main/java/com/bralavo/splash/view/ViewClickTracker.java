/*
 * Holds weak references to a registered splash ad view and its clickable views, filled by
 * SplashAdViewBinder.registerAdView and kept in its trackedViews map.
 */
package com.bralavo.splash.view;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ViewClickTracker {
    private List<WeakReference<View>> clickViews;
    private WeakReference<View> view;

    public final void setView(WeakReference<View> weakReference) {
        this.view = weakReference;
    }

    public final void setClickViews(List<WeakReference<View>> list) {
        this.clickViews = list;
    }
}
