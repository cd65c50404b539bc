/*
 * Builds and starts one preload campaign request for a video placement, reading and updating all
 * of its state on the loader reached through the token callback it was given. It checks the
 * network, lazily fills the loader's strategy and placement config, applies the Wi-Fi-only
 * setting, wraps the paging offset back to zero once it passes the configured maximum, and
 * resolves the result limit. It then attaches the ids already shown and the token stored earlier
 * under this callback's UUID. Results go to the loader's CampaignLoadListener, and any failure
 * here is reported through the loader's notifyLoadError.
 */
package com.bralavo.video.cache;

import com.bralavo.core.api.AdError;
import com.bralavo.video.api.VideoAdError;
import com.ralnorio.common.core.CampaignRequest;
import com.ralnorio.common.core.SdkConfig;
import com.ralnorio.common.core.StrategyConst;
import com.ralnorio.common.db.AppContext;
import com.ralnorio.common.db.ShowRecordStore;
import com.ralnorio.common.strategy.PlacementConfigProvider;
import com.ralnorio.common.strategy.StrategyProvider;
import com.ralnorio.common.utils.DeviceUtils;
import com.ralnorio.common.utils.SpUtil;

import org.json.JSONArray;

final class CampaignLoadRunnable implements Runnable {

    /**
     * Carries the loader, the context and the UUID under which TokenTask stored the token for this
     * load.
     */
    final TokenLoadCallback tokenListener;

    CampaignLoadRunnable(final TokenLoadCallback tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public final void run() {
        try {
            // checkNetwork has already reported error 2 to the listener when it returns false, so
            // this only stops.
            if (!tokenListener.loader.checkNetwork(tokenListener.context)) {
                return;
            }

            // Both values are filled lazily and kept on the loader, so later loads and
            // downloadVideo reuse them.
            if (tokenListener.loader.settings == null) {
                tokenListener.loader.settings =
                        StrategyProvider.getInstance(SdkConfig.getInstance().getContext()).getStrategy(SdkConfig.getInstance().getAppId());
            }
            if (tokenListener.loader.config == null) {
                tokenListener.loader.config = PlacementConfigProvider.getInstance(SdkConfig.getInstance().getContext())
                        .getConfig(tokenListener.loader.placementId, 94);
            }

            // With the Wi-Fi-only flag set, any network type other than 9 ends the load with error
            // 302 before a request is built.
            if (tokenListener.loader.config.isWifiOnly() && DeviceUtils.getNetworkType(tokenListener.loader.contextRef.get()) != 9) {
                AdError error = new AdError();
                error.setCode(302);
                error.setMessage("ONLY WIFI TO LOAD");
                tokenListener.loader.notifyLoadError(error);
                return;
            }

            CampaignRequest request = new CampaignRequest(tokenListener.context, tokenListener.loader.placementId, false);
            // The inner listener is bound to this loader, so its callbacks update this loader's
            // offset and notify its listener.
            request.setCallback(tokenListener.loader.new CampaignLoadListener());

            request.setAdType(tokenListener.loader.adType + "");

            // Wraps the saved offset: with a max offset of 5 and a page size of 1, an offset of 6
            // is reset to 0 and persisted, while an offset of 5 is still sent.
            if (tokenListener.loader.pageOffset > tokenListener.loader.config
                    .getMaxOffset() * tokenListener.loader.pageSize) {
                tokenListener.loader.pageOffset = 0;
                SpUtil.putInt(tokenListener.loader.contextRef.get(), StrategyConst.PREF_NAME,
                        "offset_" + tokenListener.loader.placementId, tokenListener.loader.pageOffset);
            }

            request.setOffset(tokenListener.loader.pageOffset);
            request.setPageSize(tokenListener.loader.pageSize);
            // -2 means the limit equals the page size
            int limitConfig = tokenListener.loader.config.getLimit();
            // Any other non-positive limit becomes -1 so the check below fails: a limit of 0 ends
            // the load with error 3, while -2 with page size 1 gives a limit of 1.
            if (limitConfig == -2) {
                limitConfig = tokenListener.loader.pageSize;
            } else if (limitConfig <= 0) {
                limitConfig = -1;
            }
            if (limitConfig <= 0) {
                VideoAdError error = new VideoAdError();
                error.setCode(3);
                error.setMessage("SERVER ERROR");
                tokenListener.loader.notifyLoadError(error);
                return;
            }
            request.setLimit(limitConfig);
            // Only source types 1 and 2 are set on the request; other values leave the request's
            // own setting.
            if (tokenListener.loader.sourceType == 2 || tokenListener.loader.sourceType == 1) {
                request.setSourceType(tokenListener.loader.sourceType);
            }
            JSONArray showArray = new JSONArray();
            // Ids already recorded as shown for this placement are sent as a JSON array string,
            // and left out when the store returns null or an empty array.
            long[] ids = ShowRecordStore
                    .getInstance(AppContext.getInstance(tokenListener.context)).getShowIds(tokenListener.loader.placementId);
            if (ids != null) {
                for (long id : ids) {
                    showArray.put(id);
                }
            }

            if (showArray.length() > 0) {
                request.setShowIds(showArray.toString());
            }

            // The token is taken once and removed, so the map holds only tokens not yet used.
            if (tokenListener.loader.uuidTokens != null && tokenListener.loader.uuidTokens.containsKey(tokenListener.uuid)) {
                request.setToken(tokenListener.loader.uuidTokens.get(tokenListener.uuid));
                tokenListener.loader.uuidTokens.remove(tokenListener.uuid);
            }
            request.setFlag("1");
            request.setPreload(true);
            request.start();
        } catch (Exception e) {
            VideoAdError error = new VideoAdError();
            error.setCode(3);
            error.setMessage("SERVER ERROR");
            tokenListener.loader.notifyLoadError(error);
        }
    }
}
