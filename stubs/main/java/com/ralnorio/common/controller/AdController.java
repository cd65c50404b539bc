/* Stand-in for the ad SDK's AdController (not available): reports impressions and clicks to the local ad server stand-in and opens a clicked campaign's landing page in InnerBrowserActivity. */
package com.ralnorio.common.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralavo.core.api.AdListener;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.teltator.InnerBrowserActivity;

public class AdController {
    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private boolean stopped;

    public AdController(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void onImpression(CampaignInfo campaign, boolean valid) {
        AdServer.receive("impression " + placementId + " " + campaign.getId() + " " + valid);
    }

    /** Click start, the click report, the landing page (when the campaign has a click URL), click end. */
    public void handleClick(CampaignInfo campaign) {
        if (stopped) {
            return;
        }
        AdListener l = adListener;
        if (l != null) {
            l.onAdClickStart(campaign);
        }
        AdServer.receive("click " + placementId + " " + campaign.getId());
        if (!TextUtils.isEmpty(campaign.getClickUrl()) && context != null) {
            Intent intent = new Intent(context, InnerBrowserActivity.class);
            intent.putExtra("url", campaign.getClickUrl());
            intent.putExtra("id", campaign.getId());
            intent.putExtra("title", campaign.getTitle());
            intent.putExtra("icon", campaign.getIconUrl());
            intent.putExtra("packageName", campaign.getPackageName());
            intent.putExtra("downloadStartTracking", campaign.getDownloadStartTrack());
            intent.putExtra("downloadFinishTracking", campaign.getDownloadEndTrack());
            intent.putExtra("downloadInstallTracking", campaign.getIlTrack());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
        if (l != null) {
            l.onAdClickEnd(campaign);
        }
    }

    /** Later clicks are ignored. */
    public void stop() {
        stopped = true;
    }

    public void release() {
        adListener = null;
    }
}
