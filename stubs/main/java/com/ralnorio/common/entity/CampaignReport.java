/* Stand-in for the ad SDK's CampaignReport (not available): a pending report of a campaign. */
package com.ralnorio.common.entity;

public class CampaignReport {
    private String id;
    private String requestId;
    private int status;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** Back to a fresh report: status 0, time 0. */
    public void reset() {
        status = 0;
        time = 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
