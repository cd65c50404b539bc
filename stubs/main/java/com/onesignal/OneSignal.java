/* Stand-in for OneSignal 3.x (not served here): registers this device as a player (after consent when required) and delivers posted notifications through an in-process server. */
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Works in-process: player ids are random UUIDs made on the device, and a post reaches only ids in
 * subscribedPlayers in this process. OneSignal instead gets player ids from its server and
 * delivers through its REST API.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject response);
    }

    /** The in-process OneSignal server: every notification it accepted, and the players subscribed. */
    public static final List<JSONObject> posted = Collections.synchronizedList(new ArrayList<>());
    public static final Set<String> subscribedPlayers = Collections.synchronizedSet(new HashSet<>());

    private static final List<IdsAvailableHandler> waitingForIds = new ArrayList<>();
    private static Builder settings;
    private static boolean requiresConsent;
    private static boolean consentGiven;
    private static boolean subscribed = true;
    private static String playerId;
    private static int lastNotificationId;
    private static LOG_LEVEL logLevel = LOG_LEVEL.WARN;
    private static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption inFocusDisplay = OSInFocusDisplayOption.InAppAlert;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplay = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            synchronized (OneSignal.class) {
                settings = this;
            }
            register();
        }
    }

    public static void setRequiresUserPrivacyConsent(boolean required) { requiresConsent = required; }

    public static Builder startInit(Context context) { return new Builder(context.getApplicationContext()); }

    /**
     * The levels are only stored and nothing is logged, whereas OneSignal writes to Logcat and
     * shows visual alerts at these levels.
     */
    public static void setLogLevel(LOG_LEVEL log, LOG_LEVEL visual) {
        logLevel = log;
        visualLogLevel = visual;
    }

    public static void provideUserConsent(boolean consent) {
        consentGiven = consent;
        register();
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        synchronized (OneSignal.class) {
            waitingForIds.add(handler);
        }
        register();
    }

    public static synchronized void setSubscription(boolean enable) {
        subscribed = enable;
        if (playerId == null) return;
        if (enable) subscribedPlayers.add(playerId); else subscribedPlayers.remove(playerId);
    }

    static synchronized int nextNotificationId() { return ++lastNotificationId; }

    /** Once initialized (and consented when required) the device is a player, kept across starts. */
    private static synchronized void register() {
        if (settings == null || (requiresConsent && !consentGiven)) return;
        if (playerId == null) {
            SharedPreferences prefs = settings.context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
            playerId = prefs.getString("player_id", null);
            if (playerId == null) {
                playerId = UUID.randomUUID().toString();
                prefs.edit().putString("player_id", playerId).apply();
            }
            if (subscribed) subscribedPlayers.add(playerId);
        }
        String id = playerId;
        // registrationId is always null here, while OneSignal passes the push token once it has
        // one.
        for (IdsAvailableHandler h : waitingForIds) new Handler(Looper.getMainLooper()).post(() -> h.idsAvailable(id, null));
        waitingForIds.clear();
    }

    public static void postNotification(JSONObject json, PostNotificationResponseHandler handler) {
        String self;
        synchronized (OneSignal.class) {
            self = playerId;
        }
        JSONArray ids = json.optJSONArray("include_player_ids");
        int recipients = 0;
        boolean toSelf = false;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.optString(i);
            if (subscribedPlayers.contains(id)) {
                recipients++;
                if (id.equals(self)) toSelf = true;
            }
        }
        try {
            if (self == null) {
                fail(handler, "OneSignal is not initialized or has no user consent");
                return;
            }
            if (recipients == 0) {
                fail(handler, "All included players are not subscribed");
                return;
            }
            posted.add(json);
            JSONObject response = new JSONObject().put("id", UUID.randomUUID().toString()).put("recipients", recipients);
            if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.onSuccess(response));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (toSelf) deliver(json);
    }

    private static void fail(PostNotificationResponseHandler handler, String error) throws JSONException {
        JSONObject response = new JSONObject().put("errors", new JSONArray().put(error));
        if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.onFailure(response));
    }

    /** A push for this device: the extender service (when the app declares one) and the received handler get it. */
    private static void deliver(JSONObject json) {
        Builder s = settings;
        OSNotification notification = new OSNotification(nextNotificationId(), json);
        Intent extender = new Intent("com.onesignal.NotificationExtender").setPackage(s.context.getPackageName());
        if (!s.context.getPackageManager().queryIntentServices(extender, 0).isEmpty()) {
            s.context.startService(extender.putExtra(NotificationExtenderService.EXTRA_PAYLOAD, json.toString()));
        }
        // Only the received handler is called. The in-focus option and the opened handler from
        // Builder are never used, unlike OneSignal, which applies the one and calls the other when
        // a notification is tapped.
        if (s.receivedHandler != null) new Handler(Looper.getMainLooper()).post(() -> s.receivedHandler.notificationReceived(notification));
    }
}
