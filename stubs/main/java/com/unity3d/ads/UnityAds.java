/* Stand-in for Unity Ads 3.x (not served here): placements are ready once initialized while the in-process fill is on; a shown ad starts and finishes COMPLETED. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    /** Whether the local ad side has an ad for every placement; false is "no fill". Set by tests. */
    public static volatile boolean fill = true;

    private static IUnityAdsListener listener;
    private static String gameId;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        if (gameId == null || gameId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Empty game id"); });
            return;
        }
        UnityAds.gameId = gameId;
    }

    public static boolean isReady(String placementId) {
        return gameId != null && fill && placementId != null;
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener l = listener;
        if (!isReady(placementId)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (l == null) return;
                l.onUnityAdsError(gameId == null ? UnityAdsError.NOT_INITIALIZED : UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                l.onUnityAdsFinish(placementId, FinishState.ERROR);
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            l.onUnityAdsStart(placementId);
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
