/*
 * Hosts a SurfaceView and drives a VideoPlayer through setup, play, pause and resume for a cached
 * campaign video. initVFPData checks the cached video on a TaskExecutor thread, sets up the player
 * and reports the outcome to the PlayerCallback through runnables posted via SdkConfig; playVideo
 * does nothing until that setup has succeeded. The host's onPause and onResume calls and the
 * surface callbacks share the surfaceWaiting, surfaceDestroyed and stopped flags, so playback
 * restarts either from onResume, when the surface is already usable, or from surfaceChanged, when
 * the surface comes back.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.video.cache.VideoAdManager;
import com.bralavo.video.cache.model.CachedVideo;
import com.bralavo.video.player.PlayerCallback;
import com.bralavo.video.player.VideoPlayer;
import com.ralnorio.common.core.SdkConfig;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;
import com.ralnorio.common.utils.thread.TaskExecutor;

import java.io.File;

public class PlayerView extends LinearLayout {

	private static final String TAG = "PlayerView";
	private LinearLayout container;
	private VideoPlayer player;
	private SurfaceHolder surfaceHolder;
	/**
	 * Stays true until the first surfaceCreated; while it is true, onResume neither starts nor
	 * resumes playback.
	 */
	private boolean surfaceWaiting = true;
	/**
	 * Set only by initVFPData, once the video source has passed every check and the player is set
	 * up; playVideo refuses to run while it is false.
	 */
	private boolean initialized = false;
	private boolean surfaceDestroyed = false;//surface当前是否被销毁了
	private boolean stopped = false;//播放stop状态
	/**
	 * Replaced on each initVFPData call; the posted runnables read this field when they run, not
	 * the argument they were created with.
	 */
	PlayerCallback listener;
	private String playUrl;

	private ProgressBar progressBar;
	private TextView countdownView;
	private ImageView closeButton;
	private ImageView soundCloseButton;

	public PlayerView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		try {
			int playerlayout = NetworkUtil.getResId(getContext(), "bralavo_video_common_player_view", "layout");
			View v = LayoutInflater.from(getContext()).inflate(playerlayout, null);
			if (v != null) {
				container = (LinearLayout) v
						.findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_playercommon_ll_sur_container", "id"));
				progressBar = (ProgressBar) v.findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_progressBar", "id"));
				countdownView = (TextView) v.findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_adcountDwon", "id"));
				closeButton = (ImageView) v.findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_adclose", "id"));
				soundCloseButton = (ImageView) v.findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_adsoundclose", "id"));

				
				this.addSurfaceView();
				addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Created even when inflation returned null; an exception before this line leaves
			// player null, which playVideo, onPause and the getters check for.
			player = new VideoPlayer();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void addSurfaceView(){
		try{
			 Logger.info(TAG, "addSurfaceView");
			 SurfaceView sv = new SurfaceView(getContext());
			 surfaceHolder = sv.getHolder();
			 surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			 surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			 surfaceHolder.setKeepScreenOn(true);
			 surfaceHolder.addCallback(new SurfaceCallback());
			 container.addView(sv, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		 } catch (Exception e) {
	     }
	}
	
	public void setGoneCloseButton(){
		closeButton.setVisibility(GONE);
	}

	/**
	 * 初始化数据在异步线程
	 */
	public void initVFPData(final CampaignInfo info, final String videoResolution, final boolean autoplay, final boolean isShowBufferTimeoutView, final PlayerCallback listener) {
		this.listener = listener;
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Each check that fails posts exactly one callback and stops: null info and an
				// empty play URL report onInitCallBack(false), while a missing cached video or a
				// missing local file report onPlaySetDataSourceError.
				if (info == null) {
					SdkConfig.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (PlayerView.this.listener != null) {
								PlayerView.this.listener.onInitCallBack(false);
							}
						}
					});
					return;
				}

				CachedVideo url = VideoAdManager.getInstance(getContext()).getCachedVideo(info.getPackageName());
				if(url==null){
					SdkConfig.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (PlayerView.this.listener != null)
								PlayerView.this.listener.onPlaySetDataSourceError("Video not exists");
						}
					});
					return;
				}
				String playUrl = url.getPlayUrl();
				if (TextUtils.isEmpty(url.getPlayUrl())) {
					Logger.info(TAG, "playUrl==null");
					SdkConfig.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (PlayerView.this.listener != null) {
								PlayerView.this.listener.onInitCallBack(false);
							}
						}
					});
					return;
				}
				// A URL containing "http" anywhere, in any case, is taken as remote and not
				// checked; any other value must name an existing file, so an absent path such as
				// /sdcard/v.mp4 fails here.
				if (playUrl.toLowerCase().indexOf("http") < 0 && (!(new File(playUrl)).exists())) {
					SdkConfig.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (PlayerView.this.listener != null)
								PlayerView.this.listener.onPlaySetDataSourceError("Video not exists");
						}
					});
					return;
				}

				PlayerView.this.playUrl = playUrl;
				PlayerView.this.player.setup(getContext(),progressBar,countdownView,closeButton,soundCloseButton, autoplay, isShowBufferTimeoutView, listener);
				initialized = true;

				if (videoResolution != null) {
					try {
						// A value like "1280X720" lowercases to "1280x720" and splits into 1280
						// and 720 for the surface's fixed size; values not splitting into exactly
						// two parts are skipped, and non-numeric parts throw and are ignored.
						String[] temp = videoResolution.toLowerCase().split("x");
						if (temp.length == 2) {
							final int w = Integer.parseInt(temp[0]);
							final int h = Integer.parseInt(temp[1]);
							SdkConfig.getInstance().post(new Runnable() {
								@Override
								public void run() {
									PlayerView.this.setVideoLayout(w, h);
								}
							});
						}
					} catch (Exception e) {}
				}

				SdkConfig.getInstance().post(new Runnable() {
					@Override
					public void run() {
						if (PlayerView.this.listener != null)
							PlayerView.this.listener.onInitCallBack(true);
					}
				});

			}
		});
	}

	public void setVideoLayout(int w, int h) {
		Logger.debug(TAG, "----" + w + "x" + h);
		if (surfaceHolder != null)
			surfaceHolder.setFixedSize(w, h);
	}

	/**
	 * Passes curTime straight to player.play along with the URL stored by initVFPData; any
	 * Throwable is logged rather than rethrown.
	 */
	public void playVideo(final int curTime) {

		try {
			if (player == null) {
				Logger.info(TAG, "player init error 播放失败");
				return;
			}
			if (!initialized) {
				Logger.info(TAG, "vfp init failed 播放失败");
				return;
			}
			player.play(playUrl, curTime);
			
		} catch (Throwable e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	public void playVideo() {
		this.playVideo(0);
	}


	/**
	 * 宿主界面暂停时调用，暂停播放并回调当前进度
	 */
	public void onPause() {

		// The two steps sit in separate try blocks, so a failure in onHostPause still lets
		// autoplay turn off and the pause position reach the listener.
		try {
			if (player != null) {
				player.onHostPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (player != null) {
				player.setAutoPlay(false);
				//暂停播放，回调当前进度
				if (listener != null)
					listener.onPalyPause(player.getCurrentPosition());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 恢复播放：API 24 及以上重新准备播放器，否则直接继续播放
	 */
	private void resumePlayback() {
		if(Build.VERSION.SDK_INT >= 24){
			try {
				if (player != null) {
					player.showLoading();
					player.prepare();
					progressBar.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				if (player != null) player.resume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 宿主界面恢复时调用，回调当前进度并在 surface 可用时继续播放
	 */
	public void onResume() {
		try {
			// Autoplay is turned back on and the position reported before the surface checks, so
			// the listener hears onPalyResume even when the restart itself is left to
			// surfaceChanged.
			player.setAutoPlay(true);
			if (listener != null)
				listener.onPalyResume(player.getCurrentPosition());
			// Restarts here only when the surface already exists and was not torn down; a prepared
			// player resumes, an unprepared one plays from 0.
			if (player != null && surfaceWaiting == false && !surfaceDestroyed && !stopped) {
				Logger.info(TAG, "onresume========");
				if (player.isPrepared()) {
					resumePlayback();
				} else {
					playVideo(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (player != null) player.release();
		} catch (Throwable e) {}
	}
	
	public int getCurPosition(){
		if(player != null){
			return player.getCurrentPosition();
		}
		return 0;
	}

	public boolean isComplete() {
		if (player != null)
			return player.isCompleted();
		return false;
	}


	/**
	 * Keeps the player bound to the current surface and records surface loss, so playback can
	 * restart once the surface returns.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				 Logger.info(TAG, "surfaceCreated");
					if (player != null && holder != null) {
						surfaceHolder = holder;
						player.setDisplay(surfaceHolder);
					}
					surfaceWaiting = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			try {
				 Logger.info(TAG, "surfaceDestroyed ");
				// surfaceCreated does not clear this flag, so an onResume arriving between
				// creation and surfaceChanged leaves the restart to surfaceChanged.
				surfaceDestroyed = true;
				player.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
			try {
				 Logger.info(TAG, "surfaceChanged");
				// Acts only on a surface that came back after being destroyed; the first
				// surfaceChanged after the initial creation finds the flag false and just clears
				// it.
				if(surfaceDestroyed&&!stopped){
					if (player.isPrepared()) {
						 Logger.info(TAG, "surfaceChanged  start====");
						resumePlayback();
					} else {
						 Logger.info(TAG, "surfaceChanged  PLAY====");
						playVideo(0);
					}
				}
				surfaceDestroyed = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
