/* Stand-in for the ad SDK's CampaignStore, db copy (not available): which campaigns were shown for which placement. */
package com.ralnorio.common.db;

public class CampaignStore {
    private static CampaignStore instance;
    private final AppContext db;

    protected CampaignStore(AppContext db) {
        this.db = db;
    }

    public static synchronized CampaignStore getInstance(AppContext db) {
        if (instance == null) {
            instance = new CampaignStore(db);
        }
        return instance;
    }

    public void markShown(String id, String placementId) {
        db.shown.add(placementId + "/" + id);
    }

    public boolean isShown(String id, String placementId) {
        return db.shown.contains(placementId + "/" + id);
    }
}
