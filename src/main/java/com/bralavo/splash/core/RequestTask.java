package com.bralavo.splash.core;

import com.bralavo.core.api.AdError;
import com.ralnorio.common.db.AppContext;
import com.ralnorio.common.db.ReportDao;
import com.ralnorio.common.sdk.CampaignRequester;
import com.ralnorio.common.sdk.SdkConfig;
import com.ralnorio.common.sdk.StrategyConst;
import com.ralnorio.common.strategy.PlacementStrategyProvider;
import com.ralnorio.common.strategy.StrategyProvider;
import com.ralnorio.common.utils.PreferenceUtil;

import org.json.JSONArray;

/**
 * Builds and sends one campaign request for the loader held by the callback. It first checks the
 * network, fills in missing app and placement strategies, and wraps the offset past the last page.
 * It then sets the ad count, the request limit, the ad type, the ids that have report rows and a
 * one-time token before calling request. The reply goes to a new CampaignCallback, whose canceled
 * flag follows silent.
 */
final class RequestTask implements Runnable {
    final RequestCallback callback;

    RequestTask(RequestCallback _callback) {
        this.callback = _callback;
    }

    @Override
    public final void run() {
        try {
            // Passes silent through, so only non-silent requests report a network error.
            boolean success = this.callback.loader.checkNetworkState(this.callback.context, this.callback.silent);
            if (!success) {
                return;
            }
            if (this.callback.loader.timeoutConfig == null) {
                this.callback.loader.timeoutConfig = StrategyProvider.getInstance(SdkConfig.getInstance().getContext())
                        .getAppStrategy(SdkConfig.getInstance().getAppId());
            }
            if (this.callback.loader.adConfig == null) {

                this.callback.loader.adConfig = PlacementStrategyProvider.getInstance(SdkConfig.getInstance().getContext())
                        .getPlacementStrategy(this.callback.loader.placementId, 42);

            }
            CampaignRequester campaignRequestor = new CampaignRequester(this.callback.context,
                    this.callback.loader.placementId, false);
            // An inner-class instance tied to this loader, so the callback updates its offset and
            // listener.
            AdLoader2.CampaignCallback campaignCallback = this.callback.loader.new CampaignCallback();

            campaignCallback.setCanceled(callback.silent);
            campaignRequestor.setListener(campaignCallback);
            campaignRequestor.init();
            campaignRequestor.setAdSource("" + this.callback.loader.adSource);
            campaignRequestor.setExtra(this.callback.loader.extra);
            // For example, with a max page of 5 and maxAds of 3 the cap is 15: an offset of 18
            // goes back to 0 and is saved, while an offset of exactly 15 is still sent.
            if (this.callback.loader.offset > (this.callback.loader.adConfig.getMaxPage() * this.callback.loader.maxAds)) {
                this.callback.loader.offset = 0;
                PreferenceUtil.putInt(this.callback.loader.contextRef.get(),
                        StrategyConst.PREF_NAME,
                        "offset_"
                                + this.callback.loader.placementId,
                        this.callback.loader.offset);
            }
            campaignRequestor.setOffset(this.callback.loader.offset);

            campaignRequestor.setAdNum(this.callback.loader.maxAds);
            // -2 means "use maxAds", other non-positive values stop the request
            int upLimit = this.callback.loader.adConfig.getRequestLimit();
            if (upLimit == -2) {
                upLimit = this.callback.loader.maxAds;
            } else if (upLimit <= 0) {
                upLimit = -1;
            }
            // Any limit that is not -2 and not positive ends the run here, with no request and no
            // listener callback.
            if (upLimit <= 0) {
                return;
            }

            campaignRequestor.setLimit(upLimit);
            // The ad type is sent only for the values 1 and 2; any other value leaves it unset.
            if (this.callback.loader.adType == 2 || this.callback.loader.adType == 1) {
                campaignRequestor.setAdType(this.callback.loader.adType);
            }
            JSONArray report_ids = new JSONArray();
            AppContext db = AppContext.getInstance(this.callback.context);
            ReportDao tempReportDao = ReportDao.getInstance(db);
            // The stored report ids for this placement are sent as a JSON array string such as
            // [12,34], and nothing is sent when there are none.
            long[] ids = tempReportDao.queryIds(this.callback.loader.placementId);
            if (ids != null) {
                for (long id : ids) {
                    report_ids.put(id);
                }
            }

            if (report_ids.length() > 0) {
                campaignRequestor.setReportIds(report_ids.toString());
            }

            // The token is removed once used, so each UUID's token goes into at most one request
            // and the map does not keep old entries.
            if (this.callback.loader.tokenMap != null && this.callback.loader.tokenMap.containsKey(this.callback.uuid)) {
                campaignRequestor.setToken(this.callback.loader.tokenMap.get(this.callback.uuid));
                this.callback.loader.tokenMap.remove(this.callback.uuid);
            }
            campaignRequestor.setRequestMode("1");
            campaignRequestor.request(callback.silent);

        } catch (Exception e) {
            // Exceptions thrown while building the request are reported as SERVER ERROR (code 3)
            // unless the request is silent.
            if (!this.callback.silent) {
                AdError adErr = new AdError();
                adErr.setCode(3);
                adErr.setMessage("SERVER ERROR");
                this.callback.loader.notifyError(adErr);
            }
        }

    }
}
