/* Stand-in for the ad SDK's TrackingRequest (not available): sends a tracking URL to the local ad server stand-in on the SDK's executor. */
package com.ralnorio.common.net;

import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.ralnorio.common.utils.thread.TaskExecutor;

public class TrackingRequest {
    public interface Callback {
        void onDone(boolean success);
    }

    private final String url;
    private final int type;
    private final CampaignInfo campaign;

    public TrackingRequest(String url, int type, CampaignInfo campaign) {
        this.url = url;
        this.type = type;
        this.campaign = campaign;
    }

    public void send(final Callback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdServer.receive("track " + url);
                if (callback != null) {
                    callback.onDone(true);
                }
            }
        });
    }
}
