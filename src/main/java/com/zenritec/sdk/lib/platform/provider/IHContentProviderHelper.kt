/*
 * Queries and updates content providers through the application's ContentResolver; a failure gives
 * null (query) or 0 (update) and is logged.
 */
package com.zenritec.sdk.lib.platform.provider

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.UtilsModule

/**
 * queryAll returns an open cursor that it never closes, so the caller owns it and hands it back to
 * closeCursor, which accepts the null a failed query gives. Exceptions are caught at each call, so
 * none reaches the caller.
 */
object IHContentProviderHelper {

    @JvmStatic
    fun closeCursor(cursor: Cursor?) {
        try {
            // The safe call makes a null cursor, such as one from a failed queryAll, a no-op.
            cursor?.close()
        } catch (e: Exception) {
            L.e(e.message)
        }
    }

    @JvmStatic
    fun queryAll(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return try {
            // The resolver can itself return null, so a null result does not always mean an
            // exception was caught.
            UtilsModule.getApp().contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        } catch (e: Exception) {
            L.e(e.message)
            null
        }
    }

    @JvmStatic
    fun updateAll(uri: Uri, values: ContentValues, where: String?, args: Array<String>?): Int {
        return try {
            UtilsModule.getApp().contentResolver.update(uri, values, where, args)
        } catch (e: Exception) {
            L.e(e.message)
            // This 0 looks the same as an update whose where clause matched no rows.
            0
        }
    }
}
