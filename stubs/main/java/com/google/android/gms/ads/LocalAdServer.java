/* Stand-in for the Google Mobile Ads ad server (not served here): in-process; answers each request on the main Looper with an ad or an error code; tests set its fill. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.IntConsumer;

public final class LocalAdServer {
    /** Passed to an answer when the request was filled; else the answer is an AdRequest.ERROR_CODE_*. */
    public static final int FILLED = -1;

    /** Whether requests are filled; false gives "no fill". */
    public static volatile boolean fill = true;
    /** The native ads on offer, one per request; none left gives "no fill". */
    public static final Queue<UnifiedNativeAd> nativeAds = new ConcurrentLinkedQueue<>();
    /** The reward the rewarded ad unit grants on a completed video. */
    public static volatile String rewardType = "reward";
    public static volatile int rewardAmount = 1;
    /** How long a shown full-screen ad stays open before it closes, in ms. */
    public static volatile long showMillis = 0;
    /** Every request received, in order. */
    public static final List<AdRequest> requests = Collections.synchronizedList(new ArrayList<>());

    private LocalAdServer() {
    }

    /** Answers the request on the main Looper with FILLED or an error code. */
    public static void request(String adUnitId, AdRequest request, IntConsumer answer) {
        requests.add(request);
        int code = adUnitId == null || adUnitId.isEmpty() ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : fill ? FILLED : AdRequest.ERROR_CODE_NO_FILL;
        post(() -> answer.accept(code), 0);
    }

    /** Runs on the main Looper after the delay (ms). */
    public static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    public static UnifiedNativeAd takeNativeAd() {
        return fill ? nativeAds.poll() : null;
    }
}
