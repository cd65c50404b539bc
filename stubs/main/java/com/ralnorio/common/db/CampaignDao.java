/* Stand-in for the ad SDK's CampaignDao (not available): the cached campaigns of each placement. */
package com.ralnorio.common.db;

import com.ralnorio.common.entity.CampaignInfo;

import java.util.ArrayList;
import java.util.List;

public final class CampaignDao {
    private static CampaignDao instance;
    private final AppContext db;

    private CampaignDao(AppContext db) {
        this.db = db;
    }

    public static synchronized CampaignDao getInstance(AppContext db) {
        if (instance == null) {
            instance = new CampaignDao(db);
        }
        return instance;
    }

    /** Replaces a stored campaign with the same id. */
    public synchronized void insertCampaign(CampaignInfo campaign, String placementId) {
        List<CampaignInfo> list = AppContext.listOf(db.campaigns, placementId);
        deleteCampaign(campaign.getId(), placementId);
        list.add(campaign);
    }

    /** At most max campaigns (all when max <= 0), oldest first. */
    public synchronized List<CampaignInfo> queryCampaigns(String placementId, int max) {
        List<CampaignInfo> result = new ArrayList<>();
        for (CampaignInfo c : AppContext.listOf(db.campaigns, placementId)) {
            if (max > 0 && result.size() >= max) {
                break;
            }
            result.add(c);
        }
        return result;
    }

    public synchronized void deleteCampaign(String id, String placementId) {
        List<CampaignInfo> list = AppContext.listOf(db.campaigns, placementId);
        for (CampaignInfo c : list) {
            if (id != null && id.equals(c.getId())) {
                list.remove(c);
            }
        }
    }

    /** Removes the placement's campaigns. */
    public synchronized void clean(String placementId, int mode) {
        AppContext.listOf(db.campaigns, placementId).clear();
    }
}
