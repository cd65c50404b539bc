/* Stand-in for the ad SDK's UrlReporter (not available): sends a tracking URL to the local ad server stand-in, as net.TrackingRequest does. */
package com.ralnorio.common.report;

import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.TrackingRequest;

public class UrlReporter extends TrackingRequest {
    public UrlReporter(String url, int type, CampaignInfo campaign) {
        super(url, type, campaign);
    }

    public void report(Callback callback) {
        send(callback);
    }
}
