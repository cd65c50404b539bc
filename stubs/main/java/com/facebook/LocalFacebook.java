/* Stand-in for Facebook's service side (not served here): the Facebook account on this device (none unless a test sets one), its friends, and the game requests sent. */
package com.facebook;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalFacebook {
    /** The signed-in account's id and name; null id: no Facebook account here, so login fails. */
    public static volatile String userId;
    public static volatile String userName;
    /** The account's friends who use the app: id to name. */
    public static final Map<String, String> friends = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Game requests shown to the user. */
    public static final List<GameRequestContent> gameRequests = Collections.synchronizedList(new ArrayList<>());

    private LocalFacebook() {
    }
}
