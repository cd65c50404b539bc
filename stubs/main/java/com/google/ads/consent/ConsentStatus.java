/* Stand-in for the Google consent SDK (not served here): the user's consent state. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
