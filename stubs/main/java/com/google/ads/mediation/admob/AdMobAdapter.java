/* Stand-in for Google Mobile Ads' AdMob adapter (not served here): the key under which AdMob's own network extras (e.g. "npa") travel in an AdRequest. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
