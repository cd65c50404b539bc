/*
 * Builds an overlay card showing an ad's icon, title and call-to-action button. initData fills the
 * card from a CampaignInfo, loads the icon asynchronously and forwards button clicks to the
 * PlayerCallback's onAdClicked. clickStart and clickEnd then bracket the work that follows a
 * click: the button is disabled behind a loading animation, and in the end the whole card is
 * hidden.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.image.loader.ImageLoadListener;
import com.bralavo.video.cache.image.loader.ImageLoader;
import com.bralavo.video.player.PlayerCallback;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.utils.NetworkUtil;

/**
 *
 * 功能: 封装cta 触发回调
 */
public class PlayingCTAView extends LinearLayout {
    RecycleImageView iconView;
    TextView titleView;
    TextView ctaButton;
    LoadingView loadingView;
    VideoConfig videoConfig;
    private CampaignInfo adInfo;
    public PlayingCTAView(Context context) {
        super(context);
        // Inflated with this view as the parent, so the lookups below search this view's own
        // children.
        LayoutInflater.from(getContext()).inflate(NetworkUtil.getResId(getContext(), "bralavo_video_cta_view", "layout"),this);
        iconView = (RecycleImageView)findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_cta_app_icon", "id"));
        titleView = (TextView)findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_cta_app_name", "id"));
        ctaButton = (TextView)findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_cta_download", "id"));
        loadingView = (LoadingView)findViewById(NetworkUtil.getResId(getContext(), "bralavo_video_cta_loading_view", "id"));
        // Semi-transparent black: an alpha of 0x99 is 153 of 255.
        setBackgroundColor(0x99000000);
        // 拦截点击，避免穿透到下层视图
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        
    }
    public void initData(final CampaignInfo info,VideoConfig config,final PlayerCallback callback){
        adInfo=info;
        videoConfig = config;
        // info and config are stored before this check, so a null info leaves the card showing
        // whatever an earlier call set.
        if(adInfo == null){
            return;
        }
        if( iconView != null) {
            // The tag records which URL this view now wants; the load callback applies a bitmap
            // only when its URL still equals the tag, so a slow load from an earlier initData call
            // cannot overwrite a newer icon.
            iconView.setTag(adInfo.getIconUrl());
            // The old icon is cleared and the placeholder background shown until the new bitmap
            // arrives.
            iconView.setImageDrawable(null);
            iconView.setBackgroundColor(getResources().getColor(NetworkUtil.getResId(getContext(), "bralavo_videoad_icon_bg", "color")));
            ImageLoadListener listener = new ImageLoadListener() {

                @Override
                public void onSuccessLoad(Bitmap bitmap, String url) {
                    try {
                        if (((String) iconView.getTag()).equals(url)) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                iconView.setImageBitmap(bitmap);
                                // Clears the placeholder once the matching icon is shown.
                                iconView.setBackgroundColor(getResources().getColor(NetworkUtil.getResId(getContext(), "bralavo_videoad_component_transparent", "color")));
                            } else {
                                // A null or recycled bitmap keeps the placeholder; a failed load
                                // also leaves it, since onFailedLoad does nothing.
                                iconView.setBackgroundColor(getResources().getColor(NetworkUtil.getResId(getContext(), "bralavo_videoad_icon_bg", "color")));
                            }
                        }
                    }catch(Exception ex){

                    }
                }

                @Override
                public void onFailedLoad(String message, String url) {
                }
            };

            ImageLoader.getInstance(getContext()).load(adInfo.getIconUrl(), listener);
        }


        if(titleView != null) {
            titleView.setText(info.getTitle());
        }

        if(ctaButton != null) {
            ctaButton.setText(info.getCta());

            // Button clicks go only to the callback; the card's own click listener consumes every
            // other tap.
            ctaButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null){
                        callback.onAdClicked();
                    }
                }
            });
        }

        // The config value is a color resource id. A positive one is used, otherwise the default
        // button color; both get a 20dp corner radius.
        if(videoConfig != null && videoConfig.getButtonBgColor()>0){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(getContext().getResources().getColor(videoConfig.getButtonBgColor()));
            gradientDrawable.setCornerRadius(NetworkUtil.dip2px(getContext(), 20.0f));
            ctaButton.setBackgroundDrawable(gradientDrawable);
        }else{
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(getContext().getResources().getColor(NetworkUtil.getResId(getContext(), "bralavo_videoad_button_bg_color", "color")));
            gradientDrawable.setCornerRadius(NetworkUtil.dip2px(getContext(), 20.0f));
            ctaButton.setBackgroundDrawable(gradientDrawable);
        }
        // The text color applies only above 0, like the background.
        if(config != null&&config.getButtonTextColor()>0){
            ctaButton.setTextColor(getContext().getResources().getColor(videoConfig.getButtonTextColor()));
        }

    }

    /**
     * Disables the button and starts the loading animation; clickEnd undoes both.
     */
    public void clickStart() {
        ctaButton.setClickable(false);
        loadingView.startAnimation();
        loadingView.setVisibility(VISIBLE);
    }

    public void clickEnd() {
        ctaButton.setClickable(true);
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        // Hiding the whole card ends the flow, with the button left clickable should the card be
        // shown again.
        setVisibility(GONE);
    }
}
