/* Stand-in for the ad SDK's ShowRecordStore (not available): campaigns handed out per placement, kept as ReportDao keeps its reports. */
package com.ralnorio.common.db;

import com.ralnorio.common.entity.ShowRecord;

public final class ShowRecordStore extends ReportDao {
    private static ShowRecordStore instance;

    private ShowRecordStore(AppContext db) {
        super(db.showRecords);
    }

    public static synchronized ShowRecordStore getInstance(AppContext db) {
        if (instance == null) {
            instance = new ShowRecordStore(db);
        }
        return instance;
    }

    /** The store lives in memory; nothing to open. */
    public void open() {
    }

    public boolean exists(String id, String placementId) {
        return hasReport(id, placementId);
    }

    public void insert(ShowRecord record, String placementId) {
        insertReport(record, placementId);
    }

    /** The numeric campaign ids shown for the placement; null when there are none. */
    public long[] getShowIds(String placementId) {
        return queryIds(placementId);
    }
}
