/*
 * The public download API: tasks added by URL (with priority level or in front), paused, resumed and
 * cleared, with progress callbacks; IHDownloadComponent forwards it to ProxyDownload.
 */
package com.zenritec.sdk.lib.download;

import android.app.Activity;

import com.zenritec.sdk.lib.component.IComponent;
import com.zenritec.sdk.lib.download.callback.IHDownloadCallback;
import com.zenritec.sdk.lib.download.core.IHDownloadModel;
import com.zenritec.sdk.lib.download.core.IHDownloadTask;

/**
 * The component can be driven with nothing more than a URL. Every per-task method takes only the
 * task's URL, so that string is the handle a caller keeps for a task. The plain add overloads take
 * no level, while the level variants carry a priority through to the task's level field.
 */
public interface IHPublicDownloadApi extends IComponent {
    void setCurrentDownloadTaskCount(int maxCount);

    void setProgressMinInterval(int progressMinInterval);

    /**
     * The listener form also takes an Activity and a showNotification flag. Its remove call takes
     * no argument, whereas a progress callback must be passed back to
     * removeDownloadProgressCallback to be removed.
     */
    void addDownloadListener(Activity activity, boolean showNotification, IHDownloadCallback callback);

    void addDownloadProgressCallback(IHDownloadCallback callback);

    void removeDownloadProgressCallback(IHDownloadCallback callback);

    void removeDownloadListener();

    IHDownloadTask downloadTaskForURL(String url);

    void addDownloadTaskForURL(String url);

    void addDownloadTaskForURL(String url, int level);

    void addFrontDownloadTaskForURL(String url);

    void addFrontDownloadTaskForURL(String url, int level);

    void resumeDownloadTaskForURL(String url);

    void resumeAllDownloadTasks();

    void resumeAutoDownloadTasks();

    void pauseDownloadTaskForURL(String url);

    void pauseAllDownloadTasks();

    /**
     * This is the only per-task control call that hands a result back to the caller; pause and
     * resume return nothing.
     */
    boolean clearDownloadTaskForURL(String url);

    void clearAllDownloadTasks();

    void setDownloadModel(IHDownloadModel downloadModel);

    void setAutoRetryTimes(int times);

    void setDownloadPath(String path);

    void setForceReDownload(boolean forceDownload);

    void setWifiRequired(boolean isWifi);

    /**
     * The overload without a URL sets the requirement in general; this one names a single task,
     * matching the per-task isWifiRequried flag of IHDownloadTask.
     */
    void setWifiRequired(boolean isWifiRequired, String url);

    void setHugeMode(boolean isHugeMode);
}
