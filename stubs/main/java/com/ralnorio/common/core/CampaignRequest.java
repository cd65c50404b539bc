/* Stand-in for the ad SDK's CampaignRequest (not available): asks the local ad server stand-in for a placement's campaigns with the parameters set when start() is called. */
package com.ralnorio.common.core;

import android.content.Context;

import com.ralnorio.common.entity.AdResponse;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.ralnorio.common.utils.NetworkUtil;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.util.List;

public final class CampaignRequest {
    public interface AdLoadCallback {
        void onSuccess(AdResponse response);

        void onFailed(String message);
    }

    private final Context context;
    private final String placementId;
    private AdLoadCallback callback;
    private String adType;
    private int offset;
    private int pageSize;
    private int limit;
    private int sourceType;
    private String showIds;
    private String token;
    private String flag;
    private boolean preload;

    public CampaignRequest(Context context, String placementId, boolean unused) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    /** Sends the request as it stands now; the answer comes on the SDK's executor. */
    public void start() {
        send(context, placementId, "request " + placementId + " adType=" + adType + " offset=" + offset
                + " pageSize=" + pageSize + " limit=" + limit + " sourceType=" + sourceType
                + " showIds=" + showIds + " token=" + token + " flag=" + flag + " preload=" + preload,
                offset, limit, callback);
    }

    /** Sends the query to the server and asks it for the placement's campaigns; the answer comes on the SDK's executor. */
    public static void send(final Context context, final String placementId, final String query, final int offset,
                            final int limit, final AdLoadCallback cb) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isConnected(context)) {
                    if (cb != null) {
                        cb.onFailed("NETWORK ERROR");
                    }
                    return;
                }
                AdServer.receive(query);
                List<CampaignInfo> campaigns = AdServer.getCampaigns(placementId, offset, limit);
                if (cb != null) {
                    cb.onSuccess(new AdResponse(campaigns));
                }
            }
        });
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setShowIds(String showIds) {
        this.showIds = showIds;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }
}
