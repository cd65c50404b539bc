/* Stand-in for the ad SDK's BaseDao (not available): a DAO's access to its DbHelper's database; null when it cannot be opened. */
package com.ralnorio.common.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao<T> {
    protected final DbHelper dbHelper;

    protected BaseDao(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    protected SQLiteDatabase getWritableDb() {
        try {
            return dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    protected SQLiteDatabase getReadableDb() {
        try {
            return dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return null;
        }
    }
}
