/*
 * A per-name flush held back while a full upload runs, with its own callback, replayed afterwards.
 */
package com.zenritec.sdk.lib.datasync.bean;

import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback;

/**
 * All fields are final and set once, so a held flush cannot change between being queued and being
 * replayed. Here value is always a String, while DataSyncDataBaseBean may hold a Double.
 */
public class DataSyncQueue {
    private final String name;
    private final String operator;
    private final String value;
    private final boolean isFetch;
    private final ZenriTecSyncCallback callback;

    public DataSyncQueue(String name, String operator, String value, boolean isFetch, ZenriTecSyncCallback callback) {
        this.name = name;
        this.operator = operator;
        this.value = value;
        this.isFetch = isFetch;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    public boolean isFetch() {
        return isFetch;
    }

    /**
     * The held call's own callback, kept so the replay can answer the caller who made that call.
     */
    public ZenriTecSyncCallback getCallback() {
        return callback;
    }
}
