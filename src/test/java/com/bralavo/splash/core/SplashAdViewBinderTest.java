/*
 * Checks that binding a splash ad's views through SplashAdViewBinder sends one set of impression
 * and tracking requests, and that a click on a listed view becomes listener callbacks plus a click
 * report. The campaign is registered twice, pending work is drained, and the sorted requests
 * AdServer received are compared. The bound views are then clicked, and the test checks the order
 * of the listener's events and the fifth received request.
 */
package com.bralavo.splash.core;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.bralavo.AdTests;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdViewBinderTest {
    @Test
    public void registerAdViewTracksTheImpressionOnceAndReportsClicks() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        CampaignInfo ad = AdTests.campaign("31");
        // The extra impression list also holds an empty string, but only the non-empty URL shows
        // up as a track request below.
        ad.setExtraImpressionUrls("[\"http://ads/extra31\", \"\"]");
        ad.setNoticeUrl("http://ads/notice31");
        final List<String> events = new ArrayList<>();
        SplashAdViewBinder binder = new SplashAdViewBinder("s1", app);
        binder.setAdListener(new AdListener() {
            public void onLoadError(AdError e) {}
            public void onAdLoaded(List<Ad> ads) {}
            public void onAdClicked(Ad a) { events.add("clicked" + a.getId()); }
            public void onAdClickStart(Ad a) { events.add("start"); }
            public void onAdClickEnd(Ad a) { events.add("end"); }
            public void onAdfilled() {}
        });
        FrameLayout root = new FrameLayout(app);
        View cta = new View(app);
        root.addView(cta);
        binder.registerAdView(ad, root, Collections.singletonList(cta));
        binder.registerAdView(ad, root, Collections.singletonList(cta));   // again: clicks only
        AdTests.drain();
        List<String> sent = AdServer.getReceived();
        // Sorting makes the comparison independent of the order in which the requests arrived.
        Collections.sort(sent);
        // The list has one entry of each kind even though registerAdView ran twice, so the second
        // registration sent no impression.
        assertEquals(Arrays.asList("impression s1 31 true", "track http://ads/extra31", "track http://ads/imp31",
                "track http://ads/notice31"), sent);

        cta.performClick();
        // The root is not in the clickable list, so the event list below holds the entries of a
        // single click.
        root.performClick();                                                  // not a clickable view
        AdTests.drain();
        assertEquals("[clicked31, start, end]", events.toString());
        // The four impression and tracking requests came first, so the click report is at index 4.
        assertEquals("click s1 31", AdServer.getReceived().get(4));
    }
}
