/*
 * Caches video ad campaigns in the videoad table of the database whose helper is handed to the
 * first getInstance call, keyed by campaign id and placement. insertOrUpdate flattens a
 * CampaignInfo into column values, asks exists whether a row with the same id and placement is
 * already there, and then updates that row or inserts a new one. queryByPlacementId rebuilds
 * CampaignInfo objects from rows, and the three delete methods remove rows by placement and ads
 * id, by id and placement, or by package name. Every instance method is synchronized on the single
 * instance, so reads and writes through it never overlap, and the public data methods catch and
 * discard exceptions instead of throwing them.
 */
package com.bralavo.video.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralnorio.common.db.BaseDao;
import com.ralnorio.common.db.DbHelper;
import com.ralnorio.common.entity.CampaignInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoAdDao extends BaseDao<VideoAdDao>
{
    private static final String TAG = "com.bralavo.video.a.a.a";

    private static VideoAdDao instance;

    private VideoAdDao(DbHelper dbHelper)
    {
        super(dbHelper);
    }

    /**
     * Lazily creates the one instance. The DbHelper passed on the first call is kept from then on,
     * and any helper passed on a later call is ignored.
     */
    public static synchronized VideoAdDao getInstance(DbHelper dbHelper)
    {

        if (instance == null)
            instance = new VideoAdDao(dbHelper);
        return instance;
    }

    /**
     * Removes the rows for one placement whose ads_id equals adsId. The placement is bound as a
     * parameter, while adsId, being an int, is written directly into the SQL text. Returns quietly
     * when no writable database is available.
     */
    public final synchronized void deleteByPlacementAndAdsId(String placementId, int adsId)
    {
        try
        {
            String where = "placementid = ? AND ads_id = " + adsId;
            if (getWritableDb() == null)
                return;
            getWritableDb().delete("videoad", where, new String[]{String.valueOf(placementId)});
        } catch (Exception e)
        {
        }
    }

    /**
     * Removes the rows for an id and placement. This is the same pair that exists matches on, so a
     * later insertOrUpdate of that campaign inserts a fresh row instead of updating.
     */
    public final synchronized void deleteById(String id, String placementId)
    {
        try
        {
            String where = "id = ? AND placementid = ?";
            if (getWritableDb() == null)
                return;
            getWritableDb().delete("videoad", where, new String[]{String.valueOf(id), String.valueOf(placementId)});
        } catch (Exception e)
        {
        }
    }

    /**
     * Removes every row whose package_name is among the given names, across all placements and ads
     * ids. For three names, the loop fills args with three entries and builds params as "?,?,?",
     * so the clause is package_name in (?,?,?). The last index gets a bare ? so that no trailing
     * comma is left.
     */
    public final synchronized void deleteByPackageNames(String... strings)
    {
        try
        {
            // one placeholder per package name
            String params = "";
            String[] args = new String[strings.length];
            for(int i=0;i<strings.length;i++)
            {
                args[i] = String.valueOf(strings[i]);
                if(i == strings.length-1)
                {
                    params += "?";
                    continue;
                }
                params += "?,";
            }
            String where = "package_name in ("+params+")";
            if (getWritableDb() == null)
                return;
            getWritableDb().delete("videoad", where, args);
        } catch (Exception e)
        {
        }

    }


    /**
     * Returns a long whose meaning depends on the path: 0 for a null campaign, and -1 when there
     * is no writable database or anything throws. When a matching id and placement exist, it
     * returns the number of rows updated. Otherwise it returns the row id from insert, which is
     * itself -1 if SQLite rejects the row.
     */
    public final synchronized long insertOrUpdate(CampaignInfo campaign, String placementId)
    {

        if (campaign == null)
            return 0;

        try
        {
            if (getWritableDb() == null)
                return -1;
            // Each column declared for videoad is filled here, and queryByPlacementId reads each
            // of them back except placementid. A column added to the schema therefore needs a put
            // here and a setter call there.
            ContentValues value = new ContentValues();
            value.put("id", campaign.getId());
            value.put("placementid", placementId);
            value.put("package_name", campaign.getPackageName());
            value.put("title", campaign.getTitle());
            value.put("body", campaign.getBody());
            value.put("app_size", campaign.getAppSize());
            value.put("image_size", campaign.getImageSize());
            value.put("icon_a", campaign.getIconUrl());
            value.put("image_a", campaign.getImageUrl());
            value.put("impression_url", campaign.getImpressionUrl());
            value.put("n_url", campaign.getNoticeUrl());
            value.put("click_url", campaign.getClickUrl());
            value.put("only_im", campaign.getOnlyImpressionUrl());
            value.put("ts", campaign.getTimestamp());
            value.put("cltype", campaign.getClickType());
            value.put("lktype", campaign.getLinkType());
            value.put("star", campaign.getRating());
            value.put("uct", campaign.getUct());
            value.put("pct", campaign.getPct());
            value.put("ifpc", campaign.isIfpc());
            value.put("ads_id", campaign.getAdsId());
            value.put("cta", campaign.getCta());
            value.put("ica", campaign.getIca());
            value.put("ts", campaign.getTimestamp());

            value.put("offer_type", campaign.getOfferType());
            value.put("videourl",campaign.getVideoUrl());
            // Stored as 1 or 0. queryByPlacementId treats only 1 as played.
            value.put("hasplay", campaign.hasPlayed()?1:0);
            value.put("impressionAdv",campaign.getImpressionAdv());
            value.put("videoLength",campaign.getVideoLength());
            value.put("videoSize", campaign.getVideoSize());
            value.put("videoReslution",campaign.getVideoResolution());
            value.put("videoTracking",campaign.getVideoTracking());

            value.put("imua", campaign.getImua());
            value.put("clua",campaign.getClua());
            value.put("dl_st_track",campaign.getDownloadStartTrack());
            value.put("dl_ed_track",campaign.getDownloadEndTrack());
            value.put("il_track",campaign.getIlTrack());

            // The existence check and the update below both match id and placement, so a new
            // ads_id rewrites the existing row instead of adding a second one.
            if (exists(campaign.getId(), placementId, campaign.getAdsId()))
            {
                String where = "id = ? AND placementid = ?";
                // update returns an int row count, widened here to long. An update of one row and
                // an insert that gets row id 1 therefore return the same value.
                return getWritableDb().update("videoad", value, where,
                        new String[]{String.valueOf(campaign.getId()), String.valueOf(placementId)});
            }

            return getWritableDb().insert("videoad", null, value);
        } catch (Exception e)
        {
        }

        return -1;
    }


    /**
     * True when at least one row has this id and placement, whatever its ads_id. The cursor is closed on both
     * paths. Errors propagate to insertOrUpdate, which swallows them.
     */
    private synchronized boolean exists(String id, String placementId, int adsId)
    {
        String sql = "SELECT id FROM videoad WHERE id=? AND placementid = ?";

        Cursor c = getReadableDb().rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(placementId)});
        if (c != null && c.getCount() > 0)
        {
            c.close();
            return true;
        }

        if (c != null)
            c.close();

        return false;
    }

    /**
     * Returns the campaigns cached for a placement whose ads_id is 1, newest ts first. Returns
     * null when no row matches or reading fails. It never returns an empty list, because the list
     * is only created once a first row has been read.
     */
    public final synchronized List<CampaignInfo> queryByPlacementId(String placementId)
    {
        String where = " WHERE placementid = ? AND ads_id = 1";
        String sql = "SELECT * FROM videoad" + where + " ORDER BY ts DESC";

        Cursor c = null;
        try
        {
            c = getReadableDb().rawQuery(sql, new String[]{String.valueOf(placementId)});
            if (c != null && c.getCount() > 0)
            {
                List<CampaignInfo> offers = null;
                while (c.moveToNext())
                {
                    if (offers == null)
                        offers = new ArrayList<CampaignInfo>();

                    CampaignInfo campaign = new CampaignInfo();
                    campaign.setId(c.getString(c.getColumnIndex("id")));
                    campaign.setPackageName(c.getString(c.getColumnIndex("package_name")));
                    campaign.setTitle(c.getString(c.getColumnIndex("title")));
                    campaign.setBody(c.getString(c.getColumnIndex("body")));
                    campaign.setAppSize(c.getString(c.getColumnIndex("app_size")));
                    campaign.setImageSize(c.getString(c.getColumnIndex("image_size")));
                    campaign.setIconUrl(c.getString(c.getColumnIndex("icon_a")));
                    campaign.setImageUrl(c.getString(c.getColumnIndex("image_a")));

                    campaign.setImpressionUrl(c.getString(c.getColumnIndex("impression_url")));
                    campaign.setNoticeUrl(c.getString(c.getColumnIndex("n_url")));
                    campaign.setClickUrl(c.getString(c.getColumnIndex("click_url")));
                    campaign.setOnlyImpressionUrl(c.getString(c.getColumnIndex("only_im")));
                    campaign.setIfpc(c.getInt(c.getColumnIndex("ifpc"))==1?true:false);
                    campaign.setLinkType(c.getInt(c.getColumnIndex("lktype")));
                    campaign.setClickType(c.getString(c.getColumnIndex("cltype")));
                    // star is held as TEXT and parsed here. A value that parseDouble rejects
                    // throws, and the catch turns that into a null result for the whole query, not
                    // just for that row.
                    campaign.setRating(Double.parseDouble(c.getString(c.getColumnIndex("star"))));
                    campaign.setUct(c.getInt(c.getColumnIndex("uct")));
                    campaign.setPct(c.getInt(c.getColumnIndex("pct")));
                    campaign.setTimestamp(c.getLong(c.getColumnIndex("ts")));
                    campaign.setAdsId(c.getInt(c.getColumnIndex("ads_id")));
                    campaign.setCta(c.getString(c.getColumnIndex("cta")));
                    campaign.setIca(c.getInt(c.getColumnIndex("ica")));

                    campaign.setOfferType(c.getInt(c.getColumnIndex("offer_type")));
                    campaign.setVideoUrl(c.getString(c.getColumnIndex("videourl")));
                    campaign.setHasPlayed(c.getInt(c.getColumnIndex("hasplay")) == 1);
                    campaign.setImpressionAdv(c.getString(c.getColumnIndex("impressionAdv")));
                    campaign.setVideoLength(c.getLong(c.getColumnIndex("videoLength")));
                    campaign.setVideoSize(c.getLong(c.getColumnIndex("videoSize")));
                    campaign.setVideoResolution(c.getString(c.getColumnIndex("videoReslution")));
                    campaign.setVideoTracking(c.getString(c.getColumnIndex("videoTracking")));
                    campaign.setImua(c.getInt(c.getColumnIndex("imua")));
                    campaign.setClua(c.getInt(c.getColumnIndex("clua")));
                    campaign.setDownloadStartTrack(c.getString(c.getColumnIndex("dl_st_track")));
                    campaign.setDownloadEndTrack(c.getString(c.getColumnIndex("dl_ed_track")));
                    campaign.setIlTrack(c.getString(c.getColumnIndex("il_track")));

                    offers.add(campaign);
                }

                c.close();
                return offers;
            }

            if (c != null)
                c.close();
        } catch (Exception e)
        {
        } catch (OutOfMemoryError e)
        {
            // On OutOfMemoryError, the method requests a collection and falls through to return
            // null instead of propagating the error.
            System.gc();
        } finally
        {
            if (c != null)
                c.close();
        }

        return null;
    }

}
