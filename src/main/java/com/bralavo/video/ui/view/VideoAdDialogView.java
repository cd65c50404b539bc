/*
 * Binds one campaign's image, icon, title, rating, description and call-to-action text to views
 * looked up in a layout the caller supplies, and routes clicks on them to a PlayerCallback.
 * initView(view) must run before initData, because initData uses the title, rating, body and
 * download views without null checks. initData starts asynchronous banner and icon loads through
 * ImageLoader and tags each image view with the URL it expects, so that a result for any other URL
 * is dropped. Clicks and close taps go through clickADView and closeADView, which post to the main
 * looper before calling the callback. startClickButton and endClickButton lock and unlock the
 * download button around a click.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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

public class VideoAdDialogView extends RelativeLayout {

	private final static String TAG = "VideoAdDialogView";
	
	/**
	 * Only replaced when initData receives a non-null callback, so a later null argument keeps the
	 * earlier listener.
	 */
	PlayerCallback adListener;

	/**
	 * Set to this view in initView; initData makes it the click target when the layout has no
	 * banner image.
	 */
	RelativeLayout rootLayout;
	RecycleImageView closeIcon;
	RecycleImageView bannerImage;
	RecycleImageView iconImage;
	TextView titleText;
	TextView bodyText;
	AppRatingView ratingView;
	Button downloadButton;
	LoadingView loadingView;

	/**
	 * Target for the banner bitmap in the landscape branch of the banner callback; every use is
	 * null-checked.
	 */
	RelativeLayout backgroundLayout;
	LinearLayout iconBottomLayout;
	RelativeLayout contentLayout;

	CampaignInfo adInfo;

	/**
	 * Chooses, in the banner load callback, between showing the bitmap inside bannerImage (false)
	 * and using it as the background of backgroundLayout (true).
	 */
	private boolean isLandscape;

	/**
	 * Bound to the main looper, so runnables posted from any thread touch views on the UI thread;
	 * handleMessage adds nothing, and only post() is used.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public VideoAdDialogView(Context context) {
		super(context);
	}

	/**
	 * 显示大图和关闭按钮
	 */
	public void showBigPic(){
		if(bannerImage!=null){
			bannerImage.setVisibility(View.VISIBLE);
		}
		if(closeIcon!=null){
			closeIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setGoneClose(){
		if(closeIcon!=null){
			closeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化资源
	 * 
	 */
	public void initView(View view) {
		rootLayout = this;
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
		iconBottomLayout = (LinearLayout) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_icon_Bottom", "id"));
		contentLayout = (RelativeLayout) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_content_view", "id"));
		loadingView = (LoadingView) view.findViewById(NetworkUtil
				.getResourceId(getContext(), "bralavo_video_loading_view", "id"));
		
		ratingView.setStarNum(5, 12);

		// Rounded button background with a 20dp corner radius; initData replaces it with the same
		// radius when the config supplies its own color.
		int pix = NetworkUtil.dipToPx(getContext(), 20.0F);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(getContext().getResources().getColor(NetworkUtil.getResourceId(getContext(), "bralavo_videoad_button_bg_color", "color")));
		gd.setCornerRadius(pix);
		downloadButton.setBackgroundDrawable(gd);
		
		int screenWidth = DisplayUtil.getScreenWidth(getContext());
		// Banner width is 45/64 of the screen width; multiplying before dividing keeps integer
		// precision, e.g. 1080 * 45 / 64 = 759.
		int adW=screenWidth * 45/64;
		RelativeLayout.LayoutParams bIP = bannerImage != null ? (RelativeLayout.LayoutParams) bannerImage.getLayoutParams() : null;
		if(bIP != null && bannerImage != null){
			bIP.width=adW;
			bannerImage.setLayoutParams(bIP);
		}
		
	}

	/**
	 * 绑定数据，及点击事件
	 */
	public boolean initData(CampaignInfo inInfo, String unitId, VideoConfig inConfig,
			int width, int height, PlayerCallback inCallback) {
		Logger.debug(TAG, "initData........");
		if (inInfo == null) {
			return false;
		}
		if (inCallback != null) {
			this.adListener = inCallback;
		}

		adInfo = inInfo;
		
		if (iconBottomLayout != null) {
			ViewGroup.LayoutParams params = iconBottomLayout.getLayoutParams();
			params.width = width;
			iconBottomLayout.setLayoutParams(params);
		} else {
			if (contentLayout != null) {
				ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
				params.width = width;
				contentLayout.setLayoutParams(params);
			}
		}

		// The tag records which URL this view is waiting for; clearing the drawable and setting
		// the placeholder color keeps a previous campaign's image from showing during the load.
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
				public final void onSuccessLoad(final Bitmap bitmap,
						String loadedUrl) {
					try {
						// The load is skipped when the view has since been tagged with another
						// URL. Any exception here, such as from a null tag, is swallowed and
						// leaves the view unchanged.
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
							} else {
								bannerImage.setVisibility(GONE);

								if (backgroundLayout != null) {
									if(bitmap != null && !bitmap.isRecycled()){
										backgroundLayout
												.setBackgroundDrawable(new BitmapDrawable(
														bitmap));
									} else {
										backgroundLayout
												.setBackgroundColor(getResources()
														.getColor(
																NetworkUtil.getResourceId(
																		getContext(),
																		"bralavo_videoad_button_bg_color_def",
																		"color")));
									}
								}
							}

							// Runs after both the portrait and the landscape branch, so the hidden
							// banner still gets the width and height given to initData.
							RelativeLayout.LayoutParams bIP = (RelativeLayout.LayoutParams) bannerImage
									.getLayoutParams();
							if (bIP != null) {
								bIP.width = width;
								bIP.height = height;
								bannerImage.setLayoutParams(bIP);
							}
						}
					} catch (Exception e) {
						
					}
				}
			};

			// Started after the tag is set, so the comparison in the callback sees the current
			// URL.
			ImageLoader.getInstance(getContext()).load(
					adInfo.getImageUrl(), bannerImageListener);

			bannerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View arg0) {
					clickADView();
				}
			});
		} else {
			// With no banner view, taps anywhere on this layout count as an ad click.
			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View arg0) {
					clickADView();
				}
			});
		}
		if (iconImage != null) {
			// Tagged with the icon URL for the same stale-result check the banner uses.
			iconImage.setTag(adInfo.getIconUrl());
			iconImage.setImageDrawable(null);
			iconImage.setBackgroundColor(getResources().getColor(
					NetworkUtil.getResourceId(getContext(), "bralavo_videoad_icon_bg", "color")));

			ImageLoadListener listener = new ImageLoadListener() {
				@Override
				public final void onFailedLoad(String failString, String id) {
				}

				@Override
				public final void onSuccessLoad(Bitmap bitmap, String id) {
					try {
						if (((String) iconImage.getTag()).equals(id)) {
							if (bitmap != null && !bitmap.isRecycled()) {
								iconImage.setImageBitmap(bitmap);
							} else {
								iconImage.setBackgroundColor(getResources()
										.getColor(
												NetworkUtil.getResourceId(
														getContext(),
														"bralavo_videoad_icon_bg",
														"color")));
								// Returning here keeps the placeholder color when the bitmap is
								// missing or recycled, instead of making the background
								// transparent.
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
			iconImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View arg0) {
					clickADView();
				}
			});
		}

		// These four views must exist in the layout given to initView, because they are used
		// without null checks.
		titleText.setText(adInfo.getTitle());
		ratingView.setRating((int) adInfo.getRating());
		bodyText.setText(adInfo.getBody());
		downloadButton.setText(adInfo.getCta());

		// Config colors are resource ids, and 0 or less means unset, so the initView background
		// stays.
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
	 * Disables the download button and shows the loading view on the main thread; endClickButton
	 * must follow to make the button clickable again.
	 */
	public void startClickButton(){
		if(mainHandler != null){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					downloadButton.setClickable(false);
					loadingView.clearAnimation();
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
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
	 * adListener is checked again inside the runnable because the runnable runs later on the main
	 * thread.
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
	 * Clicks from the banner, icon, button or whole view all land here and reach onAdClicked on
	 * the main thread.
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
