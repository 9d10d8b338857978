/*
 * The data sync's local store (Android SQLite, data_sync.db in the current user's directory): the queue
 * of operations not yet uploaded, and the data version last agreed with the server.
 */
package com.zenritec.sdk.lib.datasync.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.sdk.lib.datasync.bean.DataSyncDataBaseBean;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A process-wide singleton. The database is opened lazily by db() under whatever path is set at
 * that moment. Every method that touches db() is synchronized on this instance, so opening,
 * writing and reading never overlap.
 */
public class DBDataSyncManager {
    private static final String DB_NAME = "data_sync.db";
    /** The most operations one upload carries. */
    private static final int MAX_LIMIT = 100;
    /**
     * The value column has no declared type, so SQLite keeps each value's own storage class:
     * strings stay TEXT and doubles stay REAL, which query reads back apart.
     */
    private static final String CREATE_QUEUE = "create table if not exists data_sync (id integer primary key autoincrement, name text not null, operator text not null, value)";
    /**
     * key is the primary key, so updateDataVersion's replace overwrites the single data_version
     * row instead of adding a new one.
     */
    private static final String CREATE_INFO = "create table if not exists data_info (key text primary key, value text)";

    private static final DBDataSyncManager instance = new DBDataSyncManager();
    private String mDataBasePath;
    /**
     * Null before the first db() call and again after closeDataBase.
     */
    private SQLiteDatabase mDataBase;

    public static DBDataSyncManager getInstance() {
        return instance;
    }

    /** The directory of the current user's store; before a login, the directory "0" of the app's files. */
    public synchronized void setDataBasePath(String dir) {
        // Only records the directory. A database that is already open stays where it is until
        // closeDataBase, after which the next db() opens under the new directory.
        mDataBasePath = dir;
    }

    public synchronized void closeDataBase() {
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    private SQLiteDatabase db() {
        if (mDataBase == null) {
            // With no path set, the store is <filesDir>/0/data_sync.db.
            File dir = new File(mDataBasePath != null ? mDataBasePath
                    : UtilsModule.getApp().getFilesDir().getAbsolutePath() + File.separator + 0);
            // The result of mkdirs is ignored; if the directory cannot be made,
            // openOrCreateDatabase throws.
            dir.mkdirs();
            mDataBase = SQLiteDatabase.openOrCreateDatabase(new File(dir, DB_NAME), null);
            // Both tables use "if not exists", so reopening an existing file keeps its queued rows
            // and its version.
            mDataBase.execSQL(CREATE_QUEUE);
            mDataBase.execSQL(CREATE_INFO);
        }
        return mDataBase;
    }

    public boolean setStringValue(String name, String operator, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        return insert(name, operator, values);
    }

    /**
     * Stored as a REAL, so query hands the value back as a Double.
     */
    public boolean setNumberValue(String name, String operator, double value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        return insert(name, operator, values);
    }

    private synchronized boolean insert(String name, String operator, ContentValues values) {
        try {
            values.put("name", name);
            values.put("operator", operator);
            // insert returns -1 on failure. An exception, for example one thrown while opening the
            // database, is logged and also reported as false rather than thrown.
            return db().insert("data_sync", null, values) != -1;
        } catch (Exception e) {
            L.v("data_sync", "insert error:" + e);
            return false;
        }
    }

    public synchronized int queryDataCount() {
        // An empty queue counts 0; try-with-resources closes the cursor on every path.
        try (Cursor cursor = db().rawQuery("select count(*) from data_sync", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public DataSyncDataBaseBean[] fetchAllData() {
        // Takes the oldest rows first by autoincrement id, at most 100. For example, 250 queued
        // rows take three uploads of 100, 100 and 50, provided each upload deletes the rows it
        // sent.
        return query("select id, name, operator, value from data_sync order by id limit " + MAX_LIMIT, null);
    }

    public DataSyncDataBaseBean[] fetchDataForName(String name) {
        // The same oldest-first limit of 100, but only for rows with this name.
        return query("select id, name, operator, value from data_sync where name = ? order by id limit " + MAX_LIMIT, new String[]{name});
    }

    private synchronized DataSyncDataBaseBean[] query(String sql, String[] args) {
        List<DataSyncDataBaseBean> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Only a FLOAT cell becomes a Double; every other type, integers included, is read
                // as a String, and a null cell yields null.
                Object value = cursor.getType(3) == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(3) : cursor.getString(3);
                list.add(new DataSyncDataBaseBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), value));
            }
        }
        // Returns an empty array, never null, when no row matches.
        return list.toArray(new DataSyncDataBaseBean[0]);
    }

    /** Drops the operations the server took (ids comma-separated). */
    public synchronized void deleteOperatorForIds(String ids) {
        // For example, "3,7,9" gives three bound arguments and the placeholders "?,?,?", which
        // delete ids 3, 7 and 9. An empty string splits to one empty argument, which matches no
        // id.
        String[] args = ids.split(",");
        String marks = String.join(",", java.util.Collections.nCopies(args.length, "?"));
        db().delete("data_sync", "id in (" + marks + ")", args);
    }

    /** Operations the server did not take stay queued for the next upload: they are never marked as sent. */
    public void resetOperatorForIds(String ids) {
        // Does not touch the database, so it needs no lock; it only logs the ids.
        L.v("data_sync", "kept for the next upload: " + Arrays.toString(ids.split(",")));
    }

    public synchronized void cleanDataDB() {
        // Drops every queued operation but keeps the data version; cleanDataInfoDB does the
        // opposite.
        db().delete("data_sync", null, null);
    }

    public synchronized void cleanDataInfoDB() {
        db().delete("data_info", null, null);
    }

    public synchronized String getDataVersion() {
        try (Cursor cursor = db().rawQuery("select value from data_info where key = ?", new String[]{"data_version"})) {
            // Returns "0" when no version has been stored yet, as with a fresh user directory.
            return cursor.moveToFirst() ? cursor.getString(0) : "0";
        }
    }

    public synchronized void updateDataVersion(int version) {
        ContentValues values = new ContentValues();
        values.put("key", "data_version");
        values.put("value", String.valueOf(version));
        // replace inserts the row or overwrites it; for example, version 12 is stored as the text
        // "12".
        db().replace("data_info", null, values);
    }
}
