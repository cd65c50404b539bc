/*
 * Checks the two DAOs of the video cache database: VideoAdDao keeps campaign rows by placement,
 * ads id and package, and VideoAdFileDao keeps video file rows by package name. Both DAOs come
 * from the VideoCacheDbHelper singleton after setUp resets the shared state, and the first
 * insert's row id of 1 depends on that reset. The campaign and file helpers build rows with only
 * the fields the assertions filter or sort on, and ids joins campaign ids so a whole list compares
 * as one string.
 */
package com.bralavo.video.cache.db;

import android.app.Application;

import com.bralavo.AdTests;
import com.bralavo.video.cache.model.CachedVideo;
import com.ralnorio.common.entity.CampaignInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdDaoTest {
    VideoCacheDbHelper helper;

    @Before
    public void setUp() throws Exception {
        AdTests.reset();
        helper = VideoCacheDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The timestamp decides the newest-first order of queryByPlacementId, and the ads id decides
     * whether a row is listed.
     */
    static CampaignInfo campaign(String id, int adsId, long ts) {
        CampaignInfo c = AdTests.campaign(id);
        c.setAdsId(adsId);
        c.setTimestamp(ts);
        return c;
    }

    /**
     * Ids are joined with single spaces and trimmed, so campaigns 2 and 1 give "2 1", and an empty
     * list gives "".
     */
    static String ids(List<CampaignInfo> list) {
        StringBuilder b = new StringBuilder();
        for (CampaignInfo c : list) b.append(c.getId()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void campaignRowsByPlacementAdsIdAndPackage() {
        VideoAdDao dao = VideoAdDao.getInstance(helper);
        // A null campaign returns 0 and adds no row.
        assertEquals(0, dao.insertOrUpdate(null, "p"));
        assertEquals(1, dao.insertOrUpdate(campaign("1", 1, 100), "p"));    // first row id
        dao.insertOrUpdate(campaign("2", 1, 300), "p");
        // This row stays stored until deleteByPlacementAndAdsId removes it below, but no query
        // lists it.
        dao.insertOrUpdate(campaign("3", 2, 500), "p");                     // other ads_id: never listed
        dao.insertOrUpdate(campaign("4", 1, 400), "q");
        // Same id and placement as row 1, so that row is updated; its timestamp of 200 keeps it
        // older than campaign 2's 300.
        CampaignInfo again = campaign("1", 1, 200);
        again.setTitle("New");
        assertEquals("an update gives the row count", 1, dao.insertOrUpdate(again, "p"));

        List<CampaignInfo> p = dao.queryByPlacementId("p");
        // Campaign 4 is newer than both, but it belongs to placement q and so is not listed.
        assertEquals("newest first, ads_id 1 only", "2 1", ids(p));
        assertEquals("New/3.7", p.get(1).getTitle() + "/" + p.get(1).getRating());
        // An unknown placement gives null, not an empty list.
        assertNull(dao.queryByPlacementId("none"));
        dao.insertOrUpdate(campaign("5", 2, 50), "r");
        // Rows are matched by id and placement, so changing the ads id rewrites the ads_id 2 row,
        // and the next insert rewrites it again, leaving one row.
        dao.insertOrUpdate(campaign("5", 1, 50), "r");                      // same id and placement, new ads_id: updated, not doubled
        dao.insertOrUpdate(campaign("5", 1, 60), "r");
        assertEquals("5", ids(dao.queryByPlacementId("r")));

        dao.deleteByPackageNames();                                          // no names: nothing goes
        // Rows are deleted by package name in whatever placement they sit; placement q held only
        // campaign 4, so it is now empty.
        dao.deleteByPackageNames("com.example.app2", "com.example.app4");    // across placements
        assertEquals("1", ids(dao.queryByPlacementId("p")));
        assertNull(dao.queryByPlacementId("q"));
        // Both the id and the placement must match, so row 1 of placement p stays.
        dao.deleteById("1", "q");                                            // id in another placement
        assertEquals("1", ids(dao.queryByPlacementId("p")));
        dao.deleteById("1", "p");
        // This removes the ads_id 2 row that queries never listed, after which placement p has no
        // rows.
        dao.deleteByPlacementAndAdsId("p", 2);
        assertNull(dao.queryByPlacementId("p"));
    }

    @Test
    public void fileRowsByPackageOldestFirst() {
        VideoAdFileDao dao = VideoAdFileDao.getInstance(helper);
        dao.insertOrUpdate(file("a", "/v/a", 300));
        dao.insertOrUpdate(file("b", "/v/b", 100));
        // The package matches the existing row, so its path and cache time become /v/a2 and 200,
        // and there are still two rows.
        dao.insertOrUpdate(file("a", "/v/a2", 200));                         // same package: updated
        List<CachedVideo> all = dao.queryAll();
        // The rows come oldest first: b at 100 before a at 200.
        assertEquals("b /v/b a /v/a2", all.get(0).getPackageName() + " " + all.get(0).getFilePath()
                + " " + all.get(1).getPackageName() + " " + all.get(1).getFilePath());
        assertEquals(2, all.size());
        // The new cache time is the current time, later than a's 200, so a moves to the front.
        dao.updateCacheTime("b");                                            // now: b is newest
        assertEquals("a", dao.queryAll().get(0).getPackageName());
        dao.deleteByPackageNames("a");
        assertNull(dao.queryByPackageName("a"));
        assertEquals("/v/b", dao.queryByPackageName("b").getFilePath());
    }

    static CachedVideo file(String pkg, String path, long time) {
        CachedVideo v = new CachedVideo();
        v.setPackageName(pkg);
        v.setFilePath(path);
        v.setCacheTime(time);
        return v;
    }
}
