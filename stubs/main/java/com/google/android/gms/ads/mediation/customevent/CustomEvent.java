/* Stand-in for Google Mobile Ads' custom-event base interface (not served here): lifecycle calls. */
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
