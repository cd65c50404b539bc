/* Stand-in for the ad SDK's DownloadTask (not available): fetches a URL from the local ad server stand-in into dir/fileName. */
package com.ralnorio.download;

import com.ralnorio.common.net.AdServer;

import java.io.File;
import java.nio.file.Files;

public class DownloadTask implements Runnable {
    private final String url;
    private final String dir;
    private final String fileName;
    private final String appName;
    private final boolean showProgress;
    private DownloadListener listener;

    public DownloadTask(String url, String dir, String fileName, String appName, boolean showProgress) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.appName = appName;
        this.showProgress = showProgress;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DownloadListener l = listener;
        if (l != null) {
            l.onDownloadStart(url, 0);
        }
        byte[] body = AdServer.getContent(url);
        if (body == null) {
            if (l != null) {
                l.onDownloadFailed(url, fileName, 0, 404, 0);
            }
            return;
        }
        File file = new File(dir, fileName);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
        } catch (Exception e) {
            if (l != null) {
                l.onDownloadFailed(url, fileName, 0, -1, body.length);
            }
            return;
        }
        if (l != null) {
            l.onDownloadProgress(url, 100, body.length, body.length);
            l.onDownloadSuccess(fileName, file.getAbsolutePath(), body.length, body.length);
        }
    }
}
