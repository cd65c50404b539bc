/* Stand-in for the ad SDK's AdMob rewarded-video adapter (not available): only its class is used, as the key of its network extras (AdRequest.Builder.addNetworkExtrasBundle takes any class). */
package com.bralavo.adapters.admob.video;

public class BralaVoAdMobRewardedVideoAdapter {
}
