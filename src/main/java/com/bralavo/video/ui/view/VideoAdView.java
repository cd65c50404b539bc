/*
 * Inflates its own full-screen ad layout, fills it with one campaign's data and sends clicks and
 * close taps to a PlayerCallback. initData calls initView itself, and initView records the screen
 * orientation at that moment. In portrait the banner is shown scaled to the full screen width; in
 * landscape the bitmap becomes the background of the base layout and the bottom bar turns
 * translucent. Banner and icon bitmaps load asynchronously through ImageLoader and are applied
 * only when the loaded URL matches the URL stored in the view's tag. Callbacks and the button's
 * loading state are posted to the main looper.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.image.loader.ImageLoader;
import com.bralavo.video.cache.image.loader.ImageLoadListener;
import com.bralavo.video.player.PlayerCallback;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.setting.SettingManager;
import com.ralnorio.common.utils.DisplayUtil;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;

public class VideoAdView extends RelativeLayout {

	private final static String TAG = "VideoAdView";
	
	PlayerCallback adListener;

	RecycleImageView closeIcon;
	RecycleImageView bannerImage;
	RecycleImageView iconImage;
	TextView titleText;
	TextView bodyText;
	AppRatingView ratingView;
	Button downloadButton;
	LoadingView loadingView;

	/**
	 * Looked up only in landscape, so it is null in portrait, and the banner callback null-checks
	 * it.
	 */
	RelativeLayout adBaseLayout;

	CampaignInfo adInfo;

	/**
	 * Captured in initView; the banner callback uses this value even if the device rotates before
	 * the bitmap arrives.
	 */
	private boolean isLandscape;

	/**
	 * Main-looper handler, so posted runnables run on the UI thread whatever thread calls the
	 * public methods.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public VideoAdView(Context context) {
		super(context);
	}

	/**
	 * 初始化资源
	 * 
	 */
	public void initView() {
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		int resId = NetworkUtil.getResourceId(getContext(), "bralavo_video_fullscreen", "layout");
		View view = LayoutInflater.from(getContext()).inflate(resId, null);
		if(null == view){
			return;
		}
		// ColorDrawable(0) is a fully transparent color, so only the inflated child draws.
		this.setBackgroundDrawable(new ColorDrawable(0));
		closeIcon = (RecycleImageView) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_icon_close", "id"));
		bannerImage = (RecycleImageView) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_app_banner", "id"));
		iconImage = (RecycleImageView) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_app_icon", "id"));
		titleText = (TextView) view.findViewById(NetworkUtil.getResourceId(
				getContext(), "bralavo_video_app_name", "id"));
		ratingView = (AppRatingView) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_app_rating", "id"));
		bodyText = (TextView) view.findViewById(NetworkUtil.getResourceId(
				getContext(), "bralavo_video_app_desc", "id"));
		downloadButton = (Button) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_download", "id"));
		loadingView = (LoadingView) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_loading_view", "id"));
		
		ratingView.setStarNum(5, 12);

		// Portrait branch: button background, banner width, and room for the navigation bar.
		if(!isLandscape)
		{
			int pix = NetworkUtil.dipToPx(getContext(), 20.0F);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(getContext().getResources().getColor(NetworkUtil.getResourceId(getContext(), "bralavo_videoad_button_bg_color", "color")));
			gd.setCornerRadius(pix);
			downloadButton.setBackgroundDrawable(gd);
			
			int screenWidth = DisplayUtil.getScreenWidth(getContext());
			// 45/64 of the screen width; for a 1080 px screen, 1080 * 45 / 64 = 759.
			int adW=screenWidth * 45/64;
			RelativeLayout.LayoutParams bIP = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
			if(bIP != null && bannerImage != null){
				bIP.width=adW;
				bannerImage.setLayoutParams(bIP);
			}
			// keep the download button above the navigation bar
			if(DisplayUtil.getNavigationBarHeight(getContext()) > 0)
			{
				RelativeLayout.LayoutParams bIP1 = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
				// Adds to the layout's existing margin; e.g. a 16 px margin and a 126 px bar give
				// 142 px.
				bIP1.bottomMargin+=DisplayUtil.getNavigationBarHeight(getContext());
				downloadButton.setLayoutParams(bIP1);
			}
		}
		else
		{
			LinearLayout id_icon_Bottom = (LinearLayout) view.findViewById(NetworkUtil.getResourceId(getContext(), "bralavo_video_icon_Bottom", "id"));
			if(id_icon_Bottom != null)
			{
				// Alpha 150 out of 255 leaves the bottom bar about 59% opaque, so the background
				// image shows through.
				id_icon_Bottom.getBackground().setAlpha(150);
			}
			adBaseLayout = (RelativeLayout) view.findViewById(NetworkUtil.getResourceId(getContext(), "bralavo_video_ad_base", "id"));
		}
		
		// Runs for both orientations and replaces the portrait drawable with an identical one, so
		// the button looks the same either way.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(getContext().getResources().getColor(NetworkUtil.getResourceId(getContext(), "bralavo_videoad_button_bg_color", "color")));
		gd.setCornerRadius(NetworkUtil.dipToPx(getContext(), 20.0F));
		downloadButton.setBackgroundDrawable(gd);

		// The inflated layout fills this view; before this line its views are found but not yet
		// shown.
		addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	/**
	 * 绑定数据，及点击事件
	 */
	public boolean initData(CampaignInfo inInfo, String unitId, VideoConfig inConfig,  PlayerCallback inCallback) {

		if (inInfo == null) {
			return false;
		}
		// A failure inside initView is printed and binding continues with whichever fields were
		// already assigned.
		try{
			initView();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (inCallback != null) {
			this.adListener = inCallback;
		}

		adInfo = inInfo;
		
		if (bannerImage != null) {
			bannerImage.setTag(adInfo.getImageUrl());
			bannerImage.setImageDrawable(null);
			bannerImage.setBackgroundColor(getResources().getColor(
					NetworkUtil.getResourceId(getContext(), "bralavo_videoad_icon_bg", "color")));

			bannerImage.setVisibility(GONE);

			ImageLoadListener bannerImageListener = new ImageLoadListener() {
				@Override
				public final void onFailedLoad(String failString, final String id) {

				}

				@Override
				public final void onSuccessLoad(Bitmap bitmap, String loadedUrl) {
					try {
						// Only the most recent URL tagged on the banner is applied; any exception
						// in this callback is swallowed.
						if (((String) bannerImage.getTag()).equals(loadedUrl)) {
							if (!isLandscape) {
								if (bitmap != null && !bitmap.isRecycled()) {
									bannerImage.setImageBitmap(bitmap);
								} else {
									bannerImage
											.setBackgroundColor(getResources()
													.getColor(
															NetworkUtil.getResourceId(
																	getContext(),
																	"bralavo_videoad_icon_bg",
																	"color")));
								}
								bannerImage.setVisibility(VISIBLE);
								
								// The banner keeps the bitmap's aspect ratio at full screen width:
								// a 640x360 bitmap on a 1080 px screen gives 360 * 1080 / 640 =
								// 607 px in integer math.
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								int screenWidth = DisplayUtil.getScreenWidth(getContext());
								int dstHeight = height * screenWidth / width;
								
								RelativeLayout.LayoutParams bIP = (RelativeLayout.LayoutParams) bannerImage
										.getLayoutParams();
								if (bIP != null) {
									bIP.width = screenWidth;
									bIP.height = dstHeight;
									bannerImage.setLayoutParams(bIP);
								}
							} else {
								// In landscape the banner view stays hidden and the bitmap fills
								// the base layout instead, or a default color is used when the
								// bitmap is missing or recycled.
								bannerImage.setVisibility(GONE);

								if (adBaseLayout != null) {
									if(bitmap != null && !bitmap.isRecycled()){
										adBaseLayout
												.setBackgroundDrawable(new BitmapDrawable(
														bitmap));
									} else {
										adBaseLayout
												.setBackgroundColor(getResources()
														.getColor(
																NetworkUtil.getResourceId(
																		getContext(),
																		"bralavo_videoad_button_bg_color_def",
																		"color")));
									}
								}
							}
						}
					} catch (Exception e) {
						
					}
				}
			};

			// Started after the tag is set, so the callback compares against the current URL.
			ImageLoader.getInstance(getContext()).load(
					adInfo.getImageUrl(), bannerImageListener);
		}
		if (iconImage != null) {
			iconImage.setTag(adInfo.getIconUrl());
			iconImage.setImageDrawable(null);
			iconImage.setBackgroundColor(getResources().getColor(
					NetworkUtil.getResourceId(getContext(), "bralavo_videoad_icon_bg", "color")));

			ImageLoadListener listener = new ImageLoadListener() {
				@Override
				public final void onFailedLoad(String failString, String id) {
				}

				@Override
				public final void onSuccessLoad(Bitmap bitmap, String loadedUrl) {
					try {
						if (((String) iconImage.getTag()).equals(loadedUrl)) {
							if (bitmap != null && !bitmap.isRecycled()) {
								iconImage.setImageBitmap(bitmap);
							} else {
								iconImage.setBackgroundColor(getResources()
										.getColor(
												NetworkUtil.getResourceId(
														getContext(),
														"bralavo_videoad_icon_bg",
														"color")));
								// Keeps the placeholder color when the bitmap is missing or
								// recycled, skipping the transparent background below.
								return;
							}
						}
						// A bitmap for an older URL is ignored, but the background is still made transparent.
						iconImage.setBackgroundColor(getResources()
								.getColor(
										NetworkUtil.getResourceId(
												getContext(),
												"bralavo_videoad_component_transparent",
												"color")));
					} catch (Exception e) {
						
					}
				}
			};

			ImageLoader.getInstance(getContext()).load(
					adInfo.getIconUrl(), listener);
		}

		// These views come from initView and are used without null checks.
		titleText.setText(adInfo.getTitle());
		ratingView.setRating((int) adInfo.getRating());
		bodyText.setText(adInfo.getBody());
		downloadButton.setText(adInfo.getCta());

		// Config colors are resource ids; only values above 0 override the default set in
		// initView.
		if (inConfig != null && inConfig.getButtonBgColor() > 0) {
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(getContext().getResources().getColor(inConfig.getButtonBgColor()));
			myGrad.setCornerRadius(NetworkUtil.dipToPx(getContext(), 20.0F));
			downloadButton.setBackgroundDrawable(myGrad);
		}
		if (inConfig != null && inConfig.getButtonTextColor() > 0) {
			downloadButton.setTextColor(getContext().getResources().getColor(inConfig.getButtonTextColor()));
		}

		if (closeIcon != null) {
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View arg0) {
					Logger.info(TAG, "click close view !");
					closeADView();
				}
			});
		}

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				clickADView();
			}
		});
		
		// the unit setting decides whether the whole view reacts to clicks
		if (SettingManager.getInstance(getContext()).getUnitSetting(unitId, 94).getWholeViewClick() != 0) {
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickADView();
				}
			});
		}
		Logger.info(TAG, "show video view success!!");
		return true;
	}

	/**
	 * Runs on the main thread: locks the download button and shows an animated loading view until
	 * endClickButton is called.
	 */
	public void startClickButton(){
		if(mainHandler != null){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadButton.setClickable(false);
					loadingView.startAnimation();
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Undoes startClickButton: the button accepts clicks again and the loading view is stopped and
	 * removed from layout.
	 */
	public void endClickButton(){
		if(mainHandler != null){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadButton.setClickable(true);
					loadingView.clearAnimation();
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * adListener is checked again inside the posted runnable, which runs later on the main thread.
	 */
	public void closeADView() {
		Logger.info(TAG, "closeADView ...");
		if (adListener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) {
						adListener.closeADView();
					}
				}
			});
		}
	}

	/**
	 * The download button and, when the unit setting allows, the whole view route here, and
	 * onAdClicked runs on the main thread.
	 */
	public void clickADView() {
		Logger.info(TAG, "clickADView ...");
		if (adListener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) {
						adListener.onAdClicked();
					}
				}
			});
		}
	}
}
