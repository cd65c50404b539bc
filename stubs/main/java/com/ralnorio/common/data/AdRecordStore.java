/* Stand-in for the ad SDK's AdRecordStore (not available): which campaigns were shown for which placement, kept as db.CampaignStore keeps them. */
package com.ralnorio.common.data;

import com.ralnorio.common.db.CampaignStore;

public final class AdRecordStore extends CampaignStore {
    private static AdRecordStore instance;

    private AdRecordStore(AppContext db) {
        super(db);
    }

    public static synchronized AdRecordStore getInstance(AppContext db) {
        if (instance == null) {
            instance = new AdRecordStore(db);
        }
        return instance;
    }

    public void recordShow(String id, String placementId) {
        markShown(id, placementId);
    }
}
