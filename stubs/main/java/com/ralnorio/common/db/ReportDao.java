/* Stand-in for the ad SDK's ReportDao (not available): pending campaign reports of each placement. */
package com.ralnorio.common.db;

import com.ralnorio.common.entity.CampaignReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportDao {
    private static ReportDao instance;
    private final Map<String, List<CampaignReport>> reports;

    protected ReportDao(Map<String, List<CampaignReport>> reports) {
        this.reports = reports;
    }

    public static synchronized ReportDao getInstance(AppContext db) {
        if (instance == null) {
            instance = new ReportDao(db.reports);
        }
        return instance;
    }

    /** Drops the reports no longer pending (status other than 0). */
    public synchronized void cleanUp() {
        for (List<CampaignReport> list : reports.values()) {
            for (CampaignReport r : list) {
                if (r.getStatus() != 0) {
                    list.remove(r);
                }
            }
        }
    }

    public synchronized boolean hasReport(String id, String placementId) {
        for (CampaignReport r : AppContext.listOf(reports, placementId)) {
            if (id != null && id.equals(r.getId())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void insertReport(CampaignReport report, String placementId) {
        AppContext.listOf(reports, placementId).add(report);
    }

    /** The numeric ids of the placement's reports; null when there are none. */
    public synchronized long[] queryIds(String placementId) {
        List<Long> ids = new ArrayList<>();
        for (CampaignReport r : AppContext.listOf(reports, placementId)) {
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
