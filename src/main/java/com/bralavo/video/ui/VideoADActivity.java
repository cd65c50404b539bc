/*
 * Full-screen activity that plays the current video ad from the VideoAdManager singleton and then
 * replaces the player with an end-card view. onCreate builds the player and a bottom
 * call-to-action bar, reads the ad's size and placement settings, and sizes the player for the
 * screen orientation. The activity registers itself as the player's PlayerCallback, so player
 * events drive everything after that: start, progress, completion, errors, clicks and closing.
 * Those events update one shared PlaybackResult, forward events to the app's VideoAdListener, and
 * use a VideoPlayController for preparing, preloading, clicks and the server callback. Each end
 * path (completion, failure, user close) calls reportPlayResult, which sends one statistics event
 * built from that PlaybackResult.
 */
package com.bralavo.video.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult.PLAYSTATUS;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.VideoAdInfo;
import com.bralavo.video.cache.VideoAdManager;
import com.bralavo.video.play.VideoPlayController;
import com.bralavo.video.player.PlaybackResult;
import com.bralavo.video.player.PlayerCallback;
import com.bralavo.video.ui.view.PlayerView;
import com.bralavo.video.ui.view.PlayingCTAView;
import com.bralavo.video.ui.view.VideoAdView;
import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.setting.PlacementSetting;
import com.ralnorio.common.setting.PlacementSettingManager;
import com.ralnorio.common.utils.EncodeUtil;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;
import com.ralnorio.common.utils.report.Statistics;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.util.List;

public class VideoADActivity extends Activity implements PlayerCallback {
    private static final String TAG = "VideoADActivity";

