/* Stand-in for Mintegral's AdMob adapter (not served here): builds its network extras bundle. */
package com.mintegral.demo.mintegraladmobdemo.rewardadapter;

import android.os.Bundle;

public class MintegralExtrasBuilder {
    private final Bundle extras = new Bundle();

    public MintegralExtrasBuilder setPackageName(String packageName) {
        extras.putString("packageName", packageName);
        return this;
    }

    public Bundle build() { return new Bundle(extras); }
}
