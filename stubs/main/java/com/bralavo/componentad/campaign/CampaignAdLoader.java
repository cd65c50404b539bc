/* Stand-in for the ad SDK's CampaignAdLoader (not available): asks the local ad server stand-in for a placement's campaigns, hands them to the load listener or keeps them for fill; callbacks on the main thread. */
package com.bralavo.componentad.campaign;

import android.content.Context;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.entity.AdResponse;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.sdk.CampaignRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CampaignAdLoader {
    private final Context context;
    private final String placementId;
    private AdListener loadListener;
    private AdListener fillListener;
    private int requestType;
    private int adSource;
    private final List<Ad> cachedAds = new CopyOnWriteArrayList<>();

    public CampaignAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setLoadListener(AdListener listener) {
        this.loadListener = listener;
    }

    public void setFillListener(AdListener listener) {
        this.fillListener = listener;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    /** Loads campaigns and hands them to the load listener. */
    public void requestAds() {
        request(false);
    }

    /** Loads campaigns into this loader's cache and tells the fill listener. */
    public void loadAds() {
        request(true);
    }

    public boolean hasCachedAds() {
        return !cachedAds.isEmpty();
    }

    /** The first ad of the last fill, or null. */
    public Ad getCachedAd() {
        return cachedAds.isEmpty() ? null : cachedAds.get(0);
    }

    private void request(final boolean fill) {
        CampaignRequester requester = new CampaignRequester(context, placementId, false);
        requester.init();
        requester.setAdType(requestType);
        requester.setAdSource(String.valueOf(adSource));
        requester.setListener(new CampaignRequester.RequestListener() {
            @Override
            public void onSuccess(AdResponse response) {
                final List<Ad> ads = new ArrayList<>();
                if (response != null && response.getCampaigns() != null) {
                    for (CampaignInfo c : response.getCampaigns()) {
                        if (!SdkConfig.isInstalled(c.getPackageName())) {
                            ads.add(c);
                        }
                    }
                }
                if (ads.isEmpty()) {
                    fail(fill, 2, "SERVER ERROR");
                    return;
                }
                SdkConfig.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (fill) {
                            cachedAds.clear();
                            cachedAds.addAll(ads);
                            if (fillListener != null) {
                                fillListener.onAdfilled();
                            }
                        } else if (loadListener != null) {
                            loadListener.onAdLoaded(ads);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                fail(fill, 1, message);
            }
        });
        requester.request(false);
    }

    private void fail(final boolean fill, int code, String message) {
        final AdError error = new AdError();
        error.setCode(code);
        error.setMessage(message);
        SdkConfig.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AdListener l = fill ? fillListener : loadListener;
                if (l != null) {
                    l.onLoadError(error);
                }
            }
        });
    }
}
