/* Stand-in for the ad SDK's ShowRecord (not available): a campaign handed out for a placement, a CampaignReport whose id is the campaign's. */
package com.ralnorio.common.entity;

public class ShowRecord extends CampaignReport {
    private String unitId;
    private boolean shown;

    public String getCampaignId() {
        return getId();
    }

    public void setCampaignId(String campaignId) {
        setId(campaignId);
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
}
