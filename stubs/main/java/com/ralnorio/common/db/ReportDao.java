/* Stand-in for the ad SDK's ReportDao (not available): pending campaign reports of each placement. */
package com.ralnorio.common.db;

import com.ralnorio.common.entity.CampaignReport;

import java.util.ArrayList;
import java.util.List;

public final class ReportDao {
    private static ReportDao instance;
    private final AppContext db;

    private ReportDao(AppContext db) {
        this.db = db;
    }

    public static synchronized ReportDao getInstance(AppContext db) {
        if (instance == null) {
            instance = new ReportDao(db);
        }
        return instance;
    }

    /** Drops the reports no longer pending (status other than 0). */
    public synchronized void cleanUp() {
        for (List<CampaignReport> list : db.reports.values()) {
            for (CampaignReport r : list) {
                if (r.getStatus() != 0) {
                    list.remove(r);
                }
            }
        }
    }

    public synchronized boolean hasReport(String id, String placementId) {
        for (CampaignReport r : AppContext.listOf(db.reports, placementId)) {
            if (id != null && id.equals(r.getId())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void insertReport(CampaignReport report, String placementId) {
        AppContext.listOf(db.reports, placementId).add(report);
    }

    /** The numeric ids of the placement's reports; null when there are none. */
    public synchronized long[] queryIds(String placementId) {
        List<Long> ids = new ArrayList<>();
        for (CampaignReport r : AppContext.listOf(db.reports, placementId)) {
            try {
                ids.add(Long.parseLong(r.getId()));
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
