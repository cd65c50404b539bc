/* Stand-in for Mintegral's AdMob rewarded-video adapter (not served here): the key under which Mintegral's network extras travel in an AdRequest. */
package com.mintegral.demo.mintegraladmobdemo.rewardadapter;

public final class MTGToAdmobRewardVideoAdapter {
    private MTGToAdmobRewardVideoAdapter() {
    }
}
