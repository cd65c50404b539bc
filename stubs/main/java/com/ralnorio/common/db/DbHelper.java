/* Stand-in for the ad SDK's DbHelper (not available): opens the subclass's SQLite database through SQLiteOpenHelper and hands create/upgrade/downgrade to it. */
package com.ralnorio.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbHelper {
    private final Context context;
    private SQLiteOpenHelper helper;

    protected DbHelper(Context context) {
        this.context = context;
    }

    protected abstract String getDbName();

    protected abstract int getDbVersion();

    protected abstract void onCreateDatabase(SQLiteDatabase db);

    protected abstract void onUpgradeDatabase(SQLiteDatabase db);

    protected abstract void onDowngradeDatabase(SQLiteDatabase db);

    /** Made on first use, once the subclass can name the database. */
    private synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, getDbName(), null, getDbVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onCreateDatabase(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onUpgradeDatabase(db);
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onDowngradeDatabase(db);
                }
            };
        }
        return helper;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper().getReadableDatabase();
    }
}
