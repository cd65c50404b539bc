/* Stand-in for the ad SDK's SharedPrefUtil (not available): int values in a named SharedPreferences file, kept as PreferenceUtil keeps them. */
package com.ralnorio.common.utils;

public final class SharedPrefUtil extends PreferenceUtil {
    private SharedPrefUtil() {
    }
}
