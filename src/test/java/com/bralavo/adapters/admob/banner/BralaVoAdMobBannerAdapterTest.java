/*
 * Drives BralaVoAdMobBannerAdapter as AdMob would: requestBannerAd with JSON server parameters,
 * and a CustomEventBannerListener that records each callback into events and, when asked, adds the
 * returned view to the activity's content. setUp resets SDK state and builds a fresh activity
 * before each test. One test serves a campaign and checks the banner's views, impression and click
 * tracking, and the in-app browser start; the other checks three failure codes in the order the
 * requests are made.
 */
package com.bralavo.adapters.admob.banner;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralavo.AdTests;
import com.bralavo.core.api.SDK;
import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.StarLevelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.melsarix.tapandrelax.R;
import com.ralnorio.common.net.AdServer;
import com.teltator.InnerBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BralaVoAdMobBannerAdapterTest {
    /**
     * placement_id b1 is the key campaigns are registered under with AdServer.addCampaign.
     */
    static final String PARAMS = "{\"app_id\":\"a1\",\"api_key\":\"k1\",\"placement_id\":\"b1\"}";
    /**
     * Callback names in arrival order; assertions compare its toString, so both order and count
     * matter.
     */
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears SDK singletons and AdServer, so the failure test can count on no data level being
        // set and no campaigns served.
        AdTests.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** AdMob's side: keeps what the adapter reports and, like AdMob's AdView, shows the view it is handed. */
    CustomEventBannerListener admob(final boolean attach) {
        return new CustomEventBannerListener() {
            public void onAdLoaded(View view) {
                events.add("loaded");
                // The failure test passes false, as no loaded view is expected there.
                if (attach) {
                    ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
                }
            }
            public void onAdFailedToLoad(int code) { events.add("failed" + code); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        };
    }

    @Test
    public void requestBannerAdShowsTheCampaignAndReportsClickAndClose() throws Exception {
        // Campaign 12 under b1 with its icon as decodable PNG bytes, and data level 1; without a
        // data level the request fails with NO_FILL, as the second failure case shows.
        AdServer.addCampaign("b1", AdTests.campaign("12"));
        AdServer.putContent("http://ads/icon12.png", AdTests.png());
        SDK.setUploadDataLevel(activity, 1);
        new BralaVoAdMobBannerAdapter().requestBannerAd(activity, admob(true), PARAMS, null, null, null);
        AdTests.drain();

        // Both callbacks come from the load alone: opened is reported before any click.
        assertEquals("[loaded, opened]", events.toString());
        ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The banner is read by child index: child 3 is the call-to-action text and child 4 the
        // text group holding title (0), rating (1) and body (2), so a layout change moves these.
        ViewGroup texts = (ViewGroup) banner.getChildAt(4);
        assertEquals("Install", ((TextView) banner.getChildAt(3)).getText().toString());
        assertEquals("Title 12", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("Body 12", ((TextView) texts.getChildAt(2)).getText().toString());
        AppRatingView stars = (AppRatingView) texts.getChildAt(1);
        int lit = 0;
        // A star counts as lit when its drawable was created from bralavo_common_star; with rating
        // 3.7 the assertion wants 3 of 5 lit, so the fraction is dropped rather than rounded up to
        // 4.
        for (int i = 0; i < stars.getChildCount(); i++) {
            StarLevelView star = (StarLevelView) stars.getChildAt(i);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.bralavo_common_star) lit++;
        }
        assertEquals("5 stars, 3.7 shows 3 lit", "5/3", stars.getChildCount() + "/" + lit);
        // The impression is tracked once the banner loads, before any click.
        assertTrue(AdServer.getReceived().contains("track http://ads/imp12"));

        // A click on the banner itself gives clicked; one on child 1 then gives closed, so that
        // child acts as the close control, and drain lets the click report reach the server.
        banner.performClick();
        banner.getChildAt(1).performClick();
        AdTests.drain();
        assertEquals("[loaded, opened, clicked, closed]", events.toString());
        assertTrue(AdServer.getReceived().contains("click b1 12"));
        // The click opens the campaign in InnerBrowserActivity, read back as the next activity the
        // test activity started.
        assertEquals(InnerBrowserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Three separate adapters, each on a fresh listener with attach false; events are compared in
     * request order after a single drain.
     */
    @Test
    public void requestBannerAdFailures() throws Exception {
        // a server parameter without placement_id: INTERNAL_ERROR, nothing requested
        new BralaVoAdMobBannerAdapter().requestBannerAd(activity, admob(false), "{\"app_id\":\"a1\",\"api_key\":\"k1\"}", null, null, null);
        // no data level given yet (BannerAdView error 5): NO_FILL
        new BralaVoAdMobBannerAdapter().requestBannerAd(activity, admob(false), PARAMS, null, null, null);
        // nothing on the server (error 1): NO_FILL once the answer comes
        SDK.setUploadDataLevel(activity, 1);
        new BralaVoAdMobBannerAdapter().requestBannerAd(activity, admob(false), PARAMS, null, null, null);
        AdTests.drain();
        // AdMob's codes: INTERNAL_ERROR for the parameters without placement_id, then NO_FILL for
        // both the missing data level and the empty server, whose SDK errors are 5 and 1.
        assertEquals("[failed" + AdRequest.ERROR_CODE_INTERNAL_ERROR + ", failed" + AdRequest.ERROR_CODE_NO_FILL
                + ", failed" + AdRequest.ERROR_CODE_NO_FILL + "]", events.toString());
    }
}
