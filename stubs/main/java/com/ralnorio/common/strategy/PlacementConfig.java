/* Stand-in for the ad SDK's PlacementConfig (not available): per-placement video settings; limit -2 means "page size", timeout 0 means the caller's default. */
package com.ralnorio.common.strategy;

public class PlacementConfig {
    private boolean wifiOnly;
    private int maxOffset = 5;
    private int limit = -2;
    private long timeout;

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
