/* Stand-in for the ad SDK's SpUtil (not available): int values in a named SharedPreferences file, kept as PreferenceUtil keeps them. */
package com.ralnorio.common.utils;

public final class SpUtil extends PreferenceUtil {
    private SpUtil() {
    }
}
