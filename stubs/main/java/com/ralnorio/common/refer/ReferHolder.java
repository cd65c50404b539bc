/* Stand-in for the ad SDK's ReferHolder (not available): the download ids the SDK started, for install-referral tracking. */
package com.ralnorio.common.refer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ReferHolder {
    private static final ReferHolder instance = new ReferHolder();
    private final Set<String> downloads = ConcurrentHashMap.newKeySet();

    public static ReferHolder getInstance() {
        return instance;
    }

    public void addDownload(String downloadId) {
        downloads.add(downloadId);
    }

    public boolean hasDownload(String downloadId) {
        return downloadId != null && downloads.contains(downloadId);
    }
}
