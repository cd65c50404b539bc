/* Stand-in for the ad SDK's ClickRecord (not available): a campaign whose app is installed, with the time it was seen. */
package com.ralnorio.common.entity;

public class ClickRecord {
    private final String id;
    private final String packageName;
    private final long time;

    public ClickRecord(String id, String packageName, long time) {
        this.id = id;
        this.packageName = packageName;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTime() {
        return time;
    }
}
