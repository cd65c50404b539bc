/* Stand-in for the ad SDK's AdEventReporter (not available): the splash code's name for AdController. */
package com.ralnorio.common.report;

import android.content.Context;

import com.ralnorio.common.controller.AdController;
import com.ralnorio.common.entity.CampaignInfo;

public class AdEventReporter extends AdController {
    public AdEventReporter(Context context, String placementId) {
        super(context, placementId);
    }

    public void handleImpression(CampaignInfo campaign, boolean valid) {
        onImpression(campaign, valid);
    }
}
