/*
 * The SDK's open helper for SQLCipher databases: opens (creating its directory) the database at
 * getDatabasePath() with the password, and runs onCreate or onUpgrade when its version differs.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

/**
 * Keeps one open database per helper. getWritableDatabase reopens only when the cached handle is
 * null or closed, and getReadableDatabase returns that same handle. Version changes run in one
 * transaction: a stored version of 0 calls onCreate, and any other differing version calls
 * onUpgrade. The new version is written only after the callback returns.
 */
public abstract class HumanSQLiteOpenHelper {
    private final Context mContext;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mVersion;
    private SQLiteDatabase mDatabase;

    public HumanSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        mContext = context;
        mName = name;
        mFactory = factory;
        mVersion = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public File getDatabasePath() {
        return mContext.getDatabasePath(mName);
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        File file = getDatabasePath();
        File dir = file.getAbsoluteFile().getParentFile();
        // openOrCreateDatabase needs the parent directory to exist. The result of mkdirs is
        // ignored, so a failure to create it shows up when the database is opened.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, password, mFactory);
        int version = db.getVersion();
        if (version != mVersion) {
            boolean done = false;
            db.beginTransaction();
            try {
                if (version == 0) {
                    onCreate(db);
                } else {
                    // Downgrades come here as well; for example, a stored version of 5 with
                    // mVersion 3 calls onUpgrade(db, 5, 3).
                    onUpgrade(db, version, mVersion);
                }
                db.setVersion(mVersion);
                db.setTransactionSuccessful();
                done = true;
            } finally {
                db.endTransaction();
                // After an exception the transaction rolls back and the database is closed, so
                // mDatabase stays unchanged and the next call opens the file again.
                if (!done) {
                    db.close();
                }
            }
        }
        mDatabase = db;
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }
}
