/*
 * Creates and locates the SQLCipher database that DBLogDataManager uses. It loads the native
 * libraries, places data_log.db in a chosen directory, and on first creation builds log_data and
 * net_log_data with identical columns. onUpgrade only logs, so no schema change is ever applied.
 */
package com.zenritec.sdk.lib.statistics.cache;

import android.content.Context;

import com.zenritec.sdk.lib.utils.L;

import java.io.File;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.HumanSQLiteOpenHelper;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 描述 数据库帮助类
 */
public class DBLogDataSQLiteHelper extends HumanSQLiteOpenHelper {
    public static final String DB_PWD = "DB_PASSWORD_PLACEHOLDER";
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "data_log.db";
    private static final String TAG = "DBLogDataHelper";
    /**
     * The directory in which getDatabasePath puts DB_NAME. Only the two shorter constructors set
     * it, after the delegated constructor has run.
     */
    private File databaseRootPath;
    /**
     * The largest number of rows one DBLogDataManager query call returns.
     */
    public static final int MAX_LIMIT = 1000;

    /**
     * 数据库构造函数
     */
    public DBLogDataSQLiteHelper(Context context,
                                 String name,
                                 SQLiteDatabase.CursorFactory factory,
                                 int version) {
        super(context, name, factory, version);
        try {
            // The native libraries must be loaded before a database is opened. A failure here is
            // only logged.
            SQLiteDatabase.loadLibs(context);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }

    public DBLogDataSQLiteHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
        // Default location is a directory named 0 inside the app's files directory, giving
        // filesDir/0/data_log.db.
        String databaseRootFilePath = context.getFilesDir().getAbsolutePath() + File.separator + 0;
        databaseRootPath = new File(databaseRootFilePath);
    }


    public DBLogDataSQLiteHelper(Context context, File databaseRootPath) {
        this(context, DB_NAME, null, DB_VERSION);
        this.databaseRootPath = databaseRootPath;
    }

    /**
     * 数据库创建函数
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        L.v(TAG, "onCreate");
        createNormalLogDataTable(db);
        createNetLogDataTable(db);
    }

    /**
     * 数据库升级函数
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration runs here, so raising DB_VERSION leaves existing tables and rows unchanged.
        L.v(TAG, "onUpgrade oldVersion:" + oldVersion + ",newVersion:" + newVersion);

    }

    @Override
    public File getDatabasePath() {
        // If only the four-argument constructor was used, databaseRootPath is null, and new
        // File(null, name) gives the relative path data_log.db.
        return new File(databaseRootPath, DB_NAME);
    }

    // log一般
    // 此处为表结构内部接口；
    public interface LOGDATAINFOTABLE {
        String TABLE_NAME = "log_data"; // 表名

        String FIELD_ID = "id"; // 自增id字段
        String EVENT_ID = "event_id"; // 事件id
        String CONTENT = "content"; // 内容
        String FIELD_STATUS = "status";// 0 未发送 1 发送中
    }

    // 网络事件
    public interface NETLOGDATAINFOTABLE {
        String TABLE_NAME = "net_log_data"; // 表名
        String FIELD_ID = "id"; // 自增id字段
        String EVENT_ID = "event_id"; // 事件id
        String CONTENT = "content"; // 内容
        String FIELD_STATUS = "status";// 0 未发送 1 发送中

    }

    /**
     * 创建一般日志表
     */
    private void createNormalLogDataTable(SQLiteDatabase db) {
        try {
            // status is a varchar, so SQLite stores the 0 and 1 written by DBLogDataManager as
            // text. The status = 0 and status = 1 comparisons still match because the literal is
            // converted to text. A failure is only logged, so onCreate still goes on to create
            // net_log_data.
            db.execSQL("CREATE TABLE " + LOGDATAINFOTABLE.TABLE_NAME + "" +
                    "(" + LOGDATAINFOTABLE.FIELD_ID + " integer primary key autoincrement , " + LOGDATAINFOTABLE.EVENT_ID + " varchar(255) not null ," + LOGDATAINFOTABLE.CONTENT + " text , " + LOGDATAINFOTABLE.FIELD_STATUS + " varchar(20) DEFAULT 0 )" +
                    ";");
        } catch (SQLException e) {
            L.e(TAG, "onCreate " + LOGDATAINFOTABLE.TABLE_NAME + "Error" + e.toString());
        }
    }


    private void createNetLogDataTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + NETLOGDATAINFOTABLE.TABLE_NAME + "" +
                    "(" + NETLOGDATAINFOTABLE.FIELD_ID + " integer primary key autoincrement , " + NETLOGDATAINFOTABLE.EVENT_ID + " varchar(255) not null ," + NETLOGDATAINFOTABLE.CONTENT + " text , " + NETLOGDATAINFOTABLE.FIELD_STATUS + " varchar(20) DEFAULT 0 )" +
                    ";");
        } catch (SQLException e) {
            L.e(TAG, "onCreate " + NETLOGDATAINFOTABLE.TABLE_NAME + "Error" + e.toString());
        }
    }

}
