/*
 * Drives InterstitialAd directly through its error codes in the order each check gives way:
 * uninitialised SDK, missing data level, empty server, then a fill that succeeds and a show made
 * while offline. ad builds an ad whose listener appends each callback to the shared events list,
 * so the final assertion sees every ad's events in call order.
 */
package com.bralavo.componentad.interstitial.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bralavo.AdTests;
import com.bralavo.core.api.SDK;
import com.ralnorio.common.net.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAdTest {
    final List<String> events = new ArrayList<>();

    InterstitialAd ad(Activity activity, String placementId) {
        InterstitialAd ad = new InterstitialAd(activity, placementId);
        ad.setAdListener(new InterstitialAdListener() {
            public void onLoadError(int code) { events.add("error" + code); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClose() { events.add("close"); }
        });
        return ad;
    }

    @Test
    public void fillAndShowErrorCodes() throws Exception {
        AdTests.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad(activity, "i2").fill();                                  // SDK not initialised: 3
        SDK.init(activity, "a1", "k1", null);
        ad(activity, "i2").fill();                                  // no data level given: 5
        SDK.setUploadDataLevel(activity, 3);
        InterstitialAd empty = ad(activity, "i2");
        empty.fill();                                               // nothing served: the loader's 2
        AdTests.drain();
        // After the loader's error the empty ad stays unavailable.
        assertFalse(empty.isAvailable());
        AdServer.addCampaign("i3", AdTests.campaign("15"));
        InterstitialAd filled = ad(activity, "i3");
        filled.fill();
        AdTests.drain();
        assertTrue(filled.isAvailable());
        // The network goes away only after the fill succeeded, so error1 comes from show and not
        // from loading.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        filled.show();                                              // offline: 1, nothing started
        AdTests.drain();
        assertEquals("[error3, error5, error2, loaded, error1]", events.toString());
        // The offline show reported error1 and started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
