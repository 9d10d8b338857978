/*
 * Typed handle of a synced string: setString queues a set operation, fetchStringWithBlock flushes the
 * name and reads it back through the callback.
 */
package com.zenritec.sdk.lib.datasync.data;

import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback;
import com.zenritec.sdk.lib.datasync.manager.DBDataSyncManager;

public class IHDString extends IHDataBase {

    public boolean setString(String value) {
        if (checkLogin()) {
            return false;
        }
        return DBDataSyncManager.getInstance().setStringValue(keyName, "set", value);
    }

    public void fetchStringWithBlock(ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        IHDataSyncComponent.getInstance().flushDataWithNameAndFetch(keyName, callback);
    }
}
