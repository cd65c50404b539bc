/* Stand-in for the ad SDK's AdMob RewardedConfig (not available): the rewarded video's settings passed in the adapter's network extras. */
package com.bralavo.adapters.admob.video;

import java.io.Serializable;

public class RewardedConfig implements Serializable {
    private boolean silent;
    private int mOrientation;

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getmOrientation() {
        return mOrientation;
    }

    public void setmOrientation(int orientation) {
        this.mOrientation = orientation;
    }
}
