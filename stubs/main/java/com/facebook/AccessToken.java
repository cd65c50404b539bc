/* Stand-in for the Facebook SDK (not served here): the signed-in user's token. */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() { return current; }

    /**
     * Kept only in memory here; the Facebook SDK also persists it.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getUserId() { return userId; }

    public Set<String> getPermissions() { return permissions; }
}
