/*
 * Stores log events in a SQLCipher database and hands them out in batches for sending. New events
 * get status 0 and go into one of two tables, chosen by event id. queryLog returns up to MAX_LIMIT
 * rows, taking rows already at status 1 first and then new ones, and marks all of them status 1 in
 * one transaction. deleteLogForId and deleteLogForIds later remove only status-1 rows by id. One
 * shared instance holds one lazily opened connection, so init must run before any other call, and
 * closeDataBase makes the next call reopen it.
 */
package com.zenritec.sdk.lib.statistics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenritec.sdk.lib.statistics.model.BatchLogbean;
import com.zenritec.sdk.lib.utils.L;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 描述    数据库发送增删改查
 */
public class DBLogDataManager {
    private static final String TAG = "data_log";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private // 单实例
    static volatile DBLogDataManager mInstance;

    /**
     * Created by init. While it is null, getDataBase fails inside its try and returns null, so
     * every operation quietly does nothing.
     */
    private DBLogDataSQLiteHelper dbHelper;
    /**
     * Opened lazily by getDataBase and cleared by closeDataBase. All methods share this one
     * connection, and inserts, deletes and the close also lock on it.
     */
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Must be called before any database work; it keeps only the application context. Calling it
     * again replaces the helper but leaves an already opened mSQLiteDatabase in place.
     */
    public void init(Context context) {
        dbHelper = new DBLogDataSQLiteHelper(context.getApplicationContext());
    }


    /**
     * Private, so the only instance comes from getInstance.
     */
    private DBLogDataManager() {
    }

