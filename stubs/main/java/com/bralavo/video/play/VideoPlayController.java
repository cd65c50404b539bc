/* Stand-in for the ad SDK's VideoPlayController (not available): the video ad's click-out (through AdController), prepare/preload requests and the server-to-server reward callback, all sent to the local ad server stand-in. */
package com.bralavo.video.play;

import android.app.Activity;

import com.bralavo.core.api.AdListener;
import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.controller.AdController;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.ralnorio.common.utils.thread.TaskExecutor;

public class VideoPlayController {
    public interface ResultCallback {
        void success();

        void failed(String msg);
    }

    private final String placementId;
    private final CampaignInfo campaign;
    private final AdController controller;
    private volatile boolean clickEnabled = true;

    public VideoPlayController(String placementId, Activity activity, CampaignInfo campaign) {
        this.placementId = placementId;
        this.campaign = campaign;
        this.controller = new AdController(activity, placementId);
    }

    public void setAdListener(AdListener listener) {
        controller.setAdListener(listener);
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void prepare() {
        AdServer.receive("prepare " + placementId + " " + (campaign == null ? null : campaign.getId()));
    }

    public void preload() {
        AdServer.receive("preload " + placementId);
    }

    /** Tells the server the video was watched; the answer comes on the main thread. */
    public void sendS2SCallback(final String placementId, final String adKey, final ResultCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdServer.receive("s2s " + placementId + " " + adKey);
                SdkConfig.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.success();
                        }
                    }
                });
            }
        });
    }

    public void click() {
        if (clickEnabled && campaign != null) {
            controller.handleClick(campaign);
        }
    }

    public void release() {
        controller.release();
    }
}
