/* Stand-in for Google Mobile Ads' MediationAdRequest (not served here): the request AdMob hands a custom event; the adapters read nothing from it. */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
