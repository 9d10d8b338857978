/*
 * A holder for the user's download tasks keyed by integer id, kept in a LinkedHashMap by default
 * so iteration follows insertion order.
 */
package com.zenritec.sdk.lib.download.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserDownloadTasks {
    /**
     * 下载任务列表
     */
    public Map<Integer, IHDownloadTask> downloadTaskList = new LinkedHashMap<>();

    /**
     * Stores the given map as is, so the caller's map and this object share the same entries.
     */
    public UserDownloadTasks(Map<Integer, IHDownloadTask> downloadTaskList) {
        this.downloadTaskList = downloadTaskList;
    }
    public UserDownloadTasks() {

    }
    public Map<Integer, IHDownloadTask> getDownloadTaskList() {
        return downloadTaskList;
    }

    public void setDownloadTaskList(Map<Integer, IHDownloadTask> downloadTaskList) {
        this.downloadTaskList = downloadTaskList;
    }
}
