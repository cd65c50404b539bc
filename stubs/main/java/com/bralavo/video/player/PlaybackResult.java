/* Stand-in for the ad SDK's PlaybackResult (not available): how a video ad's play went, handed to onAdClose. */
package com.bralavo.video.player;

import com.bralavo.video.api.VideoAdResult;

public class PlaybackResult {
    /** States of the server-to-server reward callback. */
    public static final class PlaybackState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_PLAYING = 1;
        public static final int STATE_PAUSED = 2;
        public static final int STATE_ERROR = 3;
    }

    public boolean autoPlay;
    public VideoAdResult.PLAYSTATUS playStatus;
    public String message;
    public int progress;
    public int status = PlaybackState.STATE_IDLE;
    public boolean isClosedByUser;
    public boolean completed;
    public long elapsedTime;
}
