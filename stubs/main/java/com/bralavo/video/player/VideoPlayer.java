/* Stand-in for the ad SDK's VideoPlayer (not available): a MediaPlayer wrapper reporting to a PlayerCallback (start, progress each second, completion, errors, close and sound buttons). */
package com.bralavo.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class VideoPlayer {
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private PlayerCallback callback;
    private ProgressBar progressBar;
    private TextView countdownView;
    private boolean autoPlay = true;
    private boolean prepared;
    private boolean completed;
    private boolean mute;
    private String url;
    private int position;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            MediaPlayer mp = mediaPlayer;
            if (mp == null || !prepared || completed) {
                return;
            }
            try {
                int cur = mp.getCurrentPosition();
                int total = mp.getDuration();
                position = cur;
                if (countdownView != null) {
                    countdownView.setText(String.valueOf(Math.max(0, (total - cur) / 1000)));
                }
                if (callback != null) {
                    callback.onPlayProgress(cur, total);
                }
            } catch (Exception e) {
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * VideoADActivity's values arrive here (through PlayerView.initVFPData) as canCloseEarly and
     * isSilent: the close button shows only when the ad may be closed early, and a silent ad starts
     * muted.
     */
    public void setup(Context context, ProgressBar progressBar, TextView countdownView, ImageView closeButton,
            ImageView soundButton, boolean canClose, boolean silent, PlayerCallback callback) {
        this.progressBar = progressBar;
        this.countdownView = countdownView;
        this.mute = silent;
        this.callback = callback;
        if (closeButton != null) {
            final ImageView close = closeButton;
            final int visibility = canClose ? View.VISIBLE : View.GONE;
            // setup may run on a worker thread; views change on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    close.setVisibility(visibility);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoPlayer.this.callback != null) {
                        VideoPlayer.this.callback.onPlayClose();
                    }
                }
            });
        }
        if (soundButton != null) {
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mute = !mute;
                    if (mediaPlayer != null) {
                        float volume = mute ? 0f : 1f;
                        mediaPlayer.setVolume(volume, volume);
                    }
                    if (VideoPlayer.this.callback != null) {
                        VideoPlayer.this.callback.onSoundStat(mute);
                    }
                }
            });
        }
    }

    public void play(String url, final int startPosition) {
        this.url = url;
        release();
        prepared = false;
        completed = false;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        try {
            mp.setDataSource(url);
        } catch (Exception e) {
            if (callback != null) {
                callback.onPlaySetDataSourceError(String.valueOf(e.getMessage()));
            }
            return;
        }
        if (holder != null) {
            mp.setDisplay(holder);
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                prepared = true;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                }
                if (mute) {
                    player.setVolume(0f, 0f);
                }
                if (autoPlay) {
                    player.start();
                    if (callback != null) {
                        callback.onPlayStarted(player.getDuration());
                    }
                    handler.removeCallbacks(progressTick);
                    handler.post(progressTick);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                completed = true;
                handler.removeCallbacks(progressTick);
                if (callback != null) {
                    callback.onPlayCompleted();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                handler.removeCallbacks(progressTick);
                if (callback != null) {
                    callback.onPlayError("what=" + what + " extra=" + extra);
                }
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (callback != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        callback.OnBufferingStart("buffering");
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        callback.OnBufferingEnd();
                    }
                }
                return false;
            }
        });
        mp.prepareAsync();
    }

    /** The host was paused: playback pauses where it is. */
    public void onHostPause() {
        pause();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getCurrentPosition() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && prepared) {
            try {
                position = mp.getCurrentPosition();
            } catch (Exception e) {
            }
        }
        return position;
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /** Prepares the same video again, going on from the last position. */
    public void prepare() {
        if (url != null) {
            int pos = getCurrentPosition();
            play(url, pos);
        }
    }

    public void resume() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && prepared && !completed) {
            mp.start();
            handler.removeCallbacks(progressTick);
            handler.post(progressTick);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void pause() {
        MediaPlayer mp = mediaPlayer;
        handler.removeCallbacks(progressTick);
        if (mp != null && prepared) {
            try {
                if (mp.isPlaying()) {
                    position = mp.getCurrentPosition();
                    mp.pause();
                }
            } catch (Exception e) {
            }
        }
    }

    public void release() {
        handler.removeCallbacks(progressTick);
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
            }
        }
    }
}
