/*
 * Holds weak references to an ad's root view and to the views carrying its click listener, so
 * holding it does not keep those views alive.
 */
package com.bralavo.componentad.clicks;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ClickViewHolder {
    private List<WeakReference<View>> views;
    private WeakReference<View> view;

    public final void setView(WeakReference<View> view) {
        this.view = view;
    }

    public final List<WeakReference<View>> getViews() {
        return views;
    }

    public final void setViews(List<WeakReference<View>> views) {
        this.views = views;
    }
}
