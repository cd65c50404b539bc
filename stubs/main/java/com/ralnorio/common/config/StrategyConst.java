/* Stand-in for the ad SDK's StrategyConst (not available): switch states, preference names, commands, paths. */
package com.ralnorio.common.config;

public final class StrategyConst {
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int SWITCH_OFF = 0;
    public static final String SP_NAME = "ralnorio_sp";
    public static final String PREF_NAME = "ralnorio_pref";

    public static final class Cmd {
        public static final String DOWNLOAD_CHANGE = "DOWNLOAD_CHANGE";
    }

    public static final class Path {
        public static final String ICON_DIR = "icon/";
    }

    public static final class Dir {
        public static final String VIDEO = "video/";
    }
}
