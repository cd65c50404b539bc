/* Stand-in for the ad SDK's TokenManager (not available): placement tokens, taken from the local ad server stand-in. */
package com.ralnorio.common.db;

import com.ralnorio.common.net.AdServer;

public class TokenManager {
    private static TokenManager instance;
    private final AppContext db;

    protected TokenManager(AppContext db) {
        this.db = db;
    }

    public static synchronized TokenManager getInstance(AppContext db) {
        if (instance == null) {
            instance = new TokenManager(db);
        }
        return instance;
    }

    /** Replaces the kept tokens with the ones the server now issues. */
    public synchronized void refresh() {
        db.tokens.clear();
        db.tokens.putAll(AdServer.getTokens());
    }

    public synchronized String getToken(String placementId) {
        return placementId == null ? null : db.tokens.get(placementId);
    }
}
