/*
 * One star image that swaps between a lit and a grey drawable. The drawable is looked up by name
 * at run time through the stored context.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralnorio.common.utils.NetworkUtil;

/**
 * @ClassName: StarLevelView
 * @Description: 星级
 * 
 */
public class StarLevelView extends ImageView {
    public StarLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public StarLevelView(Context context) {
        this(context, null);
        this.context=context;
    }

    public StarLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    Context context;

    /**
     * true shows "bralavo_common_star", and false shows "bralavo_common_star_gray". Both are
     * resolved by name through NetworkUtil.getResId each time this is called.
     */
    public void setState(boolean state) {
        if (state) {
            setImageResource(NetworkUtil.getResId(context,"bralavo_common_star", "drawable"));
        } else {
            setImageResource(NetworkUtil.getResId(context,"bralavo_common_star_gray", "drawable"));
        }
    }

}
