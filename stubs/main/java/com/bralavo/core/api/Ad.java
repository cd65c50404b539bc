/* Stand-in for the ad SDK's Ad (not available): the public ad model, implemented by CampaignInfo. */
package com.bralavo.core.api;

public interface Ad {
    String getId();

    String getPackageName();

    String getIconUrl();

    String getImageUrl();

    String getTitle();

    String getBody();

    String getCta();

    double getRating();
}
