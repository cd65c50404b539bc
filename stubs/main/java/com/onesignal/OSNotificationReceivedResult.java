/* Stand-in for OneSignal 3.x (not served here): a notification handed to the extender service. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationReceivedResult {
    public final JSONObject payload;

    OSNotificationReceivedResult(JSONObject payload) {
        this.payload = payload;
    }
}
