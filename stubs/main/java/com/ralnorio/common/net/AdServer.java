/* Stand-in for the ad SDK's server side (not available): a small in-process server holding the campaigns, files and tokens a caller puts in, and keeping every request, tracking URL and event it is sent. */
package com.ralnorio.common.net;

import com.ralnorio.common.entity.CampaignInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    private static final Map<String, List<CampaignInfo>> campaigns = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final List<String> received = new CopyOnWriteArrayList<>();

    private AdServer() {
    }

    /** Serves a campaign for a placement. */
    public static void addCampaign(String placementId, CampaignInfo campaign) {
        List<CampaignInfo> list = campaigns.get(placementId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            campaigns.put(placementId, list);
        }
        list.add(campaign);
    }

    /** The placement's campaigns from offset on, at most limit of them (all when limit <= 0). */
    public static List<CampaignInfo> getCampaigns(String placementId, int offset, int limit) {
        List<CampaignInfo> result = new ArrayList<>();
        List<CampaignInfo> list = campaigns.get(placementId);
        if (list == null) {
            return result;
        }
        for (int i = Math.max(offset, 0); i < list.size(); i++) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.add(list.get(i));
        }
        return result;
    }

    /** The campaign with this id in any placement, or null. */
    public static CampaignInfo findCampaign(String id) {
        for (List<CampaignInfo> list : campaigns.values()) {
            for (CampaignInfo c : list) {
                if (id != null && id.equals(c.getId())) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Serves a file (image, icon, video) under a URL. */
    public static void putContent(String url, byte[] body) {
        contents.put(url, body);
    }

    public static byte[] getContent(String url) {
        return url == null ? null : contents.get(url);
    }

    public static void putToken(String placementId, String token) {
        tokens.put(placementId, token);
    }

    public static Map<String, String> getTokens() {
        return new ConcurrentHashMap<>(tokens);
    }

    /** Keeps what was sent (a request, tracking URL, click, event). */
    public static void receive(String what) {
        received.add(what);
    }

    public static List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public static void clear() {
        campaigns.clear();
        contents.clear();
        tokens.clear();
        received.clear();
    }
}
