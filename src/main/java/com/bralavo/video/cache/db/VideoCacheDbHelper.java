/*
 * Owns the video.db SQLite database at version 1 and its two tables. videoad is where VideoAdDao
 * keeps campaign rows, and videoadfile is where VideoAdFileDao records cached video files.
 * Creating the database builds both tables. The upgrade and downgrade hooks drop and recreate
 * them, so a version change discards all cached rows instead of migrating them.
 */
package com.bralavo.video.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralnorio.common.db.DbHelper;

public class VideoCacheDbHelper extends DbHelper
{

    private static volatile VideoCacheDbHelper instance;

    /**
     * Double-checked locking on the volatile field builds one helper. It keeps the application
     * context, so a shorter-lived context passed in is not retained.
     */
    public static VideoCacheDbHelper getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (VideoCacheDbHelper.class)
            {
                if (instance == null)
                {
                    instance = new VideoCacheDbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private VideoCacheDbHelper(Context context)
    {
        super(context);
    }

    @Override
    protected final String getDbName()
    {
        return "video.db";
    }

    @Override
    protected final int getDbVersion()
    {
        return 1;
    }

    @Override
    protected final void onCreateDatabase(SQLiteDatabase db)
    {
        createTables(db);
    }

    /**
     * Neither table declares a key or constraint. One row per id and placement, or per package
     * name, holds only because the DAOs look for an existing row before inserting. IF NOT EXISTS
     * makes a repeat call harmless. A failure is printed and swallowed, which leaves later DAO
     * calls to fail inside their own catch blocks.
     */
    private static void createTables(SQLiteDatabase db){
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS videoad (" +
                    "id TEXT," +
                    "placementid TEXT," +
                    "package_name TEXT," +
                    "title TEXT," +
                    "body TEXT," +
                    "app_size TEXT," +
                    "image_size TEXT," +
                    "icon_a TEXT," +
                    "image_a TEXT," +

                    "impression_url TEXT," +
                    "n_url TEXT," +
                    "click_url TEXT," +
                    "only_im TEXT," +

                    "ifpc INTEGER," +
                    "lktype INTEGER," +
                    "cltype TEXT," +
                    "uct INTEGER," +
                    "pct INTEGER," +
                    "star TEXT," +

                    "ads_id INTEGER," +
                    "ica INTEGER," +
                    "cta TEXT," +
                    "ts INTEGER," +
                    "offer_type INTEGER," +
                    "impressionAdv TEXT," +
                    "videoLength INTEGER," +
                    "videoSize INTEGER," +
                    "videoReslution TEXT," +
                    "videoTracking TEXT," +
                    "videourl TEXT," +
                    "hasplay INTEGER," +
                    "imua INTEGER," +
                    "clua INTEGER," +
                    "dl_st_track TEXT," +
                    "dl_ed_track TEXT," +
                    "il_track TEXT " +
                    ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS videoadfile (" +
                    "package_name TEXT," +
                    "file_path TEXT," +
                    "cache_time INTEGER " +
                    ")");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void dropTables(SQLiteDatabase db)
    {
        try
        {
            db.execSQL("DROP TABLE IF EXISTS 'videoad'");
            db.execSQL("DROP TABLE IF EXISTS 'videoadfile'");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected final void onUpgradeDatabase(SQLiteDatabase db)
    {
        // Dropping must come first. Otherwise IF NOT EXISTS in createTables would keep the old
        // tables unchanged.
        dropTables(db);
        createTables(db);
    }

    @Override
    protected final void onDowngradeDatabase(SQLiteDatabase db)
    {
        dropTables(db);
        createTables(db);
    }

}
