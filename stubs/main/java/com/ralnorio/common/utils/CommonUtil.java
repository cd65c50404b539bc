/* Stand-in for the ad SDK's CommonUtil (not available): request UUIDs. */
package com.ralnorio.common.utils;

import java.util.UUID;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static UUID createUuid() {
        return UUID.randomUUID();
    }
}
