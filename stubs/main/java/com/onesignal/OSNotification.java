/* Stand-in for OneSignal 3.x (not served here): a received notification. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public int androidNotificationId;
    public JSONObject payload;

    OSNotification(int androidNotificationId, JSONObject payload) {
        this.androidNotificationId = androidNotificationId;
        this.payload = payload;
    }
}
