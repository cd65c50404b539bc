package com.ralnorio.download.info;

/**
 * Mutable holder for one download's state. Setters store values as given, with no checks and no
 * synchronization. Fields stay null or 0 until set. The scale of progress, the meaning of status
 * and the unit of updateTime are left to the callers that fill them.
 */
public final class DownloadInfo{
    private String url;
    private String fileName;
    private String filePath;
    private String appName;
    private String packageName;
    private String md5;
    private String mimeType;
    private long downloadedSize;
    private long progress;
    private int status;
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl(){
        return url;
    }
    public void setUrl(String url){
        this.url=url;
    }

    public String getFileName(){
        return fileName;
    }
    public void setFileName(String fileName){
        this.fileName=fileName;
    }

    public String getFilePath(){
        return filePath;
    }
    public void setFilePath(String filePath){
        this.filePath=filePath;
    }

    public String getAppName(){
        return appName;
    }
    public void setAppName(String appName){
        this.appName=appName;
    }

    public String getPackageName(){
        return packageName;
    }
    public void setPackageName(String packageName){
        this.packageName=packageName;
    }

    public String getMd5(){
        return md5;
    }
    public void setMd5(String md5){
        this.md5=md5;
    }

    public String getMimeType(){
        return mimeType;
    }
    public void setMimeType(String mimeType){
        this.mimeType=mimeType;
    }

    public long getDownloadedSize(){
        return downloadedSize;
    }
    public void setDownloadedSize(long downloadedSize){
        this.downloadedSize=downloadedSize;
    }

    public long getProgress(){
        return progress;
    }
    public void setProgress(long progress){
        this.progress=progress;
    }

    public int getStatus(){
        return status;
    }
    public void setStatus(int status){
        this.status=status;
    }
}
