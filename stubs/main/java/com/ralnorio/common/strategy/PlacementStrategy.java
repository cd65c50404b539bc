/* Stand-in for the ad SDK's PlacementStrategy (not available): per-placement paging settings; -2 as request limit means "as many as asked". */
package com.ralnorio.common.strategy;

public class PlacementStrategy {
    private int maxPage = 5;
    private int requestLimit = -2;

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getRequestLimit() {
        return requestLimit;
    }

    public void setRequestLimit(int requestLimit) {
        this.requestLimit = requestLimit;
    }
}
