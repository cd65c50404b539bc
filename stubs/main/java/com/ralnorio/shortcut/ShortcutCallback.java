/* Stand-in for the ad SDK's ShortcutCallback (not available): the result of opening a shortcut offer; both calls may be left out. */
package com.ralnorio.shortcut;

public interface ShortcutCallback {
    default void onOfferOpened(String offerId) {
    }

    default void onOfferFailed(String offerId) {
    }
}
