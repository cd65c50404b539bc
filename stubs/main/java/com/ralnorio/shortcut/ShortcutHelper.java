/* Stand-in for the ad SDK's ShortcutHelper (not available): opens a home-screen shortcut's offer by clicking it out like an ad. */
package com.ralnorio.shortcut;

import android.app.Activity;
import android.content.Context;

import com.ralnorio.common.controller.AdController;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;

public final class ShortcutHelper {
    private static ShortcutHelper instance;
    private final Context context;

    private ShortcutHelper(Context context) {
        this.context = context;
    }

    public static synchronized ShortcutHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShortcutHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The offer is the campaign with this id on the local ad server stand-in. */
    public void openOffer(String offerId, Activity activity, ShortcutCallback callback) {
        CampaignInfo campaign = AdServer.findCampaign(offerId);
        if (campaign == null) {
            if (callback != null) {
                callback.onOfferFailed(offerId);
            }
            return;
        }
        new AdController(activity, campaign.getUnitId()).handleClick(campaign);
        if (callback != null) {
            callback.onOfferOpened(offerId);
        }
    }
}
