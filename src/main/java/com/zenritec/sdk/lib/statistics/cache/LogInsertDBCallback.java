/*
 * Answer of DBLogDataManager.insertLog: whether the row was stored, and its row id.
 */
package com.zenritec.sdk.lib.statistics.cache;

public interface LogInsertDBCallback {
    void onResult(boolean ok, long rowId);
}
