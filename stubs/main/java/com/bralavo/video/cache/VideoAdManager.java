/* Stand-in for the ad SDK's VideoAdManager (not available): holds the campaign and show info VideoADActivity plays, and looks up cached video files. */
package com.bralavo.video.cache;

import android.content.Context;

import com.bralavo.video.cache.db.VideoAdDao;
import com.bralavo.video.cache.db.VideoAdFileDao;
import com.bralavo.video.cache.db.VideoCacheDbHelper;
import com.bralavo.video.cache.model.CachedVideo;
import com.ralnorio.common.entity.CampaignInfo;

public final class VideoAdManager {
    private static VideoAdManager instance;
    private final Context context;
    private volatile CampaignInfo campaign;
    private volatile VideoAdInfo adInfo;

    private VideoAdManager(Context context) {
        this.context = context;
    }

    public static synchronized VideoAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoAdManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public CampaignInfo getCampaign() {
        return campaign;
    }

    public void setCampaign(CampaignInfo campaign) {
        this.campaign = campaign;
    }

    public VideoAdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(VideoAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** A campaign that would not play leaves the placement's cache. */
    public void markPlayFailed(CampaignInfo campaign, String placementId) {
        if (campaign == null) {
            return;
        }
        VideoAdDao.getInstance(VideoCacheDbHelper.getInstance(context)).deleteById(campaign.getId(), placementId);
    }

    public CachedVideo getCachedVideo(String packageName) {
        return VideoAdFileDao.getInstance(VideoCacheDbHelper.getInstance(context)).queryByPackageName(packageName);
    }
}
