/*
 * Helpers the ad SDK tests use: reset clears static state an earlier test left, campaign builds a
 * filled CampaignInfo whose texts and URLs all carry its id, png makes real image bytes, and drain
 * advances worker threads and the main looper. Tests call reset first, register campaigns and
 * content on AdServer, make requests, then drain before asserting.
 */
package com.bralavo;

import android.graphics.Bitmap;

import com.bralavo.componentad.campaign.AdViewManager;
import com.bralavo.splash.core.SplashAdViewBinder;
import com.bralavo.video.cache.db.VideoCacheDbHelper;
import com.ralnorio.common.entity.CampaignInfo;
import com.ralnorio.common.net.AdServer;
import com.teltator.PowerService;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

/** Shared set-up for the ad SDK tests: a campaign as the ad server serves it, and a fresh process state. */
public final class AdTests {
    /**
     * Classes whose static self-reference or initialized flag reset clears; each is loaded by
     * Class.forName, so a class renamed without updating this list makes every test's set-up fail
     * with ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "com.ralnorio.common.config.SdkConfig", "com.ralnorio.common.config.DataLevelChecker",
            "com.ralnorio.common.db.AppContext", "com.ralnorio.common.data.AppContext",
            "com.ralnorio.common.db.ShowRecordStore", "com.ralnorio.common.db.CampaignStore",
            "com.ralnorio.common.data.AdRecordStore", "com.ralnorio.common.db.TokenManager",
            "com.bralavo.video.cache.db.VideoCacheDbHelper", "com.bralavo.video.cache.db.VideoAdDao",
            "com.bralavo.video.cache.db.VideoAdFileDao", "com.bralavo.video.cache.VideoAdManager",
            "com.bralavo.imageloader.core.ImageLoader", "com.bralavo.video.cache.image.loader.ImageLoader",
            "com.ralnorio.power.PowerScheduler", "com.ralnorio.shortcut.ShortcutHelper",
            "com.ralnorio.power.ServiceStarter"};

    private AdTests() {
    }

    /** Forgets the singletons (they keep an earlier test's context), the server and the once-only maps. */
    public static void reset() throws Exception {
        // The video cache database is closed before its holder field is nulled below, so the next
        // test opens a new connection on its own context; a null field means it was never created
        // and is skipped.
        Field db = VideoCacheDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) ((VideoCacheDbHelper) db.get(null)).getWritableDatabase().close();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final fields are touched: one typed as the class itself (the
                // held instance) is set to null, one named initialized to false, and every other
                // static is left as it is.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || f.getName().equals("initialized"))) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == c ? null : Boolean.FALSE);
                }
            }
        }
        // The server's campaigns and received log, and the shown-time and impression-time maps,
        // are cleared so records from an earlier test don't carry into this one.
        AdServer.clear();
        AdViewManager.clearShownTimes();
        SplashAdViewBinder.clearImpressionTimes();
        PowerService.commands.clear();
    }

    /**
     * Every text is derived from id, e.g. id 12 gives Title 12, Body 12 and an impression URL
     * ending in imp12, which tests match in AdServer's received log; rating 3.7 is what the banner
     * test expects to light 3 of 5 stars.
     */
    public static CampaignInfo campaign(String id) {
        CampaignInfo c = new CampaignInfo();
        c.setId(id);
        c.setTitle("Title " + id);
        c.setBody("Body " + id);
        c.setCta("Install");
        c.setRating(3.7);
        c.setPackageName("com.example.app" + id);
        c.setIconUrl("http://ads/icon" + id + ".png");
        c.setImageUrl("http://ads/image" + id + ".png");
        c.setImpressionUrl("http://ads/imp" + id);
        c.setClickUrl("http://ads/click" + id);
        c.setVideoUrl("http://ads/video" + id + ".mp4");
        c.setAdsId(1);
        return c;
    }

    /**
     * A 4×4 ARGB bitmap compressed as PNG gives bytes the image loader can decode; the quality 100
     * is ignored for PNG.
     */
    public static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Lets the SDK's worker threads run, and the main looper through one second of posted work. */
    public static void drain() throws InterruptedException {
        // Twenty rounds of a 25 ms sleep, so worker threads can post their results, followed by 50
        // ms of main-looper time that runs what they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
