/*
 * Binds a splash ad to its on-screen views: on registration it fires impression tracking once per
 * campaign and wires clicks on the given views to the ad listener and the event reporter. The show
 * record is written through TaskExecutor, while tracking requests are created inline. Notice URLs
 * are deduplicated across all instances through the static lastImpressionTimes map until
 * clearImpressionTimes empties it. Registered views are kept in trackedViews under the ad id, held
 * weakly so the binder does not keep them alive.
 */
package com.bralavo.splash.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdListener;
import com.bralavo.splash.view.ViewClickTracker;
import com.ralnorio.common.data.AdRecordStore;
import com.ralnorio.common.data.AppContext;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.TrackingRequest;
import com.ralnorio.common.report.AdEventReporter;
import com.ralnorio.common.setting.PlacementSettings;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;

public final class SplashAdViewBinder {
    /**
     * Shared by all binders: maps a notice URL to the time it was first reported.
     */
    public static ConcurrentMap<String, Long> lastImpressionTimes = new ConcurrentHashMap();
    /**
     * Keyed by the ad id as a string; registering the same id again replaces the earlier tracker.
     */
    ConcurrentHashMap<String, ViewClickTracker> trackedViews;
    private AdListener adListener;
    private AdEventReporter adReporter;
    private int adScene;
    /**
     * Weak so a binder that outlives its screen does not keep the context alive; readers must
     * handle null.
     */
    WeakReference<Context> contextRef;
    String placementId;

    public SplashAdViewBinder(String placementId, Context context) {
        this.trackedViews = new ConcurrentHashMap();
        this.placementId = placementId;
        // Fixed scene value passed to PlacementSettings.isAllowed for this binder.
        this.adScene = 279;
        this.contextRef = new WeakReference(context);
        this.adReporter = new AdEventReporter(context, placementId);
    }

    /**
     * Forwards the listener to the reporter too, so impression and click reporting use the same
     * one.
     */
    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (this.adReporter != null) {
            this.adReporter.setAdListener(this.adListener);
        }
    }

    /**
     * After clearing, a notice URL that was already sent is sent again on its next registration.
     */
    public static void clearImpressionTimes() {
        try {
            if (lastImpressionTimes != null) {
                lastImpressionTimes.clear();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Does nothing unless ad and view are non-null. ad must be a CampaignInfo; otherwise the cast
     * throws, the outer catch swallows it and nothing is registered.
     */
    public final void registerAdView(final Ad ad, View view, List<View> clickableViews) {
        if (ad != null && view != null) {
            try {
                final CampaignInfo campaign = (CampaignInfo) ad;
                // Tracking failures are caught here so the click wiring below still runs.
                try {
                    if (!campaign.isImpressionReported()) {
                        if (!TextUtils.isEmpty(campaign.getImpressionUrl())) {
                            // The show record is written off the calling thread and is skipped if
                            // the context was collected.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        Context context = SplashAdViewBinder.this.contextRef.get();
                                        if (context != null) {
                                            AdRecordStore.getInstance(AppContext.getInstance(context)).recordShow(campaign.getId(), SplashAdViewBinder.this.placementId);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            new TrackingRequest(campaign.getImpressionUrl(), 1, campaign).send(null);
                            // The list is a JSON array of extra URLs; e.g. ["u1","","u2"] sends u1
                            // and u2 and skips the empty entry. A parse error drops the rest of
                            // the list silently.
                            if (!TextUtils.isEmpty(campaign.getImpressionUrlList())) {
                                try {
                                    JSONArray urls = new JSONArray(campaign.getImpressionUrlList());
                                    if (urls.length() > 0) {
                                        for (int i = 0; i < urls.length(); i++) {
                                            String url = urls.getString(i);
                                            if (!TextUtils.isEmpty(url)) {
                                                new TrackingRequest(url, 1, campaign).send(null);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            campaign.markImpressionReported();
                        }
                        // each notice URL is reported only once until the map is cleared
                        if (!TextUtils.isEmpty(campaign.getNoticeUrl()) && lastImpressionTimes != null && !lastImpressionTimes.containsKey(campaign.getNoticeUrl())) {
                            lastImpressionTimes.put(campaign.getNoticeUrl(), System.currentTimeMillis());
                            new TrackingRequest(campaign.getNoticeUrl(), 1, campaign).send(null);
                            campaign.markImpressionReported();
                            if (PlacementSettings.getInstance(this.contextRef.get()).isAllowed(this.placementId, this.adScene, campaign.getId())) {
                                this.adReporter.handleImpression(campaign, true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                ViewClickTracker viewClickTracker = new ViewClickTracker();
                List clickViews = new ArrayList();
                // One listener shared by every clickable view; it notifies the ad listener first,
                // then reports the click.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        try {
                            if (SplashAdViewBinder.this.adListener != null) {
                                SplashAdViewBinder.this.adListener.onAdClicked(ad);
                            }
                            SplashAdViewBinder.this.adReporter.handleClick((CampaignInfo) ad);
                        } catch (Exception e) {
                        }
                    }
                };
                // setOnClickListener replaces any listener the view already had. A null
                // clickableViews list throws and is swallowed, leaving nothing tracked.
                for (View clickableView : clickableViews) {
                    clickableView.setOnClickListener(clickListener);
                    clickViews.add(new WeakReference(clickableView));
                }
                viewClickTracker.setView(new WeakReference(view));
                viewClickTracker.setClickViews(clickViews);
                this.trackedViews.put(String.valueOf(ad.getId()), viewClickTracker);
            } catch (Exception e2) {
            }
        }
    }
}
