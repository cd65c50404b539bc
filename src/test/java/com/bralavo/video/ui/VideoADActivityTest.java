/*
 * Runs VideoADActivity end to end under Robolectric: a cached 30-second video plays to its end,
 * the end card shows the campaign's name, button and rating, and the card's install and close
 * buttons report the click and finish the activity. Before the activity is built, the campaign and
 * a VideoAdInfo with a recording listener are put on the VideoAdManager singleton. A
 * VideoAdFileDao row ties the campaign's package name to a one-byte file, and ShadowMediaPlayer
 * gives that file a 30000 ms duration. The listener's events and the requests AdServer received
 * are checked after playback and after each click.
 */
package com.bralavo.video.ui;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.AdTests;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.SDK;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.VideoAdInfo;
import com.bralavo.video.cache.VideoAdManager;
import com.bralavo.video.cache.db.VideoAdFileDao;
import com.bralavo.video.cache.db.VideoCacheDbHelper;
import com.bralavo.video.cache.model.CachedVideo;
import com.bralavo.video.player.PlaybackResult;
import com.melsarix.tapandrelax.R;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.teltator.InnerBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoADActivityTest {
    @Test
    public void playsToTheEndCardThenClickAndClose() throws Exception {
        AdTests.reset();
        Application app = RuntimeEnvironment.getApplication();
        SDK.init(app, "a1", "k1", null);
        CampaignInfo ad = AdTests.campaign("21");
        // A rating of 4.2 shows as four lit stars out of five, as asserted below.
        ad.setRating(4.2);
        ad.setVideoSize("1280x720");
        File video = new File(app.getCacheDir(), "v21.mp4");
        Files.write(video.toPath(), new byte[]{1});
        CachedVideo cached = new CachedVideo();
        cached.setPackageName(ad.getPackageName());
        cached.setFilePath(video.getAbsolutePath());
        VideoAdFileDao.getInstance(VideoCacheDbHelper.getInstance(app)).insertOrUpdate(cached);
        // MediaInfo takes a duration of 30000 ms and a preparation delay of 0, so the player is
        // ready at once and completes 30 s later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        VideoConfig config = new VideoConfig();                      // as the game's RewardedConfig: no colours
        config.setmOrientation(1);
        config.setSilent(true);
        final List<String> events = new ArrayList<>();
        // The campaign and ad info must be set before the activity is built, because the activity
        // is created right after.
        VideoAdManager.getInstance(app).setCampaign(ad);
        // The placement "v2" and the key "key1" are the values the s2s, event and click requests
        // below carry.
        VideoAdManager.getInstance(app).setAdInfo(new VideoAdInfo("v2", config, new VideoAdListener() {
            public void onAdVideoStart() { events.add("start"); }
            public void onAdVideoComplete() { events.add("complete"); }
            public void onAdError(AdError e) { events.add("error" + e.getCode()); }
            public void onADS2SCallback(boolean ok) { events.add("s2s" + ok); }
            public void onVideoPause() { events.add("pause"); }
            public void onVideoResume() { events.add("resume"); }
            public void onAdClose(PlaybackResult r) { events.add("close"); }
            public void onAdClicked() { events.add("click"); }
        }, "key1"));

        VideoADActivity activity = Robolectric.buildActivity(VideoADActivity.class).setup().get();
        AdTests.drain();
        // Advancing the main looper by 31 s moves it past the 30 s duration, and the second drain
        // lets the completion's server requests finish.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        AdTests.drain();
        // Playback reports its start, then the server-side callback with true, then completion.
        assertEquals("[start, s2strue, complete]", events.toString());
        assertTrue(AdServer.getReceived().contains("s2s v2 key1"));
        // The event request carries the key and the activity's final playback progress as msg3.
        assertTrue(AdServer.getReceived().contains("event 1004707 type=1&msg1=key1&msg3=" + activity.playState.progress));

        assertEquals("Title 21", ((TextView) activity.findViewById(R.id.bralavo_video_app_name)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.bralavo_video_download)).getText().toString());
        ViewGroup stars = activity.findViewById(R.id.bralavo_video_app_rating);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            // A star counts as lit when its drawable came from the bralavo_video_star resource.
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.bralavo_video_star) lit++;
        }
        assertEquals("5/4", stars.getChildCount() + "/" + lit);

        // The install button sends "click v2 21", calls onAdClicked, and opens
        // InnerBrowserActivity as the next started activity.
        activity.findViewById(R.id.bralavo_video_download).performClick();
        AdTests.drain();
        assertTrue(AdServer.getReceived().contains("click v2 21"));
        assertEquals(InnerBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The close button adds the close event after the click and finishes the activity.
        activity.findViewById(R.id.bralavo_video_icon_close).performClick();
        AdTests.drain();
        assertEquals("[start, s2strue, complete, click, close]", events.toString());
        assertTrue(activity.isFinishing());
    }
}
