/*
 * Shows a horizontal row of star images as a rating bar. Either setStarNum overload builds the row
 * and records each star in starViews, and setRating then marks a leading run of stars active and
 * the rest gray, so setStarNum has to run before setRating.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralnorio.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AppRatingView extends LinearLayout {
    private Context context;
    private List<StarLevelView> starViews;

    public AppRatingView(Context context) {
        super(context);
        this.context = context;
    }

    public AppRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AppRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setStarNum(int starNum) {
        if(this.starViews==null){
            this.starViews = new ArrayList<>();
        }
        // Clearing both the list and the children makes each call rebuild the row instead of
        // appending to it; a starNum of zero or less leaves the row empty.
        this.starViews.clear();
        this.removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        for(int i=0;i<starNum;i++){
            StarLevelView item = new StarLevelView(getContext());
            // Stars here are 12dp square with a 2dp gap on their right; the two-argument overload
            // below uses starSize dp instead and a 3dp gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(NetworkUtil.dip2px(this.context,12.0f), NetworkUtil.dip2px(this.context,12.0f));
            params.setMargins(0,0, NetworkUtil.dip2px(getContext(),2.0f),0);
            item.setLayoutParams(params);
            this.addView(item);
            this.starViews.add(item);
        }
    }
    /**
     * 设置 star 数量和大小
     */
    public void setStarNum(int starNum,int starSize) {
        if(this.starViews==null){
            this.starViews = new ArrayList<>();
        }
        this.starViews.clear();
        this.removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        for(int i=0;i<starNum;i++){
            StarLevelView item = new StarLevelView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(NetworkUtil.dip2px(this.context,starSize), NetworkUtil.dip2px(this.context,starSize));
            params.setMargins(0,0, NetworkUtil.dip2px(getContext(),3.0f),0);
            item.setLayoutParams(params);
            this.addView(item);
            this.starViews.add(item);
        }
    }

    /**
     * 设置 rating 数据
     */
    public void setRating(int rating) {
        // Stars whose index is below rating turn active: with five stars and a rating of 3, stars
        // 0 to 2 are active and 3 to 4 gray, while a rating of 0 or less grays them all.
        for (int i=0;i<starViews.size();i++){
            StarLevelView item = starViews.get(i);
            if(i<rating){
                item.setState(true);
            }else{
                item.setState(false);
            }
        }
    }
}
