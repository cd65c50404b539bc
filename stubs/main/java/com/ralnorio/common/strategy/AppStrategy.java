/* Stand-in for the ad SDK's AppStrategy (not available): the app-wide settings the server would feed; until then its defaults. */
package com.ralnorio.common.strategy;

import com.ralnorio.common.config.StrategyConst;

public class AppStrategy {
    private int alarmState = StrategyConst.STATE_OFF;
    private long cacheExpireTime = 60 * 60 * 1000L;
    private long cacheTimeout = 60 * 60 * 1000L;

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public long getCacheExpireTime() {
        return cacheExpireTime;
    }

    public void setCacheExpireTime(long cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }

    public long getCacheTimeout() {
        return cacheTimeout;
    }

    public void setCacheTimeout(long cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }
}
