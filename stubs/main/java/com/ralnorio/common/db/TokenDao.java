/* Stand-in for the ad SDK's TokenDao (not available): placement tokens, taken from the local ad server stand-in. */
package com.ralnorio.common.db;

import com.ralnorio.common.net.AdServer;

public final class TokenDao {
    private static TokenDao instance;
    private final AppContext db;

    private TokenDao(AppContext db) {
        this.db = db;
    }

    public static synchronized TokenDao getInstance(AppContext db) {
        if (instance == null) {
            instance = new TokenDao(db);
        }
        return instance;
    }

    /** Replaces the kept tokens with the ones the server now issues. */
    public synchronized void cleanUp() {
        db.tokens.clear();
        db.tokens.putAll(AdServer.getTokens());
    }

    public synchronized String getToken(String placementId) {
        return placementId == null ? null : db.tokens.get(placementId);
    }
}
