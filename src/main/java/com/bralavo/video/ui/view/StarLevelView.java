/*
 * One star of a rating row, switched between an active drawable and a gray one.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralnorio.common.utils.NetworkUtil;

public class StarLevelView extends ImageView {
    Context context;

    public StarLevelView(Context context, AttributeSet attrs) {
        // The shorter constructors chain down to the three-argument one with no attributes and a
        // defStyle of 0, each storing the context.
        this(context, attrs, 0);
        this.context = context;
    }

    public StarLevelView(Context context) {
        this(context, null);
        this.context = context;
    }

    public StarLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 设置 active 状态
     */
    public void setState(boolean isActive) {
        // true shows bralavo_video_star and false shows bralavo_video_star_gray; calling it again
        // just swaps the image.
        if(isActive){
            setImageResource(NetworkUtil.getResId(context,("bralavo_video_star"),"drawable"));
        }else{
            setImageResource(NetworkUtil.getResId(context,("bralavo_video_star_gray"),"drawable"));
        }
    }
}
