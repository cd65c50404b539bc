/* Stand-in for the ad SDK's AdResponse (not available): the campaigns a request got back. */
package com.ralnorio.common.entity;

import java.util.List;

public class AdResponse {
    private final List<CampaignInfo> campaigns;

    public AdResponse(List<CampaignInfo> campaigns) {
        this.campaigns = campaigns;
    }

    public List<CampaignInfo> getCampaigns() {
        return campaigns;
    }
}
