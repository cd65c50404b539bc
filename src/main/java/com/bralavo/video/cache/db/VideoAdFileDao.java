/*
 * Records, per package name, where a cached video file lives and when it was cached, in the
 * videoadfile table. insertOrUpdate writes a row, updating the existing one when exists finds the
 * package name. queryAll lists rows oldest cache_time first, queryByPackageName fetches one row,
 * updateCacheTime stamps a row with the current time, and deleteByPackageNames removes rows. Only
 * insertOrUpdate and exists are synchronized; the other methods run without the instance lock.
 */
package com.bralavo.video.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bralavo.video.cache.model.CachedVideo;
import com.ralnorio.common.db.BaseDao;
import com.ralnorio.common.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

public final class VideoAdFileDao extends BaseDao<VideoAdFileDao> {
    private static final String TAG = VideoAdDao.class.getName();

    private static VideoAdFileDao instance;

    private VideoAdFileDao(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Follows the same singleton rule as VideoAdDao: the first DbHelper is kept and later ones are
     * ignored.
     */
    public static synchronized VideoAdFileDao getInstance(DbHelper dbHelper) {

        if (instance == null)
            instance = new VideoAdFileDao(dbHelper);
        return instance;
    }

    /**
     * Keeps one row per package name as long as all writes come through here. An existing row is
     * updated and the updated count is returned; otherwise a row is inserted and its row id is
     * returned. Returns -1 without a writable database or on any exception, including a null
     * cachedVideo, whose getter call throws inside the try.
     */
    public final synchronized long insertOrUpdate(CachedVideo cachedVideo) {

        try {
            if (getWritableDb() == null)
                return -1;
            ContentValues value = new ContentValues();
            value.put("package_name", cachedVideo.getPackageName());
            value.put("file_path", cachedVideo.getFilePath());
            value.put("cache_time",cachedVideo.getCacheTime());
            if (exists(cachedVideo.getPackageName())) {
                String where = "package_name = ?";
                return getWritableDb().update("videoadfile", value, where,
                        new String[]{String.valueOf(cachedVideo.getPackageName())});
            }
            return getWritableDb().insert("videoadfile", null, value);
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * The argument is matched against package_name. Exceptions propagate to insertOrUpdate, which
     * swallows them, and the cursor is closed on both return paths.
     */
    private synchronized boolean exists(String id) {
        String sql = "SELECT package_name FROM videoadfile WHERE package_name=?";

        Cursor c = getReadableDb().rawQuery(sql, new String[]{String.valueOf(id)});
        if (c != null && c.getCount() > 0) {
            c.close();
            return true;
        }

        if (c != null)
            c.close();

        return false;
    }

    /**
     * The ascending cache_time order puts the longest-cached entry first. Returns null rather than
     * an empty list when the table has no rows or reading fails.
     */
    public final List<CachedVideo> queryAll() {
        String sql = "SELECT * FROM videoadfile ORDER BY cache_time";

        Cursor c = null;
        try {
            c = getReadableDb().rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                List<CachedVideo> offers = null;
                while (c.moveToNext()) {
                    if (offers == null)
                        offers = new ArrayList<CachedVideo>();
                    CachedVideo cachedVideo = new CachedVideo();
                    cachedVideo.setPackageName(c.getString(c.getColumnIndex("package_name")));
                    cachedVideo.setFilePath(c.getString(c.getColumnIndex("file_path")));
                    cachedVideo.setCacheTime(c.getLong(c.getColumnIndex("cache_time")));
                    offers.add(cachedVideo);
                }

                c.close();
                return offers;
            }

            if (c != null)
                c.close();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        } finally {
            if (c != null)
                c.close();
        }

        return null;
    }

    /**
     * Returns the first matching row only, because the loop body closes the cursor and returns on
     * its first pass. Returns null when nothing matches or reading fails.
     */
    public final CachedVideo queryByPackageName(String sourceId) {
        String sql = "SELECT * FROM videoadfile WHERE package_name=?";

        Cursor c = null;
        try {
            c = getReadableDb().rawQuery(sql, new String[]{String.valueOf(sourceId)});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    CachedVideo cachedVideo = new CachedVideo();
                    cachedVideo.setPackageName(c.getString(c.getColumnIndex("package_name")));
                    cachedVideo.setFilePath(c.getString(c.getColumnIndex("file_path")));
                    cachedVideo.setCacheTime(c.getLong(c.getColumnIndex("cache_time")));
                    c.close();
                    return cachedVideo;
                }
            }

            if (c != null)
                c.close();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            System.gc();
        } finally {
            if (c != null)
                c.close();
        }

        return null;
    }

    /**
     * Sets cache_time to the current time, which moves that package to the end of queryAll's
     * order. A null or empty id returns 0 without touching the database. Otherwise it returns the
     * number of rows updated, or -1 without a writable database or on error.
     */
    public final int updateCacheTime(String id) {
        try {
            if(TextUtils.isEmpty(id)) {
                return 0;
            }

            if (getWritableDb() == null)
                return -1;
            ContentValues value = new ContentValues();
            value.put("cache_time", System.currentTimeMillis());
            String where = "package_name = ?";
            return getWritableDb().update("videoadfile", value, where, new String[]{id});
        }catch (Exception e) {
        }
        return -1;
    }

    /**
     * Builds the same one-placeholder-per-name IN clause as VideoAdDao, but with no null check on
     * the database. A missing database makes delete throw, and the catch absorbs it, so the call
     * does nothing.
     */
    public final void deleteByPackageNames(String... strings) {
        try {
            // one placeholder per package name
            String params = "";
            String[] args = new String[strings.length];
            for (int i = 0; i < strings.length; i++) {
                args[i] = String.valueOf(strings[i]);
                if (i == strings.length - 1) {
                    params += "?";
                    continue;
                }
                params += "?,";
            }
            String where = "package_name in(" + params + ")";
            getWritableDb().delete("videoadfile", where, args);
        } catch (Exception e) {
        }
    }
}
