/* Stand-in for the ad SDK's StrategyProvider (not available): one AppStrategy per app id, kept for the process. */
package com.ralnorio.common.strategy;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StrategyProvider {
    private static final StrategyProvider instance = new StrategyProvider();
    private final Map<String, AppStrategy> strategies = new ConcurrentHashMap<>();

    public static StrategyProvider getInstance(Context context) {
        return instance;
    }

    public AppStrategy getStrategy(String appId) {
        return strategies.computeIfAbsent(String.valueOf(appId), k -> new AppStrategy());
    }

    public AppStrategy getAppStrategy(String appId) {
        return getStrategy(appId);
    }
}
