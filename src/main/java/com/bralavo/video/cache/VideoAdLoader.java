/*
 * Drives loading one video ad for a placement. loadAd fetches a token through TokenTask; the token
 * callback's CampaignLoadRunnable builds the campaign request; CampaignLoadListener filters the
 * returned campaigns and records them as shown; downloadVideo fetches the first kept campaign's
 * video, saves it with the campaign in the video cache database, preloads its image and icon and
 * hands it to the AdListener. The loader, its inner classes and that runnable share
 * package-private state: config, settings, the per-UUID token map and a paging offset persisted
 * per placement in shared preferences. getCachedCampaign later reads back a stored campaign whose
 * video file still exists, and errors go through notifyLoadError.
 */
package com.bralavo.video.cache;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.video.api.VideoAdError;
import com.bralavo.video.cache.db.VideoAdDao;
import com.bralavo.video.cache.db.VideoAdFileDao;
import com.bralavo.video.cache.db.VideoCacheDbHelper;
import com.bralavo.video.cache.image.loader.ImageLoadListener;
import com.bralavo.video.cache.image.loader.ImageLoader;
import com.bralavo.video.cache.model.CachedVideo;
import com.ralnorio.common.core.CampaignRequest.AdLoadCallback;
import com.ralnorio.common.core.SdkConfig;
import com.ralnorio.common.core.StrategyConst;
import com.ralnorio.common.db.AppContext;
import com.ralnorio.common.db.ShowRecordStore;
import com.ralnorio.common.db.TokenManager;
import com.ralnorio.common.entity.AdResponse;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.entity.ClickRecord;
import com.ralnorio.common.entity.ShowRecord;
import com.ralnorio.common.strategy.AppStrategy;
import com.ralnorio.common.strategy.PlacementConfig;
import com.ralnorio.common.strategy.PlacementConfigProvider;
import com.ralnorio.common.strategy.StrategyProvider;
import com.ralnorio.common.task.BaseTask;
import com.ralnorio.common.task.CampaignStore;
import com.ralnorio.common.task.TokenRequest;
import com.ralnorio.common.utils.DeviceUtils;
import com.ralnorio.common.utils.FileNameUtil;
import com.ralnorio.common.utils.FileUtil;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;
import com.ralnorio.common.utils.SpUtil;
import com.ralnorio.common.utils.stat.Statistics;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads video ads for a placement and caches their video files.
 */
public class VideoAdLoader {

    /**
     * Tag passed to every Logger.debug call in this class.
     */
    private static String LOG_TAG = "d";
    /**
     * Placement config for ad type 94; null until CampaignLoadRunnable or downloadVideo fetches
     * it, then reused.
     */
    PlacementConfig config;
    /**
     * App strategy, filled lazily by CampaignLoadRunnable or getCachedCampaigns; its cache expire
     * time decides when stored campaigns are dropped.
     */
    AppStrategy      settings;
    /**
     * Created on the first fetchToken that has a context and then reused for TokenManager.
     */
    private AppContext preferences;
    /**
     * Stamped on each returned campaign; only the values 1 and 2 are sent with the request.
     */
    int     sourceType                   = 0;
    /**
     * Tokens keyed by the UUID of one loadAd call: TokenTask puts the entry and
     * CampaignLoadRunnable reads and removes it.
     */
    Map<UUID, String> uuidTokens                   = new HashMap<>();
    /**
     * Runs the download timeout task.
     */
    private Handler   mainHandler;
    /**
     * Held weakly so the loader does not keep the context alive; each use calls get() and may see
     * null.
     */
    WeakReference<Context> contextRef;
    String placementId;
    /**
     * Caps how many campaigns are kept from a response and scales the offset maximum in
     * CampaignLoadRunnable.
     */
    int pageSize;
    private CampaignStore campaignStore;
    private AdListener listener;
    /**
     * Paging offset persisted under "offset_" plus the placement id; advanced by the campaigns
     * kept from each response and reset to 0 on overflow, empty results or failure.
     */
    int pageOffset;
    /**
     * Stays 0 until setDefaultAdType sets 94; sent as a string with the request.
     */
    int adType;

