/* Stand-in for the ad SDK's VideoDownloadTask (not available): fetches a video from the local ad server stand-in into its path; cancel() before the end fails it as timed out. */
package com.bralavo.video.cache;

import com.ralnorio.common.net.AdServer;

import java.io.File;
import java.nio.file.Files;

public class VideoDownloadTask implements Runnable {
    public interface DownloadListener {
        void onSuccess(String filePath, boolean fileExist);

        void onFailed(String message);
    }

    private final String url;
    private final String path;
    private DownloadListener listener;
    private boolean finished;

    public VideoDownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Only the first outcome is reported. */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    public void cancel() {
        if (finish() && listener != null) {
            listener.onFailed("VIDEO DONWLOAD TIME_OUT");
        }
    }

    @Override
    public void run() {
        if (path == null) {
            if (finish() && listener != null) {
                listener.onFailed("NO VIDEO URL");
            }
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            if (finish() && listener != null) {
                listener.onSuccess(path, true);
            }
            return;
        }
        byte[] body = AdServer.getContent(url);
        if (body == null) {
            if (finish() && listener != null) {
                listener.onFailed("VIDEO NOT FOUND");
            }
            return;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
        } catch (Exception e) {
            if (finish() && listener != null) {
                listener.onFailed(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (finish() && listener != null) {
            listener.onSuccess(path, false);
        }
    }
}
