/* Stand-in for the ad SDK's VideoAdResult (not available): the play states a video ad reports. */
package com.bralavo.video.api;

public class VideoAdResult {
    public enum PLAYSTATUS {
        PLAYING, PLAYED, PLAYFAILED_FILE_ERROR, PLAYFAILED_FILE_NOT_EXSITS
    }
}
