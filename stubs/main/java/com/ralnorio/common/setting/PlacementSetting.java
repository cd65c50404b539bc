/* Stand-in for the ad SDK's PlacementSetting (not available): per-placement display settings. */
package com.ralnorio.common.setting;

public class PlacementSetting {
    private boolean closeEnabled;
    private int wholeViewClick;

    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    public int getWholeViewClick() {
        return wholeViewClick;
    }

    public void setWholeViewClick(int wholeViewClick) {
        this.wholeViewClick = wholeViewClick;
    }
}
