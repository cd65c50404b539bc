/* Stand-in for the ad SDK's event reporting, utils.report copy (not available): sends the event to the local ad server stand-in. */
package com.ralnorio.common.utils.report;

import com.ralnorio.common.net.AdServer;

public final class Statistics {
    private Statistics() {
    }

    public static void report(int eventId, String query) {
        AdServer.receive("event " + eventId + " " + query);
    }
}
