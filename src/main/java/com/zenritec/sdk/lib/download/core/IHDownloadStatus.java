/*
 * The states of a download task as the download API reports them.
 */
package com.zenritec.sdk.lib.download.core;

public enum IHDownloadStatus {
    IHDownloadStatusWaiting,
    IHDownloadStatusDownloading,
    IHDownloadStatusPauseManual,
    IHDownloadStatusPauseAutomatic,
    IHDownloadStatusFinshed,
    IHDownloadStatusError,
    IHDownloadStatusCleared
}
