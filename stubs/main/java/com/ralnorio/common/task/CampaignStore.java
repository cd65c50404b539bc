/* Stand-in for the ad SDK's CampaignStore, task copy (not available): keeps the campaigns marked for saving, per placement. */
package com.ralnorio.common.task;

import android.content.Context;

import com.ralnorio.common.entity.CampaignInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CampaignStore {
    private static final Map<String, List<CampaignInfo>> saved = new ConcurrentHashMap<>();
    private final String placementId;

    public CampaignStore(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void save(CampaignInfo campaign) {
        List<CampaignInfo> list = saved.get(placementId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            saved.put(placementId, list);
        }
        list.add(campaign);
    }

    public List<CampaignInfo> getSaved() {
        List<CampaignInfo> list = saved.get(placementId);
        return list == null ? new ArrayList<CampaignInfo>() : new ArrayList<>(list);
    }
}
