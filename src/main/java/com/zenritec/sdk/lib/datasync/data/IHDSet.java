/*
 * Typed handle of a synced set: writes queue add, del, clear or replace operations whose value is a JSON
 * array of the objects; reads (contains, all, length) flush the name and answer through the callback.
 */
package com.zenritec.sdk.lib.datasync.data;

import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback;
import com.zenritec.sdk.lib.datasync.manager.DBDataSyncManager;
import com.zenritec.sdk.lib.utils.CollectionUtils;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * When checkLogin blocks a call, each writer returns false and queues nothing. Each reader returns
 * without ever calling its callback, so a caller waiting on that callback hears nothing back.
 */
public class IHDSet extends IHDataBase {

    /**
     * Wraps the single object in a one-element array so it goes through the same write path, and
     * becomes a one-element JSON array.
     */
    public boolean addObject(Object object) {
        return addObjects(new Object[]{object});
    }

    public boolean addObjects(Object[] objects) {
        return write("add", objects);
    }

    public boolean deleteObject(Object object) {
        return deleteObjects(new Object[]{object});
    }

    public boolean deleteObjects(Object[] objects) {
        return write("del", objects);
    }

    /**
     * Queues the row (keyName, "clear", "") directly instead of going through write, whose
     * empty-array check would refuse a call that carries no objects.
     */
    public boolean deleteAllObjects() {
        if (checkLogin()) {
            return false;
        }
        return DBDataSyncManager.getInstance().setStringValue(keyName, "clear", "");
    }

    /**
     * An array that isEmptyArr rejects queues nothing and returns false; to empty the set, use
     * deleteAllObjects.
     */
    public boolean replaceWithObjects(Object[] objects) {
        return write("replace", objects);
    }

    public void checkObjectExist(Object object, ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        // The object is wrapped the same way writes wrap theirs: "a" is sent as ["a"].
        IHDataSyncComponent.getInstance().flushDataAndContains(keyName, new JSONArray(Arrays.asList(object)).toString(), callback);
    }

    public void fetchAllObjectsWithBlock(ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        IHDataSyncComponent.getInstance().flushDataAndGetAll(keyName, callback);
    }

    public void fetchLengthWithBlock(ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        IHDataSyncComponent.getInstance().flushDataAndLength(keyName, callback);
    }

    /**
     * Writes only append a row to the local queue; the return value is true when that insert
     * succeeded. For example, add with {"a", 1} queues (keyName, "add", "[\"a\",1]").
     */
    private boolean write(String operator, Object[] objects) {
        if (checkLogin() || CollectionUtils.isEmptyArr(objects)) {
            return false;
        }
        return DBDataSyncManager.getInstance().setStringValue(keyName, operator, new JSONArray(Arrays.asList(objects)).toString());
    }
}
