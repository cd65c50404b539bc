/*
 * Shows a horizontal row of small star images, built from StarLevelView children, as an app
 * rating. setStarNum empties the row and builds it again with the given number of stars, and
 * setRating then lights the first stars and greys the rest. setRating walks the list that
 * setStarNum creates, so setStarNum must be called first.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralnorio.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AppRatingView
 * @Description: app评星
 * 
 */
public class AppRatingView extends LinearLayout {
    /**
     * Holds the same StarLevelView children that were added to the layout, in left-to-right order,
     * so setRating can reach each star by its position.
     */
    private List<StarLevelView> starLevelViews;
    private Context context;

    public AppRatingView(Context context) {
        super(context);
        this.context=context;
    }

    public AppRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public AppRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    /**
     * Clearing both the list and the child views first means a repeated call replaces the row
     * instead of adding to it. A starNum of zero or less leaves an empty row. Each star is a 12dp
     * square with a 2dp gap on its right.
     */
    public void setStarNum(int starNum) {// 设置星数

        if (starLevelViews == null) {
            starLevelViews = new ArrayList<StarLevelView>();
        }
        starLevelViews.clear();
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < starNum; i++) {
            StarLevelView starLevelView = new StarLevelView(getContext());
            LayoutParams params = new LayoutParams(NetworkUtil.dip2px(context, 12.0f), NetworkUtil.dip2px(context, 12.0f));
            params.setMargins(0, 0, NetworkUtil.dip2px(getContext(), 2.0f), 0);
            starLevelView.setLayoutParams(params);
            addView(starLevelView);
            starLevelViews.add(starLevelView);
        }
    }
    /**
     * Works like setStarNum(int) but uses a square of the given dp size and a 3dp right gap, so a
     * call with dp 12 gives the same stars spread 1dp further apart.
     */
    public void setStarNum(int starNum, int dp){// 设置星数

        if (starLevelViews == null) {
            starLevelViews = new ArrayList<StarLevelView>();
        }
        starLevelViews.clear();
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < starNum; i++) {
            StarLevelView starLevelView = new StarLevelView(getContext());
            LayoutParams params = new LayoutParams(NetworkUtil.dip2px(context, (float) dp), NetworkUtil.dip2px(context, (float) dp));
            params.setMargins(0, 0, NetworkUtil.dip2px(getContext(), 3.0f), 0);
            starLevelView.setLayoutParams(params);
            addView(starLevelView);
            starLevelViews.add(starLevelView);
        }
    }


    /**
     * Lights each star whose index is below rating and greys the others. For example, with 5 stars
     * and a rating of 3, stars 0 to 2 are lit and 3 to 4 are grey. A rating of zero or less greys
     * all of them, and a rating at or above the count lights all of them.
     */
    public void setRating(int rating) {// 设置星级

        for (int i=0;i<starLevelViews.size();i++){
            StarLevelView view=starLevelViews.get(i);
            if(i<rating){
                view.setState(true);
            }else{
                view.setState(false);
            }
        }

    }

}
