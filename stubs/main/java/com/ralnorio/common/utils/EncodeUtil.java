/* Stand-in for the ad SDK's EncodeUtil (not available): URL-encodes a value for a report query string. */
package com.ralnorio.common.utils;

import java.net.URLEncoder;

public final class EncodeUtil {
    private EncodeUtil() {
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
