/* Stand-in for Firebase Remote Config (not served here): fetch brings the values set on an in-process server map, activate makes them the ones read. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    /** The Remote Config server's side: the parameters a fetch brings. Set by tests. */
    public static final Map<String, String> serverValues = new ConcurrentHashMap<>();
    /** When false a fetch fails as with no connection. Set by tests. */
    public static volatile boolean serverReachable = true;

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Values younger than the expiration are kept (nothing new fetched), unless in developer mode. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        long now = System.currentTimeMillis();
        if (!settings.isDeveloperModeEnabled() && lastFetchMillis >= 0 && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            source.setResult(null);
        } else if (!serverReachable) {
            source.setException(new Exception("Remote Config server not reachable"));
        } else {
            fetched = new HashMap<>(serverValues);
            lastFetchMillis = now;
            source.setResult(null);
        }
        return source.getTask();
    }

    /** True when fetched values replaced the active ones. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        return changed;
    }

    public Task<Boolean> activate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(activateFetched());
        return source.getTask();
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) if (prefix == null || key.startsWith(prefix)) keys.add(key);
        return keys;
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(active.get(key));
    }
}