    public VideoAdLoader(final Context context, final String placementId) {
        super();
        contextRef = new WeakReference<>(context);
        this.placementId = placementId;
        this.pageSize = 1;// number of ads to load
        campaignStore = new CampaignStore(context, placementId);
        // Restores the offset persisted by an earlier loader for this placement, or 0 when none
        // was saved.
        pageOffset = SpUtil.getInt(contextRef.get(), StrategyConst.PREF_NAME, "offset_"
                + this.placementId, 0); // get request offsets
        // Bound to the main looper, so the timeout posted by downloadVideo runs there whichever
        // thread starts the download.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * initialize ads callback
     * @param adListener
     */
    public final void setAdListener(final AdListener adListener) {
        this.listener = adListener;
    }

    /**
     * initialize adtype is 94,for media load(default)
     */
    public final void setDefaultAdType() {
        adType = 94;
    }

    /**
     * load ad
     */
    public final void loadAd() {
        try {
            SdkConfig.getInstance().recordAdRequest(placementId, adType);
            // The same DAO call with 1 also runs before a downloaded campaign is saved and when
            // stored campaigns expire.
            VideoAdDao.getInstance(VideoCacheDbHelper.getInstance(contextRef.get()))
                    .deleteByPlacementAndAdsId(placementId, 1);
            final Context context = contextRef.get();
            // If the context has already been collected, nothing is requested and no callback
            // fires.
            if (context != null) {
                try {
                    if (!checkNetwork(context)) {
                        return;
                    }
                    // A fresh UUID links the token TokenTask stores with the TokenLoadCallback,
                    // which carries the same UUID into CampaignLoadRunnable.
                    UUID uuid = DeviceUtils.createUuid();
                    TokenTask tokenTask = new TokenTask(uuid, context);
                    TokenRequest tokenRequest = new TokenRequest(context);
                    tokenRequest.request(tokenTask, new TokenLoadCallback(this, context, uuid));
                } catch (final Exception e) {
                    final VideoAdError error = new VideoAdError();
                    error.setCode(3);
                    error.setMessage("SERVER ERROR");
                    notifyLoadError(error);
                }

            }
        } catch (final Exception e2) {
            final AdError error2 = new AdError();
            error2.setCode(999);
            error2.setMessage("UNKNOW ERROR");
            notifyLoadError(error2);
        }
    }

    /**
     * get cached campaignInfo
     * @return campaignInfo
     */
    public final CampaignInfo getCachedCampaign() {

        // Null when nothing is stored, the context is gone, the list has expired or the query
        // fails.
        List<CampaignInfo> campaigns = getCachedCampaigns();

        if (campaigns != null && campaigns.size() > 0) {
            int size = campaigns.size();
            List<CampaignInfo> feedBackCampaigns = campaigns;
            CampaignInfo campaignInfo;
            CachedVideo video;
            File file;
            if (feedBackCampaigns != null && feedBackCampaigns.size() > 0) {

                // Walks backwards so remove(i) does not shift entries not yet visited, and the
                // last stored campaign with an existing file wins: with three campaigns where only
                // index 0 has its file, indexes 2 and 1 are deleted and index 0 is returned.
                for (int i = size - 1; i >= 0 ; i-- ) {
                    campaignInfo = feedBackCampaigns.get(i);

                    // Expired campaigns are skipped but stay in both the list and the database.
                    if (campaignInfo.isExpired()) {
                        continue;
                    }
                    // The video record is looked up by package name, matching the key
                    // downloadVideo stores it under.
                    video = VideoAdFileDao.getInstance(VideoCacheDbHelper.getInstance(contextRef.get())).queryByPackageName(
                            campaignInfo.getPackageName());
                    if (video != null && !TextUtils.isEmpty(video.getFilePath())) {
                        file = new File(video.getFilePath());
                        if (file.exists()) {
                            return campaignInfo;
                        }
                    }
                    // A campaign whose video record, path or file is missing is removed from the
                    // list and deleted from the database.
                    feedBackCampaigns.remove(i);
                    VideoAdDao.getInstance(VideoCacheDbHelper.getInstance(contextRef.get())).deleteById(
                            campaignInfo.getId(), placementId);

                }
            }

        }
        return null;
    }

    /**
     * check network status
     * @param context
     * @return true the network is connected
     */
    boolean checkNetwork(Context context) {
        // Only an explicit "not connected" fails the check: without the permission, or if the
        // check throws, it returns true. On failure it already reports error 2, so callers just
        // return.
        try {
            if (NetworkUtil.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE, context) && !NetworkUtil.isConnected(context)) {
                VideoAdError error = new VideoAdError();
                error.setCode(2);
                error.setMessage("NETWORK ERROR");
                notifyLoadError(error);
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    public final void downloadVideo(final CampaignInfo campaignInfo) {
       final long start = System.currentTimeMillis();

        String videoUrl;
        // The target path joins the cache directory, the video directory and a file name derived
        // from the URL; a null URL gives a null path.
        VideoDownloadTask downloadTask = new VideoDownloadTask(campaignInfo.getVideoUrl(),
                (videoUrl = campaignInfo.getVideoUrl()) == null ? null
                        : FileUtil.getCachePath() + StrategyConst.Dir.VIDEO + FileNameUtil.toFileName(videoUrl));

        // Timeout task: cancels the download unless a download callback removed it first.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "download video file over time--------");
                Statistics.report(1004706, "type=2");
                downloadTask.cancel();
            }
        };

        downloadTask.setDownloadListener(new VideoDownloadTask.DownloadListener() {
            @Override
            public void onSuccess(String filePath, boolean fileExist) {
                // Removing the timeout first keeps it from cancelling a finished download.
                mainHandler.removeCallbacks(runnable);
                // Whole seconds, truncated: 2,999 ms gives 2.
                long cost = (System.currentTimeMillis() - start) / 1000;
                // A file reported as already present is counted apart from a fresh download, which
                // also reports the cost, connect type and ad source.
                if (fileExist) {
                    Statistics.report(1004706, "type=4");
                } else {
                    Statistics.report(1004706, "type=1&msg1="+cost+"&msg2="+campaignInfo.getConnectType()+"&msg3="+campaignInfo.getAdSource());
                }
                File theFile = new File(filePath);
                // A missing or non-regular file is posted as error 3 and nothing is cached.
                if (!theFile.exists() || !theFile.isFile()) {
                    SdkConfig.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            VideoAdError error = new VideoAdError();
                            error.setCode(3);
                            error.setMessage("SERVER ERROR");
                            notifyLoadError(error);
                        }
                    });
                    return;
                }
                CachedVideo cachedVideoObj = new CachedVideo();
                cachedVideoObj.setFilePath(filePath);
                cachedVideoObj.setPackageName(campaignInfo.getPackageName());
                cachedVideoObj.setCacheTime(System.currentTimeMillis());
                // The file record is stored by package name, which is how getCachedCampaign finds
                // it.
                VideoAdFileDao.getInstance(VideoCacheDbHelper.getInstance(
                        contextRef.get()))
                        .insertOrUpdate(cachedVideoObj);
                /* save campaign */
                try {
                    Context context = contextRef.get();
                    if (context != null) {
                        VideoAdDao videoAdDao = VideoAdDao.getInstance(VideoCacheDbHelper.getInstance(context));
                        // Existing rows are cleared before the new campaign is saved; failures in
                        // this block are swallowed, so the success callback below still runs.
                        videoAdDao.deleteByPlacementAndAdsId(placementId, 1);
                        if (campaignInfo != null) {
                            videoAdDao.insertOrUpdate(campaignInfo, placementId);
                        }
                    }
                } catch (Exception e) {

                }

                Logger.debug(LOG_TAG, "download video file success--------");
                // The image and icon loads have empty listeners, so their results are ignored and
                // do not change the success callback.
                SdkConfig.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance(contextRef.get()).loadImage(campaignInfo.getImageUrl(), new ImageLoadListener() {
                            @Override
                            public void onSuccessLoad(Bitmap bitmap, String imageUrl) {
                            }

                            @Override
                            public void onFailedLoad(String message, String imageUrl) {
                            }
                        });
                        ImageLoader.getInstance(contextRef.get()).loadImage(campaignInfo.getIconUrl(), new ImageLoadListener() {
                            @Override
                            public void onSuccessLoad(Bitmap bitmap, String imageUrl) {
                            }

                            @Override
                            public void onFailedLoad(String message, String imageUrl) {
                            }
                        });
                        // The listener receives a one-element list holding only the downloaded
                        // campaign.
                        List mCampaigns = new ArrayList<>();
                        mCampaigns.add(campaignInfo);
                        Logger.debug(LOG_TAG, "onLoadAdCallback");
                        if (listener != null) {
                            listener.onAdLoaded(mCampaigns);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                // Removing the timeout here stops it from cancelling a task that has already
                // failed.
                Statistics.report(1004706, "type=3");
                mainHandler.removeCallbacks(runnable);
                Logger.debug(LOG_TAG, "download video file fail--------");

                // The stored campaign row is deleted on any download failure.
                VideoAdDao.getInstance(
                        VideoCacheDbHelper.getInstance(contextRef.get())).deleteById(
                        campaignInfo.getId(), placementId); /* delete cached campaign */

                // Runs 200 ms later: if the network is down, checkNetwork reports error 2 instead;
                // only the exact message "VIDEO DONWLOAD TIME_OUT" maps to code 301, anything else
                // to 3.
                SdkConfig.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkNetwork(contextRef.get())) {
                            return;
                        }
                        if ("VIDEO DONWLOAD TIME_OUT".equals(message)) {
                            VideoAdError error = new VideoAdError();
                            error.setCode(301);
                            error.setMessage("VIDEO DONWLOAD TIME_OUT");
                            notifyLoadError(error);
                        } else {
                            VideoAdError error = new VideoAdError();
                            error.setCode(3);
                            error.setMessage("SERVER ERROR");
                            notifyLoadError(error);
                        }
                    }
                }, 200L);

            }
        });
        Logger.debug(LOG_TAG, "start to download video file--------");
        // The timeout is scheduled right after the task is submitted; config is loaded here if
        // CampaignLoadRunnable has not done so.
        TaskExecutor.getInstance().execute(downloadTask);
        if (config == null) {
            config = PlacementConfigProvider.getInstance(SdkConfig.getInstance().getContext())
                    .getConfig(placementId, 94);
        }
        // A timeout of 0 becomes one hour (3,600,000 ms); other values are passed as given to
        // postDelayed, which takes milliseconds.
        long preloadTimeOut = config.getTimeout() == 0 ? (60 * 60 * 1000) : config
                .getTimeout();
        mainHandler.postDelayed(runnable, preloadTimeOut);
    }

    private List<CampaignInfo> getCachedCampaigns() {
        try {
            Context context = contextRef.get();
            if (context != null) {
                VideoAdDao dao = VideoAdDao.getInstance(VideoCacheDbHelper.getInstance(context));
                List<CampaignInfo> campaignInfos = dao.queryByPlacementId(placementId);
                if (campaignInfos != null && campaignInfos.size() > 0) {
                    if (settings == null) {
                        settings = StrategyProvider.getInstance(SdkConfig.getInstance().getContext())
                                .getStrategy(SdkConfig.getInstance().getAppId());
                    }
                    // Expiry is judged only by the first campaign's cache time: if it is older
                    // than the expire time, the placement's rows are deleted via the DAO and null
                    // is returned, even if later entries are newer.
                    long expireTime = settings.getCacheExpireTime();
                    CampaignInfo campaignInfo = campaignInfos.get(0);
                    if (System.currentTimeMillis() - campaignInfo.getCacheTime() > expireTime) {
                        dao.deleteByPlacementAndAdsId(placementId, 1);
                        return null;
                    }
                    return campaignInfos;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    void notifyLoadError(AdError adError) {
        // Errors are dropped silently when no listener is set.
        if (listener != null) {
            Logger.debug(LOG_TAG, "onLoadErrorCallback");
            listener.onLoadError(adError);
        }
    }

    /**
     * Handles the response to CampaignLoadRunnable's request and updates the loader's offset and
     * listener.
     */
    final class CampaignLoadListener implements AdLoadCallback {

        CampaignLoadListener() {
        }

        @Override
        public final void onSuccess(AdResponse adResponse) {
            try {
                Logger.debug(LOG_TAG, "load campaign onSuccess");
                // A null response ends the load with no callback at all.
                if (adResponse == null) {
                    return;
                }
                List<CampaignInfo> rawCampaignInfos = adResponse.getCampaigns();
                Context context = contextRef.get();
                List<CampaignInfo> campaignInfos = new ArrayList<>();
                if (rawCampaignInfos != null && rawCampaignInfos.size() > 0) {

                    List<CampaignInfo> limitCampaignInfos = null;
                    boolean isClickSaved = false;
                    CampaignInfo ac;
                    for (int i = 0; i < rawCampaignInfos.size(); i++) {
                        ac = (CampaignInfo) rawCampaignInfos.get(i);
                        ac.setSourceType(sourceType); // add the campaign source type
                        // Ratings under 3 become 4.0 for even ids and 5.0 for odd ones;
                        // Long.parseLong throws on a non-numeric id, which ends in error 3 through
                        // the catch.
                        if (ac.getRating() < 3) {
                            if (Long.parseLong(ac.getId()) % 2 == 0) {
                                ac.setRating(4.0);
                            } else {
                                ac.setRating(5.0);
                            }
                        }
                        // Cacheable campaigns are saved to campaignStore even if they are filtered
                        // out below.
                        if (ac.isCacheable()) {
                            campaignStore.save(ac);
                        }
                        // filter campaigns of app installed
                        if (SdkConfig.isInstalled(ac.getPackageName())) {
                            // Installed apps are logged as click records instead of kept, and only
                            // while the click record cache exists; the records are flushed once
                            // after the loop.
                            if (SdkConfig.getClickRecordCache() != null) {
                                isClickSaved = true;
                                SdkConfig.addClickRecord(new ClickRecord(ac.getId(), ac.getPackageName(), System.currentTimeMillis()));
                            }
                        } else if (campaignInfos.size() < pageSize) {
                            campaignInfos.add(ac);
                        }
                    }
                    if (isClickSaved) {
                        SdkConfig.getInstance().flushClickRecords();
                    }

                    if (campaignInfos.size() > 0) {
                        limitCampaignInfos = new ArrayList<>();
                        // With the context gone no campaign is kept, so the offset resets and
                        // error 4 is reported.
                        if (context != null) {
                            ShowRecordStore showRecordStore = ShowRecordStore
                                    .getInstance(AppContext.getInstance(context));
                            // Opened before the loop that checks and inserts show records.
                            showRecordStore.open();
                            CampaignInfo campaignInfo;
                            for (int i = 0; i < campaignInfos.size(); i++) {
                                campaignInfo = campaignInfos.get(i);
                                // Campaigns with status 99 are left out; i < pageSize always holds
                                // here because the list is filled only while smaller than
                                // pageSize.
                                if (i < pageSize && campaignInfo.getStatus() != 99) {
                                    limitCampaignInfos.add(campaignInfo);
                                    // A show record is inserted only once per campaign and
                                    // placement.
                                    if (!showRecordStore.exists(campaignInfo.getId(), placementId)) {
                                        ShowRecord showRecord = new ShowRecord();
                                        showRecord.setCampaignId(campaignInfo.getId());
                                        showRecord.setUnitId(campaignInfo.getUnitId());
                                        showRecord.markShown();
                                        showRecord.setStatus(0);
                                        showRecord.setTime(System.currentTimeMillis());
                                        showRecordStore.insert(showRecord, placementId);
                                    }
                                }
                            }
                        }
                    }
                    if (limitCampaignInfos != null && limitCampaignInfos.size() > 0) {
                        // The offset advances by the campaigns kept: from 3 with one kept it
                        // becomes 4 and is persisted for the next request.
                        pageOffset = pageOffset + limitCampaignInfos.size();
                        SpUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME,
                                "offset_" + placementId, pageOffset);
                    } else {
                        pageOffset = 0;
                        SpUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME,
                                "offset_" + placementId, pageOffset);
                    }

                    if (limitCampaignInfos != null && limitCampaignInfos.size() > 0) {
                        /* download video of the first campaign */
                        final CampaignInfo downloadCampaign = limitCampaignInfos.get(0);

                        downloadVideo(downloadCampaign);

                    } else {
                        // Reached when every campaign was for an installed app, had status 99, or
                        // the context was gone; all are reported as error 4.
                        VideoAdError error = new VideoAdError();
                        error.setMessage("APP INSTALLED");
                        error.setCode(4);
                        notifyLoadError(error);
                    }

                } else {
                    // An empty campaign list resets the offset but reports nothing to the
                    // listener.
                    pageOffset = 0;
                    SpUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME,
                            "offset_" + placementId, pageOffset);

                }
            } catch (Exception e) {
                // Exceptions during filtering, including a bad id, report error 3.
                AdError error = new AdError();
                error.setCode(3);
                error.setMessage("SERVER ERROR");
                notifyLoadError(error);
            }

        }

        @Override
        public final void onFailed(String errorMsg) {
            Logger.debug(LOG_TAG, "load campaign onFailed");
            // Any failure resets the persisted offset first, then reports error 2 through
            // checkNetwork or otherwise error 3.
            pageOffset = 0;
            SpUtil.putInt(contextRef.get(), StrategyConst.PREF_NAME,
                    "offset_" + placementId, pageOffset);
            if (!checkNetwork(contextRef.get())) {
                return;
            }
            VideoAdError error = new VideoAdError();
            error.setCode(3);
            error.setMessage("SERVER ERROR");
            notifyLoadError(error);
        }
    }

    /**
     * Fetches this placement's token and stores it under its UUID for CampaignLoadRunnable to
     * attach to the request.
     */
    final class TokenTask extends BaseTask {

        private UUID uuid;

        private Context  context;

        public TokenTask(final UUID uuid, final Context context) {
            this.uuid = uuid;
            this.context = context;
        }

        @Override
        public final void fetchToken() {
            try {
                if (context != null) {
                    if (preferences == null) {
                        preferences = AppContext.getInstance(context);
                    }
                    TokenManager tokenManager = TokenManager
                            .getInstance(preferences);
                    // Refreshes the token manager, then stores the placement's token under this
                    // task's UUID; a null token is stored too, and any exception leaves no entry,
                    // so the request goes out without a token.
                    tokenManager.refresh();
                    String token = tokenManager.getToken(placementId);
                    if (uuidTokens != null) {
                        uuidTokens.put(uuid, token);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
