/* Stand-in for the ad SDK's DownloadListener (not available): file download callbacks. */
package com.ralnorio.download;

public interface DownloadListener {
    void onDownloadSuccess(String fileName, String path, long completeSize, long totalSize);

    void onDownloadProgress(String downloadUrl, int progress, long totalSize, long completeSize);

    void onDownloadFailed(String downloadUrl, String fileName, long completeSize, int code, long totalSize);

    void onDownloadStatus(String md5, String fileName, String appName, long completeSize, int status, long totalSize);

    void onDownloadStart(String md5, long completeSize);
}
