/* Stand-in for the ad SDK's StrategyConst, sdk copy (not available): the same names as config.StrategyConst. */
package com.ralnorio.common.sdk;

public final class StrategyConst {
    public static final String PREF_NAME = com.ralnorio.common.config.StrategyConst.PREF_NAME;
}
