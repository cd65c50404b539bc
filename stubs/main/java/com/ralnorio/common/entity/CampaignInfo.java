/* Stand-in for the ad SDK's CampaignInfo (not available): the campaign bean; several callers use other names for the same field (noted at each). */
package com.ralnorio.common.entity;

import com.bralavo.core.api.Ad;

public class CampaignInfo implements Ad {
    private String id;
    private String packageName;
    private String title;
    private String body;
    private String appSize;
    private String imageSize;
    private String iconUrl;
    private String imageUrl;
    private String impressionUrl;
    private String noticeUrl;
    private String clickUrl;
    private String onlyImpressionUrl;
    private String clickType;
    private String cta;
    private String videoUrl;
    private String impressionAdv;
    private String videoSize;
    private String videoResolution;
    private String videoTracking;
    private String downloadStartTrack;
    private String downloadEndTrack;
    private String ilTrack;
    private String requestId;
    private String unitId;
    private String extraImpressionUrls;
    private int linkType;
    private int uct;
    private int pct;
    private int adsId;
    private int ica;
    private int offerType;
    private int imua;
    private int clua;
    private int adType;
    private int status;
    private int cleanMode;
    private int connectType;
    private int adSource;
    private long videoLength;
    private long expireTime;
    private double rating;
    /** When the campaign was made or stored (the videoad table's ts). */
    private long timestamp = System.currentTimeMillis();
    private boolean ifpc;
    private boolean played;
    private boolean reported;
    private boolean cacheable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getOnlyImpressionUrl() {
        return onlyImpressionUrl;
    }

    public void setOnlyImpressionUrl(String onlyImpressionUrl) {
        this.onlyImpressionUrl = onlyImpressionUrl;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImpressionAdv() {
        return impressionAdv;
    }

    public void setImpressionAdv(String impressionAdv) {
        this.impressionAdv = impressionAdv;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public String getVideoTracking() {
        return videoTracking;
    }

    public void setVideoTracking(String videoTracking) {
        this.videoTracking = videoTracking;
    }

    public String getDownloadStartTrack() {
        return downloadStartTrack;
    }

    public void setDownloadStartTrack(String downloadStartTrack) {
        this.downloadStartTrack = downloadStartTrack;
    }

    public String getDownloadEndTrack() {
        return downloadEndTrack;
    }

    public void setDownloadEndTrack(String downloadEndTrack) {
        this.downloadEndTrack = downloadEndTrack;
    }

    public String getIlTrack() {
        return ilTrack;
    }

    public void setIlTrack(String ilTrack) {
        this.ilTrack = ilTrack;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getExtraImpressionUrls() {
        return extraImpressionUrls;
    }

    public void setExtraImpressionUrls(String extraImpressionUrls) {
        this.extraImpressionUrls = extraImpressionUrls;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getUct() {
        return uct;
    }

    public void setUct(int uct) {
        this.uct = uct;
    }

    public int getPct() {
        return pct;
    }

    public void setPct(int pct) {
        this.pct = pct;
    }

    public int getAdsId() {
        return adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public int getIca() {
        return ica;
    }

    public void setIca(int ica) {
        this.ica = ica;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public int getImua() {
        return imua;
    }

    public void setImua(int imua) {
        this.imua = imua;
    }

    public int getClua() {
        return clua;
    }

    public void setClua(int clua) {
        this.clua = clua;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Same field as getTimestamp. */
    public long getCreateTime() {
        return timestamp;
    }

    /** Same field as getTimestamp. */
    public long getCacheTime() {
        return timestamp;
    }

    public boolean isIfpc() {
        return ifpc;
    }

    public void setIfpc(boolean ifpc) {
        this.ifpc = ifpc;
    }

    public boolean hasPlayed() {
        return played;
    }

    public void setHasPlayed(boolean played) {
        this.played = played;
    }

    /** The videoad table keeps the size as a number. */
    public void setVideoSize(long videoSize) {
        this.videoSize = String.valueOf(videoSize);
    }

    /** Same field as getNoticeUrl. */
    public String getShowUrl() {
        return noticeUrl;
    }

    /** Same field as getExtraImpressionUrls (a JSON array of URLs). */
    public String getImpressionUrlList() {
        return extraImpressionUrls;
    }

    /** Same field as getStatus. */
    public int getCampaignType() {
        return status;
    }

    /** Same field as setAdType. */
    public void setSourceType(int sourceType) {
        this.adType = sourceType;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /** Same field as isCacheable. */
    public boolean needSave() {
        return cacheable;
    }

    /** Past its expire time; 0 means it never expires. */
    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    public boolean isReported() {
        return reported;
    }

    public void markReported() {
        reported = true;
    }

    /** Same flag as isReported. */
    public boolean isImpressionReported() {
        return reported;
    }

    /** Same flag as markReported. */
    public void markImpressionReported() {
        reported = true;
    }

    /** Same field as setDownloadStartTrack. */
    public void setDownloadStartTracking(String track) {
        this.downloadStartTrack = track;
    }

    /** Same field as setDownloadEndTrack. */
    public void setDownloadFinishTracking(String track) {
        this.downloadEndTrack = track;
    }

    /** Same field as setIlTrack. */
    public void setDownloadInstallTracking(String track) {
        this.ilTrack = track;
    }
}