    // 获取单个进程下的数据库管理者;
    public static DBLogDataManager getInstance() {
        // The first check runs without the lock to keep the common path cheap. The second check,
        // inside the lock, stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (DBLogDataManager.class) {
                if (mInstance == null) {
                    mInstance = new DBLogDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取数据库；
     *
     * @return SQLiteDatabase instance
     */
    public synchronized SQLiteDatabase getDataBase() {
        // Opens the database with the helper's key on first use and caches the connection. Any
        // failure, including init not having run, is swallowed and yields null, which every caller
        // checks for.
        try {
            if (mSQLiteDatabase == null) {
                mSQLiteDatabase = dbHelper.getReadableDatabase(DBLogDataSQLiteHelper.DB_PWD);
            }
            return mSQLiteDatabase;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 关闭数据库连接；
     */
    public synchronized void closeDataBase() {
        // Takes the same lock on the connection that inserts and deletes use, so a close never
        // lands in the middle of one. Setting the field to null makes the next getDataBase open a
        // fresh connection.
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
            try {
                synchronized (mSQLiteDatabase) {
                    mSQLiteDatabase.close();
                    mSQLiteDatabase = null;
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    }

    /**
     * 插入一条日志数据
     *
     * @param eventId
     * @param content
     */
    public synchronized void insertLog(String eventId, String content, LogInsertDBCallback callback) {
        // Event id 1003000 goes to net_log_data, and every other id goes there too only if it is
        // that value; null and all other ids go to log_data. The method is synchronized on the
        // manager, so inserts run one at a time.
        if ("1003000".equals(eventId)) {
            insertNetLog(eventId, content, callback);
        } else {
            insertNormalLog(eventId, content, callback);
        }
    }

    /**
     * 插入一般事件
     *
     * @param eventId
     * @param content
     * @param callback
     */
    private void insertNormalLog(String eventId, String content, LogInsertDBCallback callback) {
        // If the database is unavailable or any step throws, no row is written and the callback is
        // never called, so callers must not wait on it.
        try {
            SQLiteDatabase dataBase = this.getDataBase();
            if (dataBase == null || !dataBase.isOpen()) {
                return;
            }
            // 封装要存储的数据到ContentValues里面；
            ContentValues values = new ContentValues();
            values.put(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.EVENT_ID, eventId);
            values.put(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.CONTENT, content);
            // New rows start at status 0, which the query methods treat as not yet picked for
            // sending.
            values.put(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_STATUS, 0);
            long insert;
            synchronized (dataBase) {
                // Checked again under the connection lock that closeDataBase also takes, so the
                // insert never runs on a connection closed after the first check.
                if (!dataBase.isOpen()) {
                    return;
                }
                insert = dataBase.insert(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.TABLE_NAME, null, values);
            }
            L.v(TAG, String.format("insert log :%s :%s : %s", eventId, insert, content));
            if (callback != null) {
                // The second argument is the row id returned by insert. The query methods later
                // return this same value as the BatchLogbean id.
                callback.onResult(true, insert);
            }
        } catch (Exception e) {
            L.v(TAG, "insertLog error:" + e.toString());
        }

    }


    /**
     * 插入网络事件
     * @param eventId
     * @param content
     * @param callback
     */
    private void insertNetLog(String eventId, String content, LogInsertDBCallback callback) {
        // Same flow as insertNormalLog, but writes to net_log_data.
        try {
            SQLiteDatabase dataBase = this.getDataBase();
            if (dataBase == null || !dataBase.isOpen()) {
                return;
            }
            // 封装要存储的数据到ContentValues里面；
            ContentValues values = new ContentValues();
            values.put(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.EVENT_ID, eventId);
            values.put(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.CONTENT, content);
            values.put(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_STATUS, 0);
            long insert;
            synchronized (dataBase) {
                if (dataBase == null || !dataBase.isOpen()) {
                    return;
                }
                insert = dataBase.insert(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.TABLE_NAME, null, values);
            }
            L.v(TAG, String.format("insert net log :%s :%s : %s", eventId, insert, content));
            if (callback != null) {
                callback.onResult(true, insert);
            }
        } catch (Exception e) {
            L.v(TAG, "insert net Log error:" + e.toString());
        }
    }

    /**
     * @param isFilterDuration 是否过滤🈯️时长的事件
     */
    public List<BatchLogbean> queryLog(boolean isNetLog, boolean isFilterDuration) {
        // isNetLog picks the table, and isFilterDuration applies only to log_data. Each call marks
        // the rows it returns as status 1, so those rows come back first on every later call until
        // they are deleted.
        if (isNetLog) {
            return queryNetLog();
        }
        return queryNormalLog(isFilterDuration);
    }

    /**
     * 查询一般日志
     */
    private List<BatchLogbean> queryNormalLog(boolean isFilterDuration) {

        // Returns an empty list when the database cannot be opened.
        List<BatchLogbean> logArray = new ArrayList<>();
        SQLiteDatabase dataBase = this.getDataBase();
        if (dataBase == null || !dataBase.isOpen()) {
            return logArray;
        }
        try {
            StringBuilder logIds = new StringBuilder();
            // true keeps only the event ids from logFormat (in), and false keeps every other id
            // (not in).
            String addCnt = isFilterDuration ? "in" : " not in";
            // Both selects and the status update share one transaction. If anything throws,
            // endTransaction rolls back the update, but the rows already read are still returned.
            dataBase.beginTransaction();
            // 查询1000条日志

            String sql = String.format("select * from %s where %s = 1 and %s %s (%s) order by %s asc limit %s",
                    DBLogDataSQLiteHelper.LOGDATAINFOTABLE.TABLE_NAME,
                    DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_STATUS,
                    DBLogDataSQLiteHelper.LOGDATAINFOTABLE.EVENT_ID,
                    addCnt,
                    logFormat(),
                    DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID,
                    DBLogDataSQLiteHelper.MAX_LIMIT
            );
            L.d(TAG, "queryNormalLog: " + sql);
            Cursor result = dataBase.rawQuery(sql, null);
            // The number of status-1 rows found, at most MAX_LIMIT. It decides how many new rows
            // may still be added.
            int status1Count = result.getCount();

            while (result.moveToNext()) {
                String id = result.getString(result.getColumnIndex(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID));
                String eventId = result.getString(result.getColumnIndex(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.EVENT_ID));
                String content = result.getString(result.getColumnIndex(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.CONTENT));
                logArray.add(new BatchLogbean(id, eventId, content));
                // Ids are joined with a leading comma; for example, ids 5, 6 and 7 give ",5,6,7",
                // and substring(1) later drops the first comma.
                logIds.append(",").append(id);
            }

            // 如果status为1的数据小于1000，则包括0部分
            if (status1Count < DBLogDataSQLiteHelper.MAX_LIMIT) {
                // Example: 300 status-1 rows leave room for 1000 - 300 = 700 status-0 rows, so one
                // batch never exceeds MAX_LIMIT. With 1000 status-1 rows this branch is skipped
                // and no new rows are taken.
                String status0Sql = String.format("select * from %s where %s = 0 and %s %s (%s) order by %s asc limit %s",
                        DBLogDataSQLiteHelper.LOGDATAINFOTABLE.TABLE_NAME,
                        DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_STATUS,
                        DBLogDataSQLiteHelper.LOGDATAINFOTABLE.EVENT_ID,
                        addCnt,
                        logFormat(),
                        DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID,
                        DBLogDataSQLiteHelper.MAX_LIMIT - status1Count);
                L.d(TAG, "queryNormalLog: " + status0Sql);

                Cursor result0 = dataBase.rawQuery(status0Sql, null);
                while (result0.moveToNext()) {
                    String id = result0.getString(result.getColumnIndex(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID));
                    String eventId = result0.getString(result.getColumnIndex(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.EVENT_ID));
                    String content = result0.getString(result.getColumnIndex(DBLogDataSQLiteHelper.LOGDATAINFOTABLE.CONTENT));
                    logArray.add(new BatchLogbean(id, eventId, content));
                    logIds.append(",").append(id);
                }
                result0.close();
            }
            result.close();

            // A length above 1 means at least one id was added. With no rows at all, the update is
            // skipped.
            if (logIds.length() > 1) {
                // Marks every returned row, old and new, as status 1. The next batch then returns
                // them before any new rows, and the delete methods can remove them.
                dataBase.execSQL("update " + DBLogDataSQLiteHelper.LOGDATAINFOTABLE.TABLE_NAME + " set " + DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_STATUS + " = 1 where " + DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID + " in (" + logIds.substring(1) + ") ");
            }
            // Without this call, endTransaction would roll back the status update.
            dataBase.setTransactionSuccessful();
        } catch (Exception e) {
            L.v(TAG, "queryNormalLog fetch error:" + e.toString());
        } finally {
            // Runs even after an exception, closing the transaction that beginTransaction opened.
            dataBase.endTransaction();
        }
        return logArray;
    }

    /**
     * 查询网络日志
     */
    private List<BatchLogbean> queryNetLog() {
        // Same batching as queryNormalLog, but against net_log_data and with no event id filter.
        List<BatchLogbean> logArray = new ArrayList<>();
        SQLiteDatabase dataBase = this.getDataBase();
        if (dataBase == null || !dataBase.isOpen()) {
            return logArray;
        }
        try {
            StringBuilder logIds = new StringBuilder();
            dataBase.beginTransaction();
            // 查询1000条日志
            String sql = String.format("select * from %s where %s = 1 order by %s asc limit %s",
                    DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.TABLE_NAME,
                    DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_STATUS,
                    DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_ID,
                    DBLogDataSQLiteHelper.MAX_LIMIT
            );
            L.d(TAG, "queryNormalLog: " + sql);

            Cursor result = dataBase.rawQuery(sql, null);
            int status1Count = result.getCount();

            while (result.moveToNext()) {
                String id = result.getString(result.getColumnIndex(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_ID));
                String eventId = result.getString(result.getColumnIndex(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.EVENT_ID));
                String content = result.getString(result.getColumnIndex(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.CONTENT));
                logArray.add(new BatchLogbean(id, eventId, content));
                logIds.append(",").append(id);
            }

            // 如果status为1的数据小于1000，则包括0部分
            if (status1Count < DBLogDataSQLiteHelper.MAX_LIMIT) {
                String status0Sql = String.format("select * from %s where %s = 0 order by %s asc limit %s",
                        DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.TABLE_NAME,
                        DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_STATUS,
                        DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_ID,
                        DBLogDataSQLiteHelper.MAX_LIMIT - status1Count);

                Cursor result0 = dataBase.rawQuery(status0Sql, null);
                while (result0.moveToNext()) {
                    String id = result0.getString(result.getColumnIndex(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_ID));
                    String eventId = result0.getString(result.getColumnIndex(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.EVENT_ID));
                    String content = result0.getString(result.getColumnIndex(DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.CONTENT));
                    logArray.add(new BatchLogbean(id, eventId, content));
                    logIds.append(",").append(id);
                }
                result0.close();
            }
            result.close();

            if (logIds.length() > 1) {
                dataBase.execSQL("update " + DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.TABLE_NAME + " set " + DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_STATUS + " = 1 where " + DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.FIELD_ID + " in (" + logIds.substring(1) + ") ");
            }
            dataBase.setTransactionSuccessful();
        } catch (Exception e) {
            L.w(TAG, "queryNetLog fetch error:" + e.toString());
        } finally {
            dataBase.endTransaction();
        }
        return logArray;
    }

    /**
     * 根据队列信息删除
     */
    public void deleteLogForIds(boolean isNetLog, List<BatchLogbean> logs) {
        // Deletes only rows already marked status 1, so a matching row still at status 0 is kept.
        // Null entries and entries with empty ids are skipped. A null list throws inside the try
        // and is only logged.
        try {

            SQLiteDatabase dataBase = this.getDataBase();
            if (dataBase == null || !dataBase.isOpen()) {
                return;
            }
            String table;
            if (isNetLog) {
                table = DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.TABLE_NAME;
            } else {
                table = DBLogDataSQLiteHelper.LOGDATAINFOTABLE.TABLE_NAME;
            }
            StringBuilder formatIds = new StringBuilder();
            for (BatchLogbean log : logs) {
                if (log == null || TextUtils.isEmpty(log.getId())) {
                    continue;
                }
                formatIds.append(",").append(log.getId());
            }
            int length = formatIds.length();
            // Nothing to delete when no usable id was added, for example with an empty list.
            if (length <= 1) {
                return;
            }

            // The column names come from LOGDATAINFOTABLE even for net_log_data, because both
            // tables use the same names.
            String format = String.format("delete from %s where %s = 1 and %s in (%s)", table, DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_STATUS, DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID, formatIds.substring(1));
            // Locks the connection while the statement runs, in the same way the inserts do.
            synchronized (dataBase) {
                dataBase.execSQL(format);
            }

        } catch (Exception e) {
            L.v(TAG, "deleteLogForIds error:" + e.toString());
        }
    }

    /**
     * 根据队列信息删除
     */
    public void deleteLogForId(boolean isNetLog, BatchLogbean log) {
        // Single-row form of deleteLogForIds. A null log or a failed statement throws inside the
        // try and is only logged.
        try {
            SQLiteDatabase dataBase = this.getDataBase();
            if (dataBase == null || !dataBase.isOpen()) {
                return;
            }
            String table;
            if (isNetLog) {
                table = DBLogDataSQLiteHelper.NETLOGDATAINFOTABLE.TABLE_NAME;
            } else {
                table = DBLogDataSQLiteHelper.LOGDATAINFOTABLE.TABLE_NAME;
            }
            // As in deleteLogForIds, only a status-1 row with this id is removed.
            String format = String.format("delete from %s where %s = 1 and %s = %s", table, DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_STATUS, DBLogDataSQLiteHelper.LOGDATAINFOTABLE.FIELD_ID, log.getId());
            synchronized (dataBase) {
                dataBase.execSQL(format);
            }
        } catch (Exception e) {
            L.v(TAG, "deleteLogForId error:" + e);
        }
    }

    /**
     * Returns the six event ids joined by commas, with no spaces or quotes, for the in and not in
     * clauses of queryNormalLog.
     */
    public static String logFormat() {
        return String.format("%s,%s,%s,%s,%s,%s",
                "1000000",
                "1000001",
                "1000002",
                "1000003",
                "1000004",
                "1000005"
        );
    }


}
