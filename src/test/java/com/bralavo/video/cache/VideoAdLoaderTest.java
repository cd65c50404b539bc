/*
 * Exercises VideoAdLoader against the fake AdServer: the fields of a load request, caching of the
 * campaign and its video file, the codes passed to onLoadError, and how getCachedCampaign drops
 * stale or fileless rows. Before each test, setUp resets the shared test state and initialises the
 * SDK with a new Robolectric activity. The load helper builds a fresh loader on each call, appends
 * its callbacks to the shared events list and drains pending work, so every assertion sees the
 * finished outcome.
 */
package com.bralavo.video.cache;

import android.app.Activity;
import android.app.Application;

import com.bralavo.AdTests;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.core.api.SDK;
import com.bralavo.video.cache.db.VideoAdDao;
import com.bralavo.video.cache.db.VideoAdFileDao;
import com.bralavo.video.cache.db.VideoCacheDbHelper;
import com.bralavo.video.cache.model.CachedVideo;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.ralnorio.common.strategy.PlacementConfigProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdLoaderTest {
    /**
     * This list is shared by every load in a test, so one assertion can check the callbacks of
     * several loads in the order they came.
     */
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        AdTests.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.init(activity, "a1", "k1", null);
    }

    void load(String placementId) throws Exception {
        VideoAdLoader loader = new VideoAdLoader(activity, placementId);
        // The requests below carry adType=94, which is also the type under which the v4 and v5
        // placement configs are set.
        loader.setDefaultAdType();
        loader.setAdListener(new AdListener() {
            public void onLoadError(AdError e) { events.add("error" + e.getCode()); }
            // Only the first ad's id is recorded, so this callback expects a non-empty list.
            public void onAdLoaded(List<Ad> ads) { events.add("loaded" + ads.get(0).getId()); }
            public void onAdClicked(Ad ad) {}
            public void onAdClickStart(Ad ad) {}
            public void onAdClickEnd(Ad ad) {}
            public void onAdfilled() {}
        });
        loader.loadAd();
        // Callbacks and server requests are complete only after the drain, so the callers assert
        // straight after this line.
        AdTests.drain();
    }

    @Test
    public void loadAdCachesTheVideoAndItsCampaign() throws Exception {
        AdServer.putToken("v1", "t1");
        AdServer.addCampaign("v1", AdTests.campaign("13"));
        // Three bytes are served for the video, and the cached file's length of 3 below shows they
        // were stored.
        AdServer.putContent("http://ads/video13.mp4", new byte[]{1, 2, 3});
        load("v1");

        assertEquals("[loaded13]", events.toString());
        // The first request for a placement has offset 0, no shown ids, and the token put for v1.
        assertEquals("request v1 adType=94 offset=0 pageSize=1 limit=1 sourceType=0 showIds=null token=t1 flag=1 preload=true",
                AdServer.getReceived().get(0));
        // A second loader reads the same campaign back, so the cache outlives the loader that
        // filled it.
        assertEquals("13", new VideoAdLoader(activity, "v1").getCachedCampaign().getId());
        // The file row is looked up by the campaign's package name.
        CachedVideo video = VideoAdFileDao.getInstance(VideoCacheDbHelper.getInstance(activity)).queryByPackageName("com.example.app13");
        assertEquals(3, new File(video.getFilePath()).length());
    }

    @Test
    public void loadAdErrorCodes() throws Exception {
        AdServer.addCampaign("v2", AdTests.campaign("16"));         // no video file served: 3
        load("v2");
        // The server held one campaign, so nothing comes back from offset 1; events gets no entry
        // for this load, as the final list shows.
        load("v2");                                                 // nothing from offset 1: no callback
        List<String> sent = AdServer.getReceived();
        // No token was put for v2, so this request carries token=null together with the advanced
        // offset and the id already shown.
        assertEquals("offset and shown ids go with the next request",
                "request v2 adType=94 offset=1 pageSize=1 limit=1 sourceType=0 showIds=[16] token=null flag=1 preload=true",
                sent.get(sent.size() - 1));
        CampaignInfo ended = AdTests.campaign("17");
        ended.setStatus(99);                                        // status 99 is never kept: 4
        AdServer.addCampaign("v3", ended);
        load("v3");
        PlacementConfigProvider.getInstance(activity).getConfig("v4", 94).setWifiOnly(true);
        // The loader turns the v4 config's wifi-only flag into error 302 here.
        load("v4");                                                 // wifi only, on mobile data: 302
        PlacementConfigProvider.getInstance(activity).getConfig("v5", 94).setLimit(0);
        load("v5");                                                 // a configured limit of 0: 3
        // The four codes come in load order, and the second v2 load added nothing.
        assertEquals("[error3, error4, error302, error3]", events.toString());
    }

    @Test
    public void getCachedCampaignDropsExpiredAndFilelessCampaigns() throws Exception {
        VideoAdDao dao = VideoAdDao.getInstance(VideoCacheDbHelper.getInstance(activity));
        CampaignInfo old = AdTests.campaign("18");
        // The timestamp is set two hours in the past, which getCachedCampaign treats as expired.
        old.setTimestamp(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        dao.insertOrUpdate(old, "v6");
        assertNull(new VideoAdLoader(activity, "v6").getCachedCampaign());
        assertNull("an expired cache is deleted", dao.queryByPlacementId("v6"));

        // The campaign row has no matching video file row, so getCachedCampaign returns null and
        // deletes the row.
        dao.insertOrUpdate(AdTests.campaign("19"), "v7");             // no video file cached for it
        assertNull(new VideoAdLoader(activity, "v7").getCachedCampaign());
        assertNull(dao.queryByPlacementId("v7"));
    }
}
