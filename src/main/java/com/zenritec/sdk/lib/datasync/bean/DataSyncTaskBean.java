/*
 * The data-sync server's result: its data version and, per request, the id, name, value read and the
 * operation's code. JSON {server_version, data: [{id, name, value, op_code}]}.
 */
package com.zenritec.sdk.lib.datasync.bean;

import java.util.List;

public class DataSyncTaskBean {
    private int server_version;
    private List<Data> data;

    public int getServer_version() {
        return server_version;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;
        private Object value;
        private int op_code;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public int getOp_code() {
            return op_code;
        }
    }
}
