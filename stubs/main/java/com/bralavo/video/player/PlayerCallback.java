/* Stand-in for the ad SDK's PlayerCallback (not available): video player events. */
package com.bralavo.video.player;

public interface PlayerCallback {
    void onPlayStarted(int duration);

    void onPlayCompleted();

    void onPlayError(String msg);

    void onPlayProgress(int progress, int total);

    void OnBufferingStart(String msg);

    void OnBufferingEnd();

    void onPlaySetDataSourceError(String msg);

    void onPalyRestart(int start, int end);

    void onPalyPause(int progress);

    void onPalyResume(int progress);

    void onSoundStat(boolean mute);

    void onPlayClose();

    void onAdClicked();

    void closeADView();

    void onInitCallBack(boolean ok);
}
