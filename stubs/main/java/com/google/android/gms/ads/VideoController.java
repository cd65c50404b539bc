/* Stand-in for Google Mobile Ads (not served here): a native ad's video; the local ads carry none. */
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideo;

    public VideoController(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean hasVideoContent() { return hasVideo; }
}
