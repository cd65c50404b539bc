/*
 * A banner ad view that builds its own children in code. load() asks a CampaignAdLoader for ads,
 * and adCallbackListener stores the first returned ad, builds the children once and fills them.
 * Both the load callback and onAttachedToWindow call refreshAdData, which does visible work only
 * while the view is attached, so whichever of the two comes last fills the banner. refreshAdData
 * merges the optional BannerConfig with resource defaults, starts the icon download and hands the
 * ad and this view to an AdViewManager for impression reporting and click wiring. Detaching
 * destroys the children and unbinds clicks, so a later attach rebuilds the children but hides the
 * view until a new ad loads.
 */
package com.bralavo.componentad.banner.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.componentad.campaign.AdViewManager;
import com.bralavo.componentad.campaign.CampaignAdLoader;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.LoadingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.ralnorio.common.config.DataLevelChecker;
import com.ralnorio.common.config.SdkConfig;
import com.ralnorio.common.config.StrategyConst;
import com.ralnorio.common.utils.Logger;
import com.ralnorio.common.utils.NetworkUtil;

import java.util.List;

public class BannerAdView extends RelativeLayout {

    /**
     * The ad being shown, taken as the first of the last loaded list; destroy clears it, which
     * makes the next refresh hide the view.
     */
    private Ad mAd;
    /**
     * Created on the first successful refresh and kept across refreshes; it reports impressions
     * and routes click events back to adCallbackListener.
     */
    private AdViewManager mAdViewManager;

    private TextView mDownloadBtn;
    private AppRatingView mRatingView;
    private TextView mAdDescView;
    private RecycleImageView mAdIcon;
    private TextView mAdTitle;
    private RecycleImageView mAdChoice;
    private RecycleImageView mCloseView;
    private Context mContext;

    /**
     * Overlay laid over the banner while a click is being handled; it is hidden on every refresh
     * and shown only between onAdClickStart and onAdClickEnd.
     */
    private RelativeLayout mLoadingLayout;
    private LoadingView mLoadingView;

    /**
     * Styling source; when null, refreshAdData creates one from resource defaults, and zero fields
     * in a caller's config are filled with defaults.
     */
    private BannerConfig mConfig;

    private String mPlacementId;

    private BannerAdListener mAdListener;

    /**
     * True once initView has added the children; destroy resets it so the next attach builds them
     * again.
     */
    private boolean isInit = false;
    /**
     * True between attach and detach; refreshAdData and the loading overlay act only while it is
     * set.
     */
    private boolean isShowed = false;
    /**
     * Blocks a second request while one is running; set in load and cleared only by the loader's
     * error or loaded callback.
     */
    private boolean isLoadingData = false;

    /**
     * Ad source handed to the loader; zero or below leaves the loader's own default.
     */
    private int mAdCategory;

    public String getPlacementId() {
        return mPlacementId;
    }

    public void setPlacementId(String mPlacementId) {
    }

    public void setAdCategory(int adCategory) {
        this.mAdCategory = adCategory;
    }

    public BannerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(BannerConfig config) {
        this.mConfig = config;
    }

