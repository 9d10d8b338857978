/*
 * Receives a download task's updates (status, bytes, speed) and its errors (code and message).
 */
package com.zenritec.sdk.lib.download.callback;

import com.zenritec.sdk.lib.download.core.IHDownloadTask;

public interface IHDownloadCallback {
    void taskUpdated(IHDownloadTask task, String message);

    void taskErrorOccurred(IHDownloadTask task, String errorCode, String message);
}
