/* Stand-in for the ad SDK's AdRecordStore (not available): which campaigns were shown for which placement. */
package com.ralnorio.common.data;

public final class AdRecordStore {
    private static AdRecordStore instance;
    private final AppContext db;

    private AdRecordStore(AppContext db) {
        this.db = db;
    }

    public static synchronized AdRecordStore getInstance(AppContext db) {
        if (instance == null) {
            instance = new AdRecordStore(db);
        }
        return instance;
    }

    public void recordShow(String id, String placementId) {
        db.shown.add(placementId + "/" + id);
    }

    public boolean isShown(String id, String placementId) {
        return db.shown.contains(placementId + "/" + id);
    }
}
