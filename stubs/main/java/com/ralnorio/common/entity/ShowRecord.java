/* Stand-in for the ad SDK's ShowRecord (not available): a campaign handed out for a placement. */
package com.ralnorio.common.entity;

public class ShowRecord {
    private String campaignId;
    private String unitId;
    private boolean shown;
    private int status;
    private long time;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void markShown() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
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