    PlayerView playerView;
    PlaybackResult playState;
    /**
     * Holds the cached ad data: config, placement id, listener and ad key. When it is null,
     * onCreate goes straight to the data-source error path.
     */
    VideoAdInfo adInfo;
    /**
     * Read from the placement setting. When false, the back key is ignored while the player is
     * visible.
     */
    boolean canCloseEarly;
    VideoAdListener adListener;
    RelativeLayout rootLayout;
    String placementId;
    PlayingCTAView ctaView;
    PlacementSetting campaign;
    VideoAdManager adManager;
    CampaignInfo ad;
    VideoAdView adView;
    AdError adError;
    /**
     * Set up in onCreate only when ad info and the player exist. Every later use checks it for
     * null.
     */
    VideoPlayController playController;
    //预加载是否已触发（播到80%时触发）
    boolean preloadTriggered = false;
    /**
     * handleMessage only calls the superclass, so this handler is used only to post Runnables onto
     * the main thread from player callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Parsed from the campaign's video size string. A value of 0 means unknown, and
     * adjustLayoutForOrientation then falls back to screen-based sizing.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    int buttonBgColor = 0;
    /**
     * Cleared when the ad is closed or back is pressed, so pause events that follow are not passed
     * to the player or the listener.
     */
    boolean active = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(NetworkUtil.getResourceId(this, "bralavo_video_activity_player", "layout"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootLayout = findViewById(NetworkUtil.getResourceId(this, "bralavo_video_layout", "id"));
        playerView = new PlayerView(this);
        rootLayout.addView(playerView);
        ctaView = new PlayingCTAView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(ctaView, layoutParams);
        ctaView.setVisibility(View.GONE);
        // Tapping anywhere on the root layout shows or hides the bottom call-to-action bar.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    if (ctaView.getVisibility() == View.VISIBLE) {
                        ctaView.setVisibility(View.GONE);
                    } else {
                        ctaView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        VideoConfig config = null;
        // ad is read here before the adInfo null check. The video size parsing below runs only in
        // the non-null branch.
        ad = VideoAdManager.getInstance(getApplicationContext()).getCampaign();
        playState = new PlaybackResult();
        adManager = VideoAdManager.getInstance(getApplicationContext());
        adInfo = adManager.getAdInfo();
        if (adInfo == null) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
        } else {
            config = adInfo.getConfig();
            String size = ad.getVideoSize();
            // Example: "1280X720" is lowercased to "1280x720" and splits into 1280 and 720. A
            // string with more or fewer than two parts leaves both values at 0. If the first
            // number parses but the second does not, the width is set and the height stays 0,
            // which the layout code treats as unknown.
            if (size != null) {
                //解析视频的宽高
                try {
                    size = size.toLowerCase();
                    String[] adxss = size.split("x");
                    if (adxss.length == 2) {
                        videoWidth = Integer.parseInt(adxss[0]);
                        videoHeight = Integer.parseInt(adxss[1]);
                    }
                } catch (Exception e) {

                }

            }
            placementId = adInfo.getPlacementId();
            adListener = adInfo.getListener();
            if (playerView == null) {
                onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
            } else {
                if (campaign == null)
                    campaign = PlacementSettingManager.getInstance(SdkConfig.getInstance().getContext()).getSetting(placementId, 94);
                if (campaign != null) {
                    canCloseEarly = campaign.isCloseEnabled();
                }
                boolean isSilent = false;
                if (config != null) {
                    // An orientation value of 2 locks the screen to landscape and 1 locks it to
                    // portrait. Any other value leaves the orientation free.
                    if (config.getmOrientation() == 2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    if (config.getmOrientation() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    isSilent = adInfo.getConfig().isSilent();
                    buttonBgColor = adInfo.getConfig().getButtonBgColor();
                }
                playController = new VideoPlayController(placementId, this, ad);
                // Only the click start and click end callbacks act. Between them, further clicks
                // are disabled and both the end-card button and the CTA bar show their click
                // state.
                playController.setAdListener(new AdListener() {
                    @Override
                    public void onLoadError(AdError adError) {

                    }

                    @Override
                    public void onAdfilled() {

                    }

                    @Override
                    public void onAdLoaded(List<Ad> list) {

                    }

                    @Override
                    public void onAdClickStart(Ad ad) {
                        playController.setClickEnabled(false);
                        if (adView != null) {
                            adView.startClickButton();
                        }
                        if (ctaView != null) {
                            ctaView.clickStart();
                        }
                    }

                    @Override
                    public void onAdClickEnd(Ad ad) {
                        playController.setClickEnabled(true);
                        if (adView != null) {
                            adView.endClickButton();
                        }
                        if (ctaView != null) {
                            ctaView.clickEnd();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
                // The player gets this activity as its callback, and the CTA bar gets it as well.
                // After this, playback is driven by onInitCallBack and the other PlayerCallback
                // methods.
                playerView.initVFPData(ad, ad.getVideoSize(), canCloseEarly, isSilent, this);
                ctaView.initData(ad, config, this);
            }
        }
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;//获取屏幕方向
        // Sizes the player for the orientation in effect at creation. Later orientation changes go
        // through onConfigurationChanged.
        adjustLayoutForOrientation(ori);
    }


    /**
     * Tears down the player and CTA bar, releasing the player first, and adds a new VideoAdView
     * end card. playerView is set to null here, and other methods use that null to tell that the
     * end card is showing. If adInfo is null, the end card gets an empty id and a null config.
     */
    private void switchToAdView() {

        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            playerView.release();
        }
        if (ctaView != null) {
            ctaView.setVisibility(View.GONE);
        }
        // Tap-to-toggle is removed because the CTA bar it controls is about to be dropped.
        rootLayout.setOnClickListener(null);
        if (playerView != null) {
            rootLayout.removeView(playerView);
        }
        if (ctaView != null) {
            rootLayout.removeView(ctaView);
        }
        playerView = null;
        ctaView = null;
        adView = new VideoAdView(this);
        rootLayout.addView(adView);
        VideoConfig config = null;
        String adId = "";
        if (adInfo != null) {
            config = adInfo.getConfig();
            adId = adInfo.getPlacementId();
        }
        if (adView != null) {
            adView.initData(ad, adId, config, this);
            adView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "-------------onConfigurationChanged-------------------");
        int ori = newConfig.orientation;
        adjustLayoutForOrientation(ori);
        // A null player means the end card is already showing. The old end card is removed and a
        // new one is built so it is laid out for the new orientation.
        if (playerView == null) {//判断状态是否播放失败了
            if (adView != null) {
                rootLayout.removeView(adView);
            }
            switchToAdView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once active is cleared by a close, the player is not paused again.
        if (playerView != null && active) {
            Logger.debug(TAG, "-------------onPause-------------------");
            playerView.onPause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if the player is still shown, has already started (position above
        // 0) and has not finished, so a video that never started is not started from here.
        if (playerView != null && playerView.getVisibility() == View.VISIBLE && playerView.getCurPosition() > 0 && !playerView.isComplete()) {
            playerView.onResume();
        }
    }

    /**
     * 去除界面的黑边
     */
    private void adjustLayoutForOrientation(int value) {
        try {
            Logger.debug(TAG, "xSize---" + videoWidth + "------ySize-------" + videoHeight);
            if (playerView == null) {
                return;
            }
            if (value == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                int width_curr = getResources().getDisplayMetrics().widthPixels;
                int height_curr = getResources().getDisplayMetrics().heightPixels;
                double w_h_c = (double) width_curr / height_curr;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                if (videoWidth > 0 && videoHeight > 0) {
                    double v_w_h_c = (double) videoWidth / videoHeight;
                    // Example on a 1920x1080 screen (ratio 1.78). A 640x480 video (ratio 1.33) is
                    // narrower, so the width becomes 640*1080/480 = 1440 at full height. A
                    // 1920x800 video (ratio 2.4) is wider, so the height becomes 800*1920/1920 =
                    // 800 at full width. Equal ratios keep the screen size.
                    if (v_w_h_c < w_h_c) {
                        width_curr = videoWidth * height_curr / videoHeight;
                    } else if (v_w_h_c == w_h_c) {

                    } else {
                        height_curr = videoHeight * width_curr / videoWidth;
                    }
                } else {
                    width_curr = getResources().getDisplayMetrics().widthPixels;
                    height_curr = getResources().getDisplayMetrics().heightPixels;
                }
                Logger.debug(TAG, "width_curr---" + width_curr + "------width_curr-------" + height_curr);
                layoutParams.width = width_curr;
                layoutParams.height = height_curr;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playerView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                //竖屏
                layoutParams.height = dm.widthPixels * 9 / 16;
                if (videoWidth > 0 && videoHeight > 0) {
                    // A video taller than it is wide fills the whole height instead of the 16:9
                    // strip.
                    if (videoWidth < videoHeight) {
                        //竖屏视频
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                }
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                Logger.debug(TAG, "width_curr 22---" + layoutParams.width + "------width_curr-------" + layoutParams.height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playerView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPlayStarted(int mediaDrtion) {
        Logger.debug(TAG, "-------------onPlayStarted-------------------");
        if (playState != null) {
            playState.autoPlay = true;
            playState.playStatus = PLAYSTATUS.PLAYING;
        }
        if (adListener != null) {
            adListener.onAdVideoStart();
        }
        // The post puts the work on the main thread, and from there prepare is handed to the
        // TaskExecutor, so prepare itself runs off the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (playController != null) {
                            playController.prepare();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPlayCompleted() {
        Logger.debug(TAG, "-------------onPlayCompleted-------------------");
        if (playState != null) {
            playState.playStatus = PLAYSTATUS.PLAYED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The end card is shown before the listener hears of completion. The report then
                // sees playStatus PLAYED and sends type 1.
                switchToAdView();
                if (adListener != null) {
                    adListener.onAdVideoComplete();
                }
                reportPlayResult();
            }
        });
    }


    @Override
    public void onPlayError(final String msg) {
        // Any exception is swallowed here, including the one raised when adInfo is null.
        try {
            VideoAdManager.getInstance(getApplicationContext()).markPlayFailed(ad, adInfo.getPlacementId());
        } catch (Exception e) {
        }
        Logger.debug(TAG, "-------------onPlayError-------------------" + msg);
        if (playState != null) {
            playState.playStatus = PLAYSTATUS.PLAYFAILED_FILE_ERROR;
            playState.message = msg;
            playState.autoPlay = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switchToAdView();
                // prepare runs on a new plain thread here, while onPlayStarted uses the
                // TaskExecutor.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (playController != null) {
                            playController.prepare();
                        }
                    }
                }).start();
                if (adListener != null) {
                    adError = new AdError();
                    adError.setCode(304);
                    adError.setMessage(playState.message);
                    adListener.onAdError(adError);
                }
                if (adInfo != null && ad != null) {
                    // The ad's package is recorded as failed on the cached ad info.
                    adInfo.addFailedPackage(ad.getPackageName());
                }
                reportPlayResult();
            }
        });
    }

    @Override
    public void onPlayProgress(int progress, int total) {
        Logger.debug(TAG, "-------------onPlayProgress-------------------" + progress + ":" + total);
        if (playState != null) {
            playState.playStatus = PLAYSTATUS.PLAYING;
            playState.progress = progress;
        }
        // Both flags are true only when progress is at least 80% and below 90% of total. Example:
        // 85 of 100 passes, while 79 or 90 does not. Progress events in that window mark the video
        // as PLAYED, trigger the preload and send the server callback.
        boolean percent80 = (double) progress >= 0.8 * total;
        boolean percent90 = (double) progress < total * 0.9;
        if (percent80 && percent90) {
            Logger.debug(TAG, "-------------onPlayProgress----:");
            if (playState != null) {
                playState.playStatus = PLAYSTATUS.PLAYED;
            }
            //80%后触发预加载
            if (playController != null && !preloadTriggered) {
                // Setting the flag before calling preload means every later progress event in the
                // window skips the preload, so it runs once per activity.
                preloadTriggered = true;
                playController.preload();
            }
            if (adManager != null && adInfo != null && adInfo.getAdKey() != null) {
                // The status is moved away from STATE_IDLE before the request is sent, so progress
                // events that arrive while it is pending do not send it again. Success moves the
                // status to STATE_PAUSED and failure to STATE_ERROR, and neither is IDLE, so at
                // most one callback is sent.
                if (playState.status == PlaybackResult.PlaybackState.STATE_IDLE) {//初始状态
                    if (playController != null) {
                        if (playState != null) {
                            playState.status = PlaybackResult.PlaybackState.STATE_PLAYING;
                        }
                        playController.sendS2SCallback(adInfo.getPlacementId(), adInfo.getAdKey(), new VideoPlayController.ResultCallback() {
                            @Override
                            public void success() {
                                if (playState != null) {
                                    playState.status = PlaybackResult.PlaybackState.STATE_PAUSED;
                                }
                                if (adListener != null) {
                                    Logger.debug(TAG, "---onADS2SCallback---success");
                                    adListener.onADS2SCallback(true);
                                }
                            }

                            @Override
                            public void failed(String msg) {
                                if (playState != null) {
                                    playState.status = PlaybackResult.PlaybackState.STATE_ERROR;
                                    playState.message = msg;
                                }
                                if (adListener != null) {
                                    Logger.debug(TAG, "---onADS2SCallback---failed---" + msg);
                                    adListener.onADS2SCallback(false);
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    public void OnBufferingStart(String resultString) {
        Logger.debug(TAG, "-------------OnBufferingStart-------------------" + resultString);
    }

    @Override
    public void OnBufferingEnd() {
        Logger.debug(TAG, "-------------OnBufferingEnd-------------------");

    }


    @Override
    public void onPlaySetDataSourceError(final String msg) {
        try {
            VideoAdManager.getInstance(getApplicationContext()).markPlayFailed(ad, adInfo.getPlacementId());
        } catch (Exception e) {
        }
        if (playState != null) {
            playState.autoPlay = false;
            playState.message = msg;
            playState.playStatus = PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adError = new AdError();
                    adError.setCode(304);
                    adError.setMessage(playState.message);
                    adListener.onAdError(adError);
                }
            }
        });
        if (adInfo != null && ad != null) {
            adInfo.addFailedPackage(ad.getPackageName());
        }
        switchToAdView();
        reportPlayResult();

    }

    @Override
    public void onPalyRestart(int start, int end) {
        Logger.debug(TAG, "-------------onPalyRestart-------------------" + start + ":" + end);
    }

    @Override
    public void onPalyPause(int progress) {
        // After a close clears active, pause events are no longer passed to the listener.
        if (adListener != null && active) {
            Logger.debug(TAG, "-------------onPalyPause-------------------");
            adListener.onVideoPause();
        }
    }

    @Override
    public void onPalyResume(int progress) {
        Logger.debug(TAG, "-------------onPalyResume-------------------");
        if (adListener != null) {
            adListener.onVideoResume();
        }
    }

    @Override
    public void onSoundStat(boolean mute) {
        Logger.debug(TAG, "-------------onSoundStat-------------------" + mute);
    }

    @Override
    public void onPlayClose() {
        Logger.debug(TAG, "-------------onPlayClose-------------------");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playState != null) {
                    playState.isClosedByUser = true;
                    playState.message = "closed by user";
                }
                if (playerView != null) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(playState);
                }
                active = false;
                finish();
                reportPlayResult();
            }
        });

    }

    /**
     * Starts at 0, so the first click always gets past the 500 ms check below.
     */
    long lastClickTime = 0;

    @Override
    public void onAdClicked() {
        long curr_time = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are dropped. Example: accepted at 1000 ms,
        // a click at 1300 ms is ignored, and one at 1600 ms is accepted.
        if (curr_time - lastClickTime < 500) {
            return;
        }
        Logger.debug(TAG, "-------------onAdClicked-------------------");
        lastClickTime = curr_time;
        if (playState != null) {
            playState.completed = true;
            playState.elapsedTime = lastClickTime;
        }
        if (playController != null) {
            playController.click();
        }
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }


    @Override
    public void closeADView() {
        Logger.debug(TAG, "-------------closeADView-------------------");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(playState);
                }
                active = false;
                finish();
            }
        });
    }

    @Override
    public void onInitCallBack(boolean isOk) {
        if (isOk) {//初始化成功
            if (playerView != null) {
                //播放视频
                playerView.playVideo();
            }
        } else {
            onPlaySetDataSourceError("MediaPlayer init error");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "-------------closeADView_back-------------------");
        // Back is swallowed only while early close is off and the player is still visible. Once
        // the end card replaces the player, playerView is null and back always closes.
        if (!canCloseEarly) {
            if (playerView != null) {
                if (playerView.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        }
        if (adListener != null) {
            adListener.onAdClose(playState);
        }
        if (playerView != null) {
            playerView.release();
            playerView.setVisibility(View.GONE);
            // Before leaving, clicks are re-enabled and the end-card button is reset, in case a
            // click was still in progress.
            if (playController != null) {
                playController.setClickEnabled(true);
            }
            if (adView != null) {
                adView.endClickButton();
            }
        }
        active = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playController != null) {
            playController.release();
        }
    }

    /**
     * 上报播放结果
     */
    private void reportPlayResult() {
        if (playState == null || adInfo == null) return;
        String adKey = adInfo.getAdKey();
        adKey = EncodeUtil.encode(adKey);
        int progress = playState.progress;
        String wid = "" + progress;//加个空串做类型转化
        StringBuffer params = new StringBuffer();
        String isComplete;
        if (playState.isClosedByUser) {
            isComplete = "3";
        } else if (playState.playStatus == PLAYSTATUS.PLAYED) {
            isComplete = "1";
        } else {
            isComplete = "2";
            String msg2Result = "3";
            if (playState.playStatus == PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS) {
                msg2Result = "1";//文件不存在
            } else if (playState.playStatus == PLAYSTATUS.PLAYFAILED_FILE_ERROR) {
                msg2Result = "2";//文件错误无法播放
            }
            // The msg2 part comes first, which is why an "&" is added before type. Example for a
            // missing file: "&msg2=1&type=2&msg1=<key>&msg3=0". For a finished video:
            // "type=1&msg1=<key>&msg3=<progress>".
            params.append("&msg2=" + msg2Result);
        }
        if (params.length() > 0) {
            params.append("&");
        }
        params.append("type=").append(isComplete).append("&msg1=").append(adKey).append("&msg3=" + wid);
        Logger.debug(TAG, "even：" + 1004707 + params.toString());
        Statistics.report(1004707, params.toString());
    }
}
