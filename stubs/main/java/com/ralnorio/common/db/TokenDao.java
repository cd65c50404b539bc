/* Stand-in for the ad SDK's TokenDao (not available): placement tokens, taken from the local ad server stand-in as TokenManager takes them. */
package com.ralnorio.common.db;

public final class TokenDao extends TokenManager {
    private static TokenDao instance;

    private TokenDao(AppContext db) {
        super(db);
    }

    public static synchronized TokenDao getInstance(AppContext db) {
        if (instance == null) {
            instance = new TokenDao(db);
        }
        return instance;
    }

    /** Replaces the kept tokens with the ones the server now issues. */
    public void cleanUp() {
        refresh();
    }
}
