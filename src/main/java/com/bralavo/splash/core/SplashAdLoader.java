/*
 * Gates splash ad loading on SDK state and hands the actual loading and caching to the AdLoader2
 * in adCache, reporting refusals through the listener's onLoadError instead of throwing.
 */
package com.bralavo.splash.core;

import com.bralavo.core.api.Ad;
import com.bralavo.splash.api.SplashAdListener;
import com.bralavo.splash.api.SplashConfig;
import com.ralnorio.common.config.DataLevelChecker;
import com.ralnorio.common.config.SdkConfig;

import java.util.List;

public final class SplashAdLoader {
    private AdLoader2 adCache;
    private SplashAdListener listener;
    private String placementId;
    private SplashConfig config;

    public final String getPlacementId() {
        return this.placementId;
    }

    public final SplashAdListener getListener() {
        return this.listener;
    }

    /**
     * Reports code 3 when the SDK is not initialized and code 5 when the data-level check refuses;
     * only when both pass does the cache start loading, and a null listener just silences the
     * errors.
     */
    public final void loadAd() {
        if (!SdkConfig.isInitialized()) {
            if (this.listener != null) {
                this.listener.onLoadError(3);
            }
        } else if (!DataLevelChecker.getInstance(SdkConfig.getInstance().getContext()).canLoad()) {
            if (this.listener != null) {
                this.listener.onLoadError(5);
            }
        } else {
            this.adCache.load();
        }
    }

    public final SplashConfig getConfig() {
        return this.config;
    }

    /**
     * Returns null after reporting code 5 when loading is refused; otherwise reads the cache first
     * and, if auto load is on, then calls loadAd, which repeats both checks before refilling.
     */
    public final List<Ad> getCachedAds() {
        if (!DataLevelChecker.getInstance(SdkConfig.getInstance().getContext()).canLoad()) {
            if (this.listener != null) {
                this.listener.onLoadError(5);
            }
            return null;
        }
        List<Ad> cachedAds = this.adCache.getCachedAds();
        if (this.config != null && this.config.isAutoLoadAd()) {
            loadAd();
        }
        return cachedAds;
    }
}
