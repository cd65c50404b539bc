/* Stand-in for the ad SDK's ShowRecordStore (not available): campaigns handed out per placement. */
package com.ralnorio.common.db;

import com.ralnorio.common.entity.ShowRecord;

import java.util.ArrayList;
import java.util.List;

public final class ShowRecordStore {
    private static ShowRecordStore instance;
    private final AppContext db;

    private ShowRecordStore(AppContext db) {
        this.db = db;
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

    public synchronized boolean exists(String id, String placementId) {
        for (ShowRecord r : AppContext.listOf(db.showRecords, placementId)) {
            if (id != null && id.equals(r.getCampaignId())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void insert(ShowRecord record, String placementId) {
        AppContext.listOf(db.showRecords, placementId).add(record);
    }

    /** The numeric campaign ids shown for the placement; null when there are none. */
    public synchronized long[] getShowIds(String placementId) {
        List<Long> ids = new ArrayList<>();
        for (ShowRecord r : AppContext.listOf(db.showRecords, placementId)) {
            try {
                ids.add(Long.parseLong(r.getCampaignId()));
            } catch (Exception e) {
            }
        }
        if (ids.isEmpty()) {
            return null;
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
