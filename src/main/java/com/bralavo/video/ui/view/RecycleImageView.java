/*
 * Behaves as a plain ImageView, except that onDraw swallows every exception and error raised while
 * drawing.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {
    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制已回收的 bitmap 等异常时静默忽略
        try{
            // Because Error is caught as well, a failed draw leaves that frame without the image
            // instead of ending the app.
            super.onDraw(canvas);
        }catch (Exception ex){
        }catch (Error ex){
        }
    }




}
