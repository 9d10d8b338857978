/*
 * One queued data-sync operation (or a read request): id, data name, operator and value.
 */
package com.zenritec.sdk.lib.datasync.bean;

public class DataSyncDataBaseBean {
    private final String id;
    private final String name;
    private final String operator;
    private final Object value;

    public DataSyncDataBaseBean(String id, String name, String operator, Object value) {
        this.id = id;
        this.name = name;
        this.operator = operator;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
