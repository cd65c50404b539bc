/* Stand-in for the ad SDK's VideoConfig (not available): the video ad's settings (orientation 1 portrait / 2 landscape, silent, button colour resource ids). */
package com.bralavo.video.api;

import java.io.Serializable;

public class VideoConfig implements Serializable {
    private int mOrientation;
    private boolean silent;
    private int buttonBgColor;
    private int buttonTextColor;

    public int getmOrientation() {
        return mOrientation;
    }

    public void setmOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(int buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }
}
