/*
 * Reports an ad's impression and show URLs and makes its views clickable, sending clicks to the
 * listener and an AdController. Click holders are kept per ad id with weak view references, and
 * unbindAll strips the listeners, empties the holders and stops then releases the controller. A
 * static map of show URLs is shared by every instance, so a show URL already in it is not reported
 * again until clearShownTimes empties it. The ad must be a CampaignInfo: a failed cast is caught
 * by the outer try, and the call then does nothing.
 */
package com.bralavo.componentad.campaign;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavo.componentad.clicks.ClickViewHolder;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdListener;
import com.ralnorio.common.controller.AdController;
import com.ralnorio.common.db.AppContext;
import com.ralnorio.common.db.CampaignStore;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.policy.ImpressionChecker;
import com.ralnorio.common.report.UrlReporter;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;

public final class AdViewManager {
    private AdController adController;
    private AdListener adListener;
    /**
     * Click holders keyed by String.valueOf of the ad id, one per ad; registering the same ad
     * again replaces its entry.
     */
    ConcurrentHashMap<String, ClickViewHolder> adViewHolders = new ConcurrentHashMap<>();
    private int adCategory;
    String placementId;
    /**
     * Held weakly so the manager does not keep the context alive; the background store write is
     * skipped once the context is gone.
     */
    WeakReference<Context> contextRef;
    public AdViewManager(String placementId, Context context, int adCategory) {
        this.placementId = placementId;
        this.adCategory = adCategory;
        this.contextRef = new WeakReference<>(context);
        this.adController = new AdController(context, placementId);
    }

    /**
     * The listener is used by the click handler here and handed to the controller too; unbindAll
     * clears only the copy here.
     */
    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (this.adController != null) {
            this.adController.setAdListener(this.adListener);
        }
    }
    /**
     * Static and shared by every instance: maps a show URL to the time it was first reported.
     */
    public static ConcurrentMap<String, Long> shownTimes = new ConcurrentHashMap<>();

    /**
     * Emptying the map lets every show URL be reported again on its next registration.
     */
    public static void clearShownTimes() {
        try {
            if (shownTimes != null) {
                shownTimes.clear();
            }
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Returns for a null ad or view. Reporting happens only while the campaign is not marked
     * reported, and has its own catch, so click wiring below runs on every call even when
     * reporting throws.
     */
    public final void registerAdView(final Ad ad, View view, List<View> list) {
        try {
            if ((ad == null) || (view == null)) {
                return;
            }
            final CampaignInfo campaign = (CampaignInfo) ad;
            try {
                // The impression branch needs an impression URL: it marks the campaign shown in
                // the store on a background thread, reports the main URL and each non-empty extra
                // URL, then marks the campaign reported.
                if (!campaign.isReported()) {
                    if (!TextUtils.isEmpty(campaign.getImpressionUrl())) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            public final void run() {
                                try {
                                    Context context = (Context) contextRef.get();
                                    if (context != null) {
                                        CampaignStore.getInstance(AppContext.getInstance(context)).markShown(campaign.getId(), placementId);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });
                        new UrlReporter(campaign.getImpressionUrl(), 1, campaign).report(null);
                        if (!TextUtils.isEmpty(campaign.getExtraImpressionUrls())) {
                            try {
                                // Extra URLs come as a JSON array string; a parse error skips the
                                // remaining extras but markReported below still runs.
                                JSONArray jSONArray = new JSONArray(campaign.getExtraImpressionUrls());
                                if (jSONArray.length() > 0) {
                                    for (int i = 0; i < jSONArray.length(); i++) {
                                        String string = jSONArray.getString(i);
                                        if (!TextUtils.isEmpty(string)) {
                                            new UrlReporter(string, 1, campaign).report(null);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        campaign.markReported();
                    }
                    // The show URL is reported only once per key while the process lives
                    if (!TextUtils.isEmpty(campaign.getShowUrl()) && shownTimes != null && !shownTimes.containsKey(campaign.getShowUrl())) {
                        // Runs even when the branch above has just marked the campaign, since
                        // isReported is tested once before both branches; the map entry is put
                        // before the URL is reported.
                        shownTimes.put(campaign.getShowUrl(), Long.valueOf(System.currentTimeMillis()));
                        new UrlReporter(campaign.getShowUrl(), 1, campaign).report(null);
                        campaign.markReported();
                        // The controller's impression callback fires only when the
                        // ImpressionChecker accepts this placement, category and campaign id.
                        if (ImpressionChecker.getInstance(this.contextRef.get()).check(this.placementId, this.adCategory, campaign.getId())) {
                            this.adController.onImpression(campaign, true);
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Views registered earlier for the same ad id lose their click listener, so the ad's
            // clicks come only from the views given now.
            ClickViewHolder previousHolder = this.adViewHolders.get(String.valueOf(ad.getId()));
            if (previousHolder != null && previousHolder.getViews() != null) {
                Iterator previousIt = previousHolder.getViews().iterator();
                while (previousIt.hasNext()) {
                    WeakReference<View> previousRef = (WeakReference) previousIt.next();
                    if (previousRef != null && previousRef.get() != null) {
                        ((View) previousRef.get()).setOnClickListener(null);
                    }
                }
            }
            ClickViewHolder clickViewHolder = new ClickViewHolder();
            List<WeakReference<View>> viewRefs = new ArrayList<>();
            // A click notifies the listener before the controller handles it; an exception from
            // either is caught here.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public final void onClick(View view) {
                    try {
                        if (adListener != null) {
                            adListener.onAdClicked(ad);
                        }
                        CampaignInfo campaign = (CampaignInfo) ad;
                        AdViewManager.this.adController.handleClick(campaign);
                    } catch (Exception ex) {
                    }
                }
            };
            // With a child list only those views get the listener and the root is kept just as the
            // holder's view; without one, the root itself is the click target.
            if (list != null) {
                for (View view2 : list) {
                    view2.setOnClickListener(onClickListener);
                    viewRefs.add(new WeakReference<>(view2));
                }
            } else {
                view.setOnClickListener(onClickListener);
                viewRefs.add(new WeakReference<>(view));
            }
            clickViewHolder.setView(new WeakReference<>(view));
            clickViewHolder.setViews(viewRefs);
            // Keyed by the ad id, so registering the same ad again replaces its holder after the
            // listeners on the earlier views were removed above.
            this.adViewHolders.put(String.valueOf(ad.getId()), clickViewHolder);
        } catch (Exception ex) {
        }
    }

    /**
     * Removing entries while iterating is allowed because ConcurrentHashMap iterators do not throw
     * ConcurrentModificationException; views already collected are skipped.
     */
    public final void unbindAll() {
        try {
            if (this.adViewHolders != null && this.adViewHolders.size() > 0) {
                Iterator<String> it = this.adViewHolders.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    ClickViewHolder clickHolder = this.adViewHolders.get(next);
                    if (clickHolder != null && clickHolder.getViews() != null && clickHolder.getViews().size() > 0) {
                        Iterator it2 = clickHolder.getViews().iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            WeakReference<View> weakReference = (WeakReference) it2.next();
                            if (weakReference != null && weakReference.get() != null) {
                                ((View) weakReference.get()).setOnClickListener(null);
                            }
                        }
                    }
                    this.adViewHolders.remove(next);
                }
            }
        } catch (Exception ex) {
        }
        // Clears again in case the loop stopped on an exception; the controller is then stopped
        // and released outside the try.
        this.adViewHolders.clear();
        this.adListener = null;
        this.adController.stop();
        this.adController.release();
    }
}