    public void setAdListener(BannerAdListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Nothing is added to the view here; children appear only when initView runs on attach or
     * after a load.
     */
    public BannerAdView(Context context, String placementId) {
        super(context);
        this.mContext = context;
        this.mPlacementId = placementId;
    }

    /**
     * Reports code 3 when the SDK is not initialized or there is no context, and code 5 when the
     * data-level check refuses. Otherwise it starts one request, and a call made while a request
     * is running returns without any callback.
     */
    public void load() {
        if (SdkConfig.isInitialized() && mContext != null) {
            if (!DataLevelChecker.getInstance(mContext).isAllowed()) {
                if (mAdListener != null) {
                    mAdListener.onLoadError(5);
                }
                return;
            }
            if (isLoadingData) {
                return;
            }
            isLoadingData = true;
            // A fresh loader per request; its results and errors arrive on adCallbackListener.
            CampaignAdLoader loader = new CampaignAdLoader(mContext, mPlacementId);
            loader.setLoadListener(adCallbackListener);
            loader.setRequestType(2);
            if (mAdCategory > 0) {
                loader.setAdSource(mAdCategory);
            }
            loader.requestAds();
        } else {
            if (mAdListener != null) {
                mAdListener.onLoadError(3);
            }
        }
    }


    /**
     * Clearing isInit makes the next attach rebuild the children removed here, and clearing mAd
     * makes the next refresh hide the view.
     */
    public void destroy() {
        removeAllViews();
        if (null != mAdViewManager) {
            mAdViewManager.unbindAll();
        }
        mAd = null;
        isInit = false;
    }

    /**
     * Shared by the loader and the AdViewManager, so load results and click events from both
     * arrive here.
     */
    private AdListener adCallbackListener = new AdListener() {
        @Override
        public void onLoadError(AdError adError) {
            // Every loader error is passed on as code 1, whatever the AdError holds.
            if (mAdListener != null) {
                mAdListener.onLoadError(1);
            }
            isLoadingData = false;
        }

        @Override
        public void onAdLoaded(List<Ad> ads) {
            try {
                // Only the first ad is used; a null or empty list fires no banner callback but
                // still ends the loading state below.
                if (ads != null && ads.size() > 0) {
                    mAd = ads.get(0);
                    if (!isInit) {
                        // Must run before refreshAdData, which returns at once while isInit is
                        // false.
                        initView();
                    }
                    // While detached this only keeps the ad, and onAttachedToWindow fills the
                    // views later; onAdLoaded below fires in both cases.
                    refreshAdData();
                    if (mAdListener != null) {
                        mAdListener.onAdLoaded();
                    }
                }
            } catch (Exception e) {
            }
            // Reset after the try, so an exception while building or filling the views does not
            // block later load calls.
            isLoadingData = false;
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClickStart(Ad ad) {
            // A click can start before the overlay is built or after detach, so the overlay is
            // touched only when it exists and the view is attached.
            if (null != mLoadingView && isShowed) {
                mLoadingLayout.setVisibility(VISIBLE);
                mLoadingView.setVisibility(VISIBLE);
                mLoadingView.startAnimation();
            }
        }

        @Override
        public void onAdClickEnd(Ad ad) {
            // Ends the overlay started in onAdClickStart by stopping the animation and hiding both
            // the layout and the spinner.
            if (null != mLoadingView && isShowed) {
                mLoadingLayout.setVisibility(GONE);
                mLoadingView.clearAnimation();
                mLoadingView.setVisibility(GONE);
            }
        }

        @Override
        public void onAdfilled() {
        }
    };

    /**
     * isShowed is set before the refresh so refreshAdData does not return early; with no ad loaded
     * yet, the refresh hides the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShowed = true;
        if (!isInit) {
            try{
                initView();
            }catch (Exception e){
            }
        }
        try {
            refreshAdData();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // destroy clears the ad, so a banner attached again later shows nothing until load()
        // delivers a new ad.
        super.onDetachedFromWindow();
        destroy();
        isShowed = false;
    }

    /**
     * Lays out the banner with sizes from dimension resources looked up by name: ad-choice mark
     * top left, close button top right, icon on the left, call-to-action button on the right, a
     * vertical text column between them, and a loading overlay added last so it draws above the
     * rest.
     */
    private void initView() {
        isInit = true;
        mAdChoice = new RecycleImageView(mContext);
        mAdChoice.setImageResource(
                NetworkUtil.getResId(mContext, "bralavo_ad_icon_ad", "drawable"));
        LayoutParams adchoiceLp = new LayoutParams(mContext.getResources()
                .getDimensionPixelSize(NetworkUtil.getResId(mContext,
                        "bralavo_banner_adchoice_size", "dimen")),
                mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                        mContext, "bralavo_banner_adchoice_size", "dimen")));
        adchoiceLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adchoiceLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(mAdChoice, adchoiceLp);

        mCloseView = new RecycleImageView(mContext);
        mCloseView.setImageResource(
                NetworkUtil.getResId(mContext, "bralavo_banner_icon_close", "drawable"));
        LayoutParams closeviewLp = new LayoutParams(mContext.getResources()
                .getDimensionPixelSize(NetworkUtil.getResId(mContext,
                        "bralavo_banner_close_size", "dimen")),
                mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                        mContext, "bralavo_banner_close_size", "dimen")));
        closeviewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeviewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mCloseView, closeviewLp);
        // Close only notifies the listener; removing or hiding the banner is left to it.
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAdListener) {
                    mAdListener.onAdClose();
                }
            }
        });


        mAdIcon = new RecycleImageView(mContext);
        LayoutParams iconlLp = new LayoutParams(mContext.getResources()
                .getDimensionPixelSize(NetworkUtil.getResId(mContext,
                        "bralavo_banner_icon_width_height", "dimen")),
                mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                        mContext, "bralavo_banner_icon_width_height", "dimen")));
        iconlLp.topMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_top_bottom", "dimen"));
        iconlLp.bottomMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_top_bottom", "dimen"));
        iconlLp.rightMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_left_right", "dimen"));
        iconlLp.leftMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_left_right", "dimen"));
        addView(mAdIcon, iconlLp);
        mAdIcon.setBackgroundColor(mContext.getResources().getColor(
                NetworkUtil.getResId(mContext, "bralavo_banner_icon_bg", "color")));

        mDownloadBtn = new TextView(mContext);
        // Unit 0 is pixels, matching the pixel size read from the dimension resource.
        mDownloadBtn.setTextSize(0, mContext
                .getResources()
                .getDimensionPixelSize(
                        NetworkUtil.getResId(mContext,
                                "bralavo_banner_download_text_size", "dimen")));
        LayoutParams downloadLp = new LayoutParams(mContext.getResources()
                .getDimensionPixelSize(NetworkUtil.getResId(mContext,
                        "bralavo_banner_download_width", "dimen")),
                mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                        mContext, "bralavo_banner_download_height", "dimen")));
        downloadLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadLp.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadLp.rightMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_left_right", "dimen"));
        downloadLp.leftMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_left_right", "dimen"));
        addView(mDownloadBtn, downloadLp);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutLp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The column's left margin clears the icon and both its side margins; with a 48 px icon
        // and 8 px margins it is 48 + 8 * 2 = 64 px.
        layoutLp.leftMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_icon_width_height", "dimen"))
                + mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_left_right", "dimen")) * 2;
        // The right margin clears the button width plus both its side margins, so a long title
        // ellipsizes before it reaches the button.
        layoutLp.rightMargin = mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_download_width", "dimen"))
                + mContext.getResources().getDimensionPixelSize(NetworkUtil.getResId(
                mContext, "bralavo_banner_margin_left_right", "dimen")) * 2;
        addView(layout, layoutLp);

        mAdTitle = new TextView(mContext);
        mAdTitle.setTextSize(0, mContext.getResources().getDimensionPixelSize(
                NetworkUtil.getResId(mContext, "bralavo_banner_title_size", "dimen")));
        mAdTitle.setSingleLine();
        mAdTitle.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = NetworkUtil.dip2px(mContext, 3.0F);
        layout.addView(mAdTitle, titleLp);

        mRatingView = new AppRatingView(mContext);
        mRatingView.setStarNum(5, 7);
        LinearLayout.LayoutParams ratingLp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingLp.bottomMargin = NetworkUtil.dip2px(mContext, 3.0F);
        layout.addView(mRatingView, ratingLp);

        mAdDescView = new TextView(mContext);
        mAdDescView.setTextSize(0, mContext.getResources().getDimensionPixelSize(
                NetworkUtil.getResId(mContext, "bralavo_banner_desc_size", "dimen")));
        mAdDescView.setSingleLine();
        mAdDescView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(mAdDescView, descLp);

        mLoadingLayout = new RelativeLayout(mContext);
        // The overlay spans the full width and is as tall as the icon plus 10 dp, centred
        // vertically.
        LayoutParams loadingLp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources()
                        .getDimensionPixelSize(NetworkUtil.getResId(mContext,
                                "bralavo_banner_icon_width_height", "dimen"))
                        + NetworkUtil.dip2px(mContext, 10.0F));
        loadingLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mLoadingLayout, loadingLp);

        mLoadingView = new LoadingView(mContext);
        LayoutParams loadingviewLp = new LayoutParams(
                NetworkUtil.dip2px(mContext, 30.0F), NetworkUtil.dip2px(mContext, 30.0F));
        loadingviewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingLayout.addView(mLoadingView, loadingviewLp);
    }

    /**
     * Returns at once before initView has run, hides the view when there is no ad, and does
     * nothing while detached. Otherwise it applies styling, fills the text, starts the icon load,
     * registers the view with the AdViewManager and fires onAdShowed, once for each call that gets
     * past these checks.
     */
    private void refreshAdData() {
        if (!isInit) {
            return;
        }
        if (mAd == null) {
            setVisibility(GONE);
            return;
        }

        if (!isShowed) {
            return;
        }
        setVisibility(VISIBLE);

        // Without a caller config the ad-choice switch is set to 0 and the close switch to 1; both
        // are compared with StrategyConst.SWITCH_OFF below.
        if (null == mConfig) {
            mConfig = new BannerConfig();
            mConfig.setAdChoiceSwitch(0);
            mConfig.setAppNameColor(
                    NetworkUtil.getResId(mContext, "bralavo_banner_title_color", "color"));
            mConfig.setAppDescColor(
                    NetworkUtil.getResId(mContext, "bralavo_banner_desc_color", "color"));
            mConfig.setButtonBgColor(NetworkUtil.getResId(mContext,
                    "bralavo_banner_button_bg_color", "color"));
            mConfig.setButtonTextColor(NetworkUtil.getResId(mContext,
                    "bralavo_banner_button_text_color", "color"));
            mConfig.setCloseButtonSwitch(1);
            mConfig.setMainBackgroundRes(NetworkUtil.getResId(mContext,
                    "bralavo_banner_main_bg_selector", "drawable"));
        } else {
            // A field left at 0 counts as unset and gets the resource id looked up by name; the
            // two switches keep the caller's values. The config holds resource ids, not color
            // values, which getColor resolves further down.
            if (mConfig.getAppNameColor() == 0) {
                mConfig.setAppNameColor(
                        NetworkUtil.getResId(mContext, "bralavo_banner_title_color", "color"));
            }
            if (mConfig.getAppDescColor() == 0) {
                mConfig.setAppDescColor(
                        NetworkUtil.getResId(mContext, "bralavo_banner_desc_color", "color"));
            }
            if (mConfig.getButtonBgColor() == 0) {
                mConfig.setButtonBgColor(NetworkUtil.getResId(mContext,
                        "bralavo_banner_button_bg_color", "color"));
            }
            if (mConfig.getButtonTextColor() == 0) {
                mConfig.setButtonTextColor(NetworkUtil.getResId(mContext,
                        "bralavo_banner_button_text_color", "color"));
            }
            if (mConfig.getMainBackgroundRes() == 0) {
                mConfig.setMainBackgroundRes(NetworkUtil.getResId(mContext,
                        "bralavo_banner_main_bg_selector", "drawable"));
            }
        }
        setBackgroundResource(mConfig.getMainBackgroundRes());

        // These checks only hide views; both marks start visible from initView.
        if (mConfig.getAdChoiceSwitch() == StrategyConst.SWITCH_OFF) {
            Logger.info("banner", "choice switch off");
            mAdChoice.setVisibility(GONE);
        }
        if (mConfig.getCloseButtonSwitch() == StrategyConst.SWITCH_OFF) {
            Logger.info("banner", "close switch off");
            mCloseView.setVisibility(GONE);
        }

        // The tag lets a late image callback be ignored once another ad's icon is requested
        mAdIcon.setTag(mAd.getIconUrl());
        // Clearing first keeps the previous ad's icon off screen while the new one downloads.
        mAdIcon.setImageDrawable(null);
        final ImageLoadListener mImageListener = new ImageLoadListener() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                try {
                    String tag = (String) mAdIcon.getTag();
                    // A usable bitmap for the current URL is shown and the placeholder background
                    // is made transparent; an unusable one restores the placeholder color and
                    // returns. A bitmap for any other URL is not shown, but the background is
                    // still made transparent.
                    if (tag.equals(url)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mAdIcon.setImageBitmap(bitmap);
                        } else {
                            mAdIcon.setBackgroundColor(mContext.getResources()
                                    .getColor(NetworkUtil.getResId(mContext, "bralavo_banner_icon_bg", "color")));
                            return;
                        }
                    }
                    mAdIcon.setBackgroundColor(mContext.getResources()
                            .getColor(NetworkUtil.getResId(mContext, "bralavo_component_transparent", "color")));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailedLoad(String message, String url) {
            }
        };
        ImageLoader.getInstance(mContext).load(mAd.getIconUrl(), mImageListener);

        // The button background is rebuilt on each refresh from the configured color, with 12 dp
        // rounded corners.
        int radius = NetworkUtil.dip2px(mContext, 12.0F);
        GradientDrawable downloadBtnDrawable = new GradientDrawable();
        downloadBtnDrawable.setColor(mContext.getResources().getColor(mConfig.getButtonBgColor()));
        downloadBtnDrawable.setCornerRadius(radius);
        mDownloadBtn.setBackgroundDrawable(downloadBtnDrawable);
        mDownloadBtn.setTextColor(mContext.getResources().getColor(mConfig.getButtonTextColor()));
        mDownloadBtn.setText(mAd.getCta());
        mDownloadBtn.setGravity(Gravity.CENTER);

        mAdTitle.setTextColor(mContext.getResources().getColor(mConfig.getAppNameColor()));
        mAdTitle.setText(mAd.getTitle());

        // The rating is truncated to whole stars, so 4.7 shows as 4.
        mRatingView.setRating((int) mAd.getRating());

        mAdDescView.setTextColor(mContext.getResources().getColor(mConfig.getAppDescColor()));
        mAdDescView.setText(mAd.getBody());

        // Each refresh starts with the overlay hidden and its animation stopped, ending any
        // overlay left from an earlier ad.
        mLoadingLayout.setVisibility(GONE);
        // Swallows clicks while the loading overlay is shown
        mLoadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(GONE);

        // Made once and kept, so later refreshes reuse it and its holders from earlier
        // registrations; category 2 is passed as given.
        if (null == mAdViewManager) {
            mAdViewManager = new AdViewManager(mPlacementId, mContext, 2);
            mAdViewManager.setAdListener(adCallbackListener);
        }
        // No child list is passed, so the whole banner becomes the click target; this call also
        // runs impression reporting for the ad.
        mAdViewManager.registerAdView(mAd, this, null);
        if (mAdListener != null) {
            mAdListener.onAdShowed();
        }
    }

}
