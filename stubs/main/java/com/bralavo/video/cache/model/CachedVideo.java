/* Stand-in for the ad SDK's CachedVideo (not available): a downloaded video file of a package; it plays from its file path. */
package com.bralavo.video.cache.model;

public class CachedVideo {
    private String packageName;
    private String filePath;
    private long cacheTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getPlayUrl() {
        return filePath;
    }
}
