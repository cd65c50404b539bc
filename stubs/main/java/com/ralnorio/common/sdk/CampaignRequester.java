/* Stand-in for the ad SDK's CampaignRequester (not available): asks the local ad server stand-in for a placement's campaigns through core.CampaignRequest.send. */
package com.ralnorio.common.sdk;

import android.content.Context;

import com.ralnorio.common.core.CampaignRequest;

public final class CampaignRequester {
    public interface RequestListener extends CampaignRequest.AdLoadCallback {
    }

    private final Context context;
    private final String placementId;
    private RequestListener listener;
    private String adSource;
    private String extra;
    private int offset;
    private int adNum;
    private int limit;
    private int adType;
    private String reportIds;
    private String token;
    private String requestMode;

    public CampaignRequester(Context context, String placementId, boolean unused) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** Clears the parameters of an earlier request. */
    public void init() {
        adSource = null;
        extra = null;
        offset = 0;
        adNum = 0;
        limit = 0;
        adType = 0;
        reportIds = null;
        token = null;
        requestMode = null;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setReportIds(String reportIds) {
        this.reportIds = reportIds;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRequestMode(String requestMode) {
        this.requestMode = requestMode;
    }

    /** Sends the request; the answer comes on the SDK's executor. */
    public void request(boolean silent) {
        CampaignRequest.send(context, placementId, "request " + placementId + " adSource=" + adSource + " extra=" + extra
                + " offset=" + offset + " adNum=" + adNum + " limit=" + limit + " adType=" + adType
                + " reportIds=" + reportIds + " token=" + token + " mode=" + requestMode + " silent=" + silent,
                offset, limit, listener);
    }
}
