/* Stand-in for the ad SDK's StrategyConst, core copy (not available): the same names as config.StrategyConst. */
package com.ralnorio.common.core;

public final class StrategyConst {
    public static final String PREF_NAME = com.ralnorio.common.config.StrategyConst.PREF_NAME;

    public static final class Dir {
        public static final String VIDEO = com.ralnorio.common.config.StrategyConst.Dir.VIDEO;
    }
}
