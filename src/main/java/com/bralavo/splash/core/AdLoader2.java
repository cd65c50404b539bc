/*
 * Supplies splash-ad campaigns for one placement, either from the local campaign table while it is
 * still fresh or from a server request. On a miss, requestAds runs UuidTask through a TaskRunner
 * with a RequestCallback; UuidTask stores a token in tokenMap under a new UUID, and RequestTask
 * reads it back when it builds the request. The server answer reaches CampaignCallback, which
 * drops installed apps, records reports and hands the rest to loadIcons. loadIcons downloads each
 * icon and image one after another, caches the ads that succeeded, advances the persisted page
 * offset and finally calls notifyFilled or notifyError on the listener.
 */
package com.bralavo.splash.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.imageloader.core.CommonImageLoader;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.ralnorio.common.db.AppContext;
import com.ralnorio.common.db.CampaignDao;
import com.ralnorio.common.db.ReportDao;
import com.ralnorio.common.db.TokenDao;
import com.ralnorio.common.entity.AdResponse;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.entity.CampaignReport;
import com.ralnorio.common.entity.ClickRecord;
import com.ralnorio.common.sdk.CampaignRequester;
import com.ralnorio.common.sdk.SdkConfig;
import com.ralnorio.common.sdk.StrategyConst;
import com.ralnorio.common.strategy.AppStrategy;
import com.ralnorio.common.strategy.PlacementStrategy;
import com.ralnorio.common.strategy.StrategyProvider;
import com.ralnorio.common.task.CampaignStore;
import com.ralnorio.common.task.CommonTask;
import com.ralnorio.common.task.TaskRunner;
import com.ralnorio.common.utils.CommonUtil;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;
import com.ralnorio.common.utils.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdLoader2 {
    private static String TAG = "a";
    private AppContext database;
    private AdListener listener;
    private CampaignStore campaignStore;
    /**
     * Every use checks or passes on the result of get(), because the context may be gone by the
     * time a callback runs.
     */
    WeakReference<Context> contextRef;
    /**
     * Passes the token from UuidTask to RequestTask; the key is the UUID made for that one
     * request.
     */
    Map<UUID, String> tokenMap;
    /**
     * The paging position sent to the server. Each change is also written to preferences under
     * "offset_" plus placementId, so it grows by the number of cached ads and drops back to 0 on
     * failure or when empty.
     */
    int offset;
    String placementId;
    int maxAds;
    int adSource;
    PlacementStrategy adConfig;
    AppStrategy timeoutConfig;
    String extra;
    int adType;

    /**
     * Runs before the request so that a token is ready for RequestTask to attach.
     */
    final class UuidTask extends CommonTask {
        private Context context;
        private UUID uuid;

        public UuidTask(UUID _uuid, Context _context) {
            this.uuid = _uuid;
            this.context = _context;
        }

        @Override
        public final void runTask() {
            try {
                if (context != null) {
                    if (AdLoader2.this.database == null) {
                        AdLoader2.this.database = AppContext.getInstance(context);
                    }
                    TokenDao tk = TokenDao.getInstance(database);
                    tk.cleanUp();
                    String token = tk.getToken(placementId);
                    if (tokenMap != null) {
                        tokenMap.put(this.uuid, token);
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    final class CampaignCallback implements CampaignRequester.RequestListener {
        /**
         * RequestTask sets this from the request's silent flag; when true, the failure paths below
         * do not report errors.
         */
        private boolean canceled = false;

        CampaignCallback() {

        }

        public final void setCanceled(boolean __canceled) {
            canceled = __canceled;
        }

        @Override
        public final void onSuccess(AdResponse response) {
            // Any exception in here, including a campaign id that Long.parseLong cannot read,
            // lands in the catch below and is reported as SERVER ERROR unless canceled.
            try {
                Logger.debug(TAG, "load campaign onSuccess");
                if (response == null) {
                    return;
                }

                List<CampaignInfo> adList = response.getCampaigns();
                Context ctx = contextRef.get();
                List<Ad> filteredList = new ArrayList<Ad>();
                List<CampaignInfo> toLoadIconList = null;
                // Passed to CampaignDao.clean once loading ends; it keeps 1 unless an eligible
                // campaign replaces it, and then holds the clean mode of the last such campaign.
                int rating = 1;
                boolean updateLastTime = false;
                if (adList != null && adList.size() > 0) {
                    for (int i = 0; i < adList.size(); i++) {
                        Ad ad = adList.get(i);
                        CampaignInfo info = (CampaignInfo) ad;
                        info.setAdType(adType);
                        // ratings below 3 are raised to 4 or 5 depending on the id
                        if (info.getRating() < 3) {
                            // For example, a rating of 2.0 with id 10 becomes 4.0, and with id 7
                            // becomes 5.0.
                            if (Long.parseLong(info.getId()) % 2 == 0) {
                                info.setRating(4.0);
                            } else {
                                info.setRating(5.0);
                            }
                        }

                        if (info.needSave()) {
                            campaignStore.save(info);
                        }

                        // An installed app is logged as a click record instead of being served.
                        // The records are saved once after the loop, only if at least one was
                        // added.
                        if (SdkConfig.isAppInstalled(ad.getPackageName())) {
                            // the app is already installed, keep a record of it
                            if (SdkConfig.getClickRecords() != null) {
                                ClickRecord cr = new ClickRecord(ad.getId(), ad.getPackageName(),
                                        System.currentTimeMillis());
                                SdkConfig.addClickRecord(cr);
                                updateLastTime = true;
                            }
                        } else {
                            // Only kept campaigns count, so installed apps use up no slots.
                            if (filteredList.size() < maxAds) {
                                filteredList.add(ad);
                            }
                        }
                    }

                    if (updateLastTime) {
                        SdkConfig.getInstance().saveClickRecords();
                    }

                    // Only campaigns whose type is not 99 get a report row and icon loading. If
                    // ctx is gone or no campaign is eligible, loadIcons gets an empty list and
                    // ends with the APP INSTALLED error.
                    if (filteredList.size() > 0) {
                        toLoadIconList = new ArrayList<CampaignInfo>();
                        if (ctx != null) {
                            ReportDao reportDao = ReportDao.getInstance(AppContext.getInstance(ctx));
                            reportDao.cleanUp();
                            for (int i = 0; i < filteredList.size(); i++) {
                                CampaignInfo _ad = (CampaignInfo) filteredList.get(i);
                                if (i < maxAds && _ad.getCampaignType()!=99) {
                                    rating = _ad.getCleanMode();
                                    toLoadIconList.add(_ad);

                                    // Each campaign id gets at most one report row per placement;
                                    // reports are cleaned first.
                                    boolean hasSend = reportDao.hasReport(_ad.getId(), placementId);

                                    if (!hasSend) {
                                        CampaignReport report = new CampaignReport();
                                        report.setId(_ad.getId());
                                        report.setRequestId(_ad.getRequestId());
                                        report.reset();
                                        report.setStatus(0);
                                        report.setTime(System.currentTimeMillis());
                                        reportDao.insertReport(report, placementId);
                                    }
                                }
                            }
                        }
                    }

                    // Starts the download chain at index 0 with an empty result list, which
                    // loadIcons fills.
                    loadIcons(toLoadIconList != null ? toLoadIconList : new ArrayList<CampaignInfo>(), 0,
                            new ArrayList<Ad>(), rating);
                } else {
                    // An empty campaign list restarts paging from 0 and is reported as SERVER
                    // ERROR even when the callback is canceled.
                    offset = 0;
                    PreferenceUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME, "offset_" + placementId, offset);
                    AdError adErr = new AdError();
                    adErr.setCode(3);
                    adErr.setMessage("SERVER ERROR");
                    notifyError(adErr);
                }
            } catch (Exception e) {
                if (!canceled) {
                    AdError adErr = new AdError();
                    adErr.setCode(3);
                    adErr.setMessage("SERVER ERROR");
                    notifyError(adErr);
                }

            }
        }

        @Override
        public final void onFailed(String result) {
            Logger.debug(TAG, "load campaign onFailed");
            // Resets the offset before the canceled check, so paging restarts even for silent
            // requests.
            offset = 0;
            PreferenceUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME, "offset_" + placementId, offset);
            if (!canceled) {
                AdError adErr = new AdError();
                adErr.setCode(3);
                adErr.setMessage("SERVER ERROR");
                notifyError(adErr);
            }
        }
    }

    /**
     * Serves from the cache when possible. Cached campaigns for installed apps are deleted; if any
     * remain, the listener hears onAdfilled without a network call. Otherwise the placement's
     * cache is cleaned and a new request starts. Exceptions are swallowed, so the listener may
     * hear nothing.
     */
    public final void load() {
        try {
            prepareRequest();
            Context ctx = contextRef.get();
            List<CampaignInfo> temps = this.getFreshCache();
            List<Ad> filteredList = new ArrayList<Ad>();
            if (temps != null && temps.size() > 0) {
                for (int i = 0; i < temps.size(); i++) {
                    Ad ad = temps.get(i);
                    if (ctx != null) {
                        if (!SdkConfig.isAppInstalled(ad.getPackageName())) {
                            filteredList.add(ad);
                        } else {
                            AppContext db = AppContext.getInstance(ctx);
                            CampaignDao dao = CampaignDao.getInstance(db);
                            dao.deleteCampaign(ad.getId(), placementId);
                        }
                    }
                }
                if (filteredList.size() > 0) {
                    notifyFilled();
                } else {
                    AppContext db = AppContext.getInstance(ctx);
                    CampaignDao dao = CampaignDao.getInstance(db);
                    dao.clean(placementId, 1);
                    requestAds(ctx);
                }
            } else {
                if (ctx != null) {
                    requestAds(ctx);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes up to maxAds fresh cached campaigns and deletes each one it examines from the table,
     * so each cached ad is handed out only once. It returns the ones whose apps are not installed,
     * or null after cleaning the cache when none are left, when there is no context or on error.
     */
    public final List<Ad> getCachedAds() {
        try {
            prepareRequest();
            Context ctx = contextRef.get();
            if (ctx != null) {
                // Impression times are cleared before ads are handed to the splash view.
                SplashAdViewBinder.clearImpressionTimes();
                List<CampaignInfo> temps = this.getFreshCache();
                List<Ad> filteredList = new ArrayList<Ad>();
                if (temps != null && temps.size() > 0) {
                    for (int i = 0; i < temps.size(); i++) {
                        Ad ad = temps.get(i);
                        if (i < maxAds) {
                            if (!SdkConfig.isAppInstalled(ad.getPackageName())) {
                                filteredList.add(ad);
                            }
                            AppContext db = AppContext.getInstance(ctx);
                            CampaignDao dao = CampaignDao.getInstance(db);
                            dao.deleteCampaign(ad.getId(), placementId);
                        }
                    }

                    if (filteredList.size() > 0) {
                        return filteredList;
                    }

                    AppContext db = AppContext.getInstance(ctx);
                    CampaignDao dao = CampaignDao.getInstance(db);
                    dao.clean(placementId, 1);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns false only when the network-state permission is granted and no network is available.
     * Without that permission, or on an exception, it returns true. silent stops the NETWORK ERROR
     * (code 2) callback.
     */
    final boolean checkNetworkState(Context ctx, boolean silent) {
        try {
            boolean hasPermission = NetworkUtil.hasPermission(
                    "android.permission.ACCESS_NETWORK_STATE", ctx);
            if (hasPermission) {
                boolean network = NetworkUtil.isNetworkAvailable(ctx);
                if (!network) {
                    if (!silent) {
                        AdError adErr = new AdError();
                        adErr.setCode(2);
                        adErr.setMessage("NETWORK ERROR");
                        notifyError(adErr);
                    }
                    return false;
                }
            }
        } catch (Exception e) {

        }

        return true;
    }

    private void requestAds(Context ctx) {
        try {
            // The check here is silent, so an offline device ends the load without any listener
            // callback.
            boolean success = this.checkNetworkState(ctx, true);
            if (!success) {
                return;
            }

            // A new UUID per request keys the token that UuidTask stores and RequestTask takes.
            UUID uuid = CommonUtil.createUuid();
            UuidTask requestTask = new UuidTask(uuid, ctx);
            new TaskRunner(ctx).execute(requestTask,
                    new RequestCallback(this, ctx, uuid));
        } catch (Exception e) {

        }
    }

    /**
     * The whole batch counts as fresh or stale by the create time of its first row. For example, a
     * row made at 1,000,000 ms, checked at 1,500,000 ms against a 300,000 ms timeout, is 500,000
     * ms old, so the placement is cleaned and null is returned.
     */
    private List<CampaignInfo> getFreshCache() {
        try {
            Context ctx = contextRef.get();

            if (ctx != null) {
                AppContext db = AppContext.getInstance(ctx);
                CampaignDao dao = CampaignDao.getInstance(db);
                List<CampaignInfo> adList = dao.queryCampaigns(placementId, maxAds);
                if (adList != null && adList.size() > 0) {
                    if (this.timeoutConfig == null) {
                        // The app strategy is fetched once and kept on the loader; RequestTask
                        // fills the same field.
                        this.timeoutConfig = StrategyProvider.getInstance(SdkConfig.getInstance().getContext())
                                .getAppStrategy(SdkConfig.getInstance().getAppId());
                    }
                    long timeout = this.timeoutConfig.getCacheTimeout();
                    CampaignInfo first = adList.get(0);
                    long createTime = first.getCreateTime();
                    long curTime = System.currentTimeMillis();
                    if ((curTime - createTime) > timeout) {
                        dao.clean(placementId, 1);
                    } else {
                        return adList;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Every public entry point calls this first so the placement is known to SdkConfig before the
     * cache or network is used.
     */
    private void prepareRequest() {
        SdkConfig.getInstance().registerPlacement(this.placementId, this.adSource);
    }

    final void notifyFilled() {
        Logger.debug(TAG, "onFillCallback");
        if (listener != null) {
            listener.onAdfilled();
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    void notifyError(AdError adError) {
        if (listener != null) {
            Logger.debug(TAG, "onLoadErrorCallback");
            listener.onLoadError(adError);
        }
    }

    /**
     * 预取图片
     */
    void loadIcons(final List toLoadIconList, final int index, final List list, final int rating) {

        // End of the chain: the placement's cache is cleaned with the given rating value and
        // replaced by the ads whose icon and image both loaded. The offset then grows by that
        // count; for example, 3 ads with one failed image move offset from 0 to 2. An empty result
        // resets it to 0 and reports APP INSTALLED (code 4).
        if (index >= toLoadIconList.size()) {
            try {
                Context ctx = contextRef.get();
                if (ctx != null) {
                    AppContext db = AppContext.getInstance(ctx);
                    CampaignDao dao = CampaignDao.getInstance(db);
                    dao.clean(placementId, rating);
                    if (list != null && list.size() > 0) {
                        for (Iterator i = list.iterator(); i.hasNext(); ) {
                            CampaignInfo ad = (CampaignInfo) i.next();
                            dao.insertCampaign(ad, placementId);
                        }
                    }
                }
            } catch (Exception e) {

            }

            if (list != null && list.size() > 0) {
                offset += list.size();
                PreferenceUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME, "offset_" + placementId, offset);
            } else {
                offset = 0;
                PreferenceUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME, "offset_" + placementId, offset);
            }

            if (list != null && list.size() > 0) {
                this.notifyFilled();
            } else {
                AdError adErr = new AdError();
                adErr.setMessage("APP INSTALLED");
                adErr.setCode(4);
                notifyError(adErr);
            }

            return;
        }

        // Loads the icon first and the large image only after the icon succeeds. A failure at
        // either step skips the ad, and each outcome moves on to index + 1, so the downloads run
        // one at a time in list order.
        final Ad ad = (Ad) toLoadIconList.get(index);
        CommonImageLoader.getInstance(contextRef.get()).load(ad.getIconUrl(),
                new ImageLoadListener() {

                    @Override
                    public final void onSuccessLoad(Bitmap bitmap, String url) {
                        CommonImageLoader.getInstance(contextRef.get()).load(ad.getImageUrl(),
                                new ImageLoadListener() {

                                    @Override
                                    public final void onSuccessLoad(Bitmap bitmap, String url) {
                                        list.add(ad);
                                        loadIcons(toLoadIconList, index + 1, list, rating);
                                    }

                                    @Override
                                    public final void onFailedLoad(String message, String url) {
                                        loadIcons(toLoadIconList, index + 1, list, rating);
                                    }
                                });
                    }

                    @Override
                    public final void onFailedLoad(String message, String url) {
                        loadIcons(toLoadIconList, index + 1, list, rating);
                    }
                });
    }
}
