/*
 * Wraps the FileDownloader engine behind IHPublicDownloadApi so callers can add, pause, resume and
 * clear downloads by URL. Each URL becomes a target path under globalPath and an integer id from
 * FileDownloadUtils.generateId, and that id keys the shared downloadTaskList. The public add
 * methods hop onto a single HandlerThread, reorder the engine queue by front flag and level, and
 * send every enqueue through the private four-argument addDownloadTaskForURL. Engine events arrive
 * in one of two FileDownloadListener variants (plain or notification bar), which update the mapped
 * IHDownloadTask in place and pass it to the global callback and the registered progress
 * callbacks. The task map is saved to and reloaded from storage through Fit, and initialize must
 * run before anything that needs mContext or globalPath.
 */
package com.zenritec.sdk.lib.download.proxy;

import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusCleared;
import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusDownloading;
import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusError;
import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusFinshed;
import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusPauseAutomatic;
import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusPauseManual;
import static com.zenritec.sdk.lib.download.core.IHDownloadStatus.IHDownloadStatusWaiting;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zenritec.sdk.lib.download.IHPublicDownloadApi;
import com.zenritec.sdk.lib.download.callback.IHDownloadCallback;
import com.zenritec.sdk.lib.download.core.IHDownloadModel;
import com.zenritec.sdk.lib.download.core.IHDownloadStatus;
import com.zenritec.sdk.lib.download.core.IHDownloadTask;
import com.zenritec.sdk.lib.download.core.IHDownloadTaskSpeed;
import com.zenritec.sdk.lib.download.core.UserDownloadTasks;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.zenritec.sdk.lib.network.dns.ZenriTecDns;
import com.zenritec.sdk.lib.utils.FileUtils;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.UtilsModule;

import fit.Fit;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:
 * 代理下载类
 */
public class ProxyDownload implements IHPublicDownloadApi {

    /**
     * Set by initialize and read by getDownloadPath, the notification items and the Fit
     * persistence calls; updateDownload, loadDownload and clearDownload do nothing while it is
     * null.
     */
    private Context mContext;
    /**
     * Created afresh each time the notification variant of the listener is built; it tracks the
     * NotificationItem objects returned by that listener's create method.
     */
    private FileDownloadNotificationHelper<NotificationItem> notificationHelper;
    /**
     * Static, so every instance shares it and NotificationItem reads it; addDownloadListener
     * replaces it, and the lifecycle callbacks compare activities against its class rather than
     * the instance.
     */
    private static WeakReference<Activity> wActivity;
    public static boolean DEBUG = L.isShowLog;
    private boolean mHugeMode = false; // 大数据模式，不返回下载中的进度
    private IHDownloadModel mIHDownloadModel = IHDownloadModel.Together; // 下载模式
    /**
     * Static and shared across instances; it also drives the slot arithmetic in the level and
     * front add methods, where the first this-many entries in map iteration order count as holding
     * download slots.
     */
    private static int DEFAULTMAXNETCOUNT = 10; // 同时在下载的url最大任务数
    /**
     * Passed to setCallbackProgressMinInterval of every task created afterwards; tasks already
     * enqueued keep the value they were built with.
     */
    private static int PROGRESSMININTERVAL = 600; // 最小接收进度间隔
    /**
     * Empty until initialize fills it; every target path and id is derived from it at call time,
     * so changing it with setDownloadPath changes the id computed for a URL that is already known.
     */
    private String globalPath = ""; // 公共的存储路径
    /**
     * Replaced each time createFileDownloadListener runs; every task built by the private add
     * method is bound to the instance current at that moment, and start is called with that same
     * instance.
     */
    private FileDownloadListener mFileDownloadListener; // 全局回调
    private FileDownloadConnectListener mFileDownloadConnectListener; // 连接

    /**
     * Only one global callback is kept; removeDownloadListener and the destroy callback for the
     * tracked activity's class set it back to null.
     */
    private IHDownloadCallback mGlobalDownloadCallback; // 下载监听
    /**
     * Duplicates are rejected on add; notifyUpdate and notifyError walk the list from the end, so
     * a callback that removes itself does not cause the next one to be skipped.
     */
    private final List<IHDownloadCallback> mDownloadNotifyListener = new ArrayList<>(); // 下载任务监听数组
    // 下载结束（完成、错误）后从这个map移除，有变动时更新缓存
    public Map<Integer, IHDownloadTask> downloadTaskList = new ConcurrentHashMap<>(); // 下载的任务列表
    /**
     * Holds every URL passed to downloadTaskForURL, in first-query order; clearAllDownloadTasks
     * uses it to send a Cleared update even for URLs that never entered downloadTaskList, and
     * nothing here removes from it.
     */
    private final Set<String> mCurrentUrls = new LinkedHashSet<>();

    /**
     * Keyed by URL; an entry exists from the first progress callback until cancelSpeed runs on
     * completion, pause or error.
     */
    public Map<String, IHDownloadTaskSpeed> downloadTaskSpeed = new ConcurrentHashMap<>(); // 下载速度
    /**
     * A true value marks a user pause; the level-aware add methods read it when they re-enqueue a
     * displaced task, so that a paused task is paused again.
     */
    private final Map<String, Boolean> manualPauseUrl = new ConcurrentHashMap<>(); // 手动暂停的Url，判断是不是自动暂停
    /**
     * Nothing here ever clears it, so each URL gets at most one automatic restart after an HTTP
     * error for the life of this object.
     */
    private final List<String> retryAutoDownloadUrls = new ArrayList<>(); // 已经重试过的url，防止重复重试
    public static final String TAG = "zenritec_download"; // tag
    /**
     * Applied to each new engine task through setForceReDownload.
     */
    boolean isForceDownload = false; // 是否强制下载
    /**
     * Handed to each new task through setAutoRetryTimes; it stays 0 until setAutoRetryTimes
     * receives a positive value.
     */
    int autoRetryTimes = 0; // 自动重试次数
    /**
     * Default wifi requirement for tasks enqueued by the public add methods; tasks re-enqueued
     * from the map keep their own stored flag.
     */
    boolean isRequire = false; // wifi下载
    /**
     * Chooses which listener variant createFileDownloadListener builds; a change only takes effect
     * the next time that method runs.
     */
    private boolean showNotify = false;
    /**
     * Created lazily by the public add methods; all queue reordering happens on its looper, one
     * message at a time.
     */
    private Handler mWorkerHandler = null;

    /**
     * Message codes for the worker handler; each maps to the public add method of the same shape,
     * and the level travels in arg1.
     */
    private static final int MSG_ADD_DOWNLOAD_TASK_FOR_URL = 1;
    private static final int MSG_ADD_DOWNLOAD_TASK_FOR_URL_WITH_LEVEL = 2;
    private static final int MSG_ADD_FRONT_DOWNLOAD_TASK_FOR_URL = 3;
    private static final int MSG_ADD_FRONT_DOWNLOAD_TASK_FOR_URL_WITH_LEVEL = 4;
    /**
     * Filled on enqueue only while DEBUG is set and drained by the plain listener's completed
     * callback, so the size printed in the completion log is the number of enqueued URLs still
     * outstanding.
     */
    private final HashSet<String> mDownloadSet = new HashSet<>(); // 下载队列，用于调试


    @Override
    public String getComponentName() {
        return "IHDownloadComponent";
    }

    @Override
    public void initialize(Context context) {
        // Must be the first call: the context is kept for persistence and notifications, and
        // getDownloadPath below reads it.
        mContext = context;
        // 初始化
        FileDownloadHelper.holdContext(context);
        // The application context is cast to Application, so the context passed in must have an
        // Application as its application context; the connection creator uses 20_000 for both the
        // connect and the read timeout.
        FileDownloader.setupOnApplicationOnCreate((Application) context.getApplicationContext())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(20_000) // set connection timeout.
                        .readTimeout(20_000) // set read timeout.
                ))
                .commit();
        // Overwrites any path set earlier by setDownloadPath, so a custom path only sticks if it
        // is set after initialize; the value is an empty string when the external cache directory
        // is unavailable.
        globalPath = getDownloadPath();
        // The connection listener is registered only when the binding happens here; if the service
        // is already connected, no listener is added and the thread-count reapply in its connected
        // callback never runs.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener();
        }

    }

    /**
     * 创建下载handler
     */
    private void createWorkerHandler() {
        // Called from the public add methods when the handler is missing; the thread is started
        // before its looper is read, so getLooper returns a running looper.
        if (mWorkerHandler == null) {
            HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            // Each message calls the matching public add method again on this thread, where
            // notWorkerThread is false, so the call goes on to the queue work instead of posting
            // again.
            mWorkerHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_ADD_DOWNLOAD_TASK_FOR_URL_WITH_LEVEL:
                            addDownloadTaskForURL((String) msg.obj, msg.arg1);
                            break;
                        case MSG_ADD_DOWNLOAD_TASK_FOR_URL:
                            addDownloadTaskForURL((String) msg.obj);
                            break;
                        case MSG_ADD_FRONT_DOWNLOAD_TASK_FOR_URL:
                            addFrontDownloadTaskForURL((String) msg.obj);
                            break;
                        case MSG_ADD_FRONT_DOWNLOAD_TASK_FOR_URL_WITH_LEVEL:
                            addFrontDownloadTaskForURL((String) msg.obj, msg.arg1);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * 设置同时下载任务最大数目
     *
     * @param maxCount
     */
    @Override
    public void setCurrentDownloadTaskCount(int maxCount) {
        // Zero or a negative value keeps the previous count; the service connected callback passes
        // -1 to reapply the stored count without changing it.
        if (maxCount > 0) {
            DEFAULTMAXNETCOUNT = maxCount;
        }
        // The count is sent to the engine on every call, including when nothing changed.
        FileDownloader.getImpl().setMaxNetworkThreadCount(DEFAULTMAXNETCOUNT);
    }

    /**
     * 设置进度通知间隔
     *
     * @param progressMinInterval
     */
    @Override
    public void setProgressMinInterval(int progressMinInterval) {
        // Values of 300 or below are ignored: 500 is accepted, while 300 leaves the previous value
        // (600 by default) in place.
        if (progressMinInterval > 300) {
            PROGRESSMININTERVAL = progressMinInterval;
        }
    }

    /**
     * 设置当前activity作为弱引用的判断生命周期判断，
     * 也可以说成存着最新的activity的引用
     *
     * @param activity         activity
     * @param showNotification 是否有通知栏
     * @param callback         下载监听
     */
    @Override
    public void addDownloadListener(Activity activity, boolean showNotification, IHDownloadCallback callback) {
        // A null activity leaves the listener, the callback and the notification setting
        // untouched.
        if (activity == null) {
            return;
        }
        // Each call replaces the tracked activity and the listener variant, and registers the same
        // lifecycle callbacks object with the activity's application.
        wActivity = null;
        wActivity = new WeakReference<>(activity);
        this.showNotify = showNotification;
        mGlobalDownloadCallback = callback;
        // Builds a new listener from the showNotification flag just stored; tasks already enqueued
        // stay bound to the previous listener.
        createFileDownloadListener();
        activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 添加下载任务监听
     *
     * @param callback 任务监听
     */
    @Override
    public synchronized void addDownloadProgressCallback(IHDownloadCallback callback) {
        // Uses list equality, so adding the same callback twice keeps a single entry.
        if (!mDownloadNotifyListener.contains(callback)) {
            mDownloadNotifyListener.add(callback);
        }
        // Builds a listener on first use so that progress callbacks work without
        // addDownloadListener; the variant follows showNotify, which is false until
        // addDownloadListener sets it.
        if (mFileDownloadListener == null) {
            createFileDownloadListener();
        }
    }

    /**
     * 移除下载任务监听
     *
     * @param callback 任务监听
     */
    @Override
    public synchronized void removeDownloadProgressCallback(IHDownloadCallback callback) {
        // Synchronized like the add method so these two calls never change the list at the same
        // time; a callback that is not present is ignored.
        mDownloadNotifyListener.remove(callback);
    }

    /**
     * 创建下载监听
     */
    private void createFileDownloadListener() {
        // Replaces mFileDownloadListener; the notification variant also replaces
        // notificationHelper.
        if (showNotify) {
            initFileDownloadNotifyListener();
        } else {
            initFileDownloadListener();
        }
    }

    /**
     * 移除下载监听
     */
    @Override
    public void removeDownloadListener() {
        // Only the global callback is dropped; the progress callbacks, the listener and the
        // lifecycle registration remain.
        mGlobalDownloadCallback = null;
    }

    /**
     * Matches activities by class rather than identity, so a new instance of the tracked
     * activity's class counts as the same screen; apart from logging, only the pause and destroy
     * callbacks act.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "MainActivityCreated.:" + activity.getClass().getSimpleName());
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "onActivityStarted.:" + activity.getClass().getSimpleName());
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "onActivityResumed.:" + activity.getClass().getSimpleName());
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "onActivityPaused.:" + activity.getClass().getSimpleName());
                    }
                }
            }
            // Runs when any activity pauses, not only the tracked one; it saves the current task
            // map to storage, or clears storage if the map is empty.
            updateDownload();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "onActivityStopped.:" + activity.getClass().getSimpleName());
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "onActivitySaveInstanceState.:" + activity.getClass().getSimpleName());
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (wActivity != null && wActivity.get() != null) {
                if (wActivity.get().getClass() == activity.getClass()) {
                    if (DEBUG) {
                        L.v(TAG, "onActivityDestroyed.:" + activity.getClass().getSimpleName());
                    }
                    // When an activity of the tracked class is destroyed, the callbacks unregister
                    // themselves and drop the global callback; the progress callbacks are kept.
                    wActivity.get().getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                    removeDownloadListener();
                }
            }
        }
    };

    /**
     * 任务反馈
     */
    @Override
    public IHDownloadTask downloadTaskForURL(String url) {
        // A null or empty URL returns null rather than a task.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A mapped task is returned as the same instance the listeners mutate, so a caller holding
        // it sees later progress without calling again.
        if (!downloadTaskList.isEmpty()) {
            // 先从map里取值
            String downloadPath = generFullPath(url);
            int id = FileDownloadUtils.generateId(url, downloadPath);
            IHDownloadTask iHDownloadTask = downloadTaskList.get(id);
            if (iHDownloadTask != null) {
                return iHDownloadTask;
            }
        }

        // An unmapped URL gets a fresh snapshot built from the engine's stored status and byte
        // counts; it is not put into downloadTaskList, so later callbacks do not update it.
        IHDownloadTask downloadTask = new IHDownloadTask();
        String downloadPath = generFullPath(url);
        int id = FileDownloadUtils.generateId(url, downloadPath);
        byte status = FileDownloader.getImpl().getStatus(id, generFullPath(url));
        downloadTask.setUrl(url);
        if (status == FileDownloadStatus.completed) {
            downloadTask.setStatus(IHDownloadStatusFinshed);
        } else if (status == FileDownloadStatus.progress) {
            downloadTask.setStatus(IHDownloadStatusDownloading);
        } else if (status == FileDownloadStatus.pending || status == FileDownloadStatus.connected) {
            downloadTask.setStatus(IHDownloadStatusWaiting);
        } else if (status == FileDownloadStatus.paused) {
            downloadTask.setStatus(IHDownloadStatusPauseManual);
        } else if (status == FileDownloadStatus.error) {
            downloadTask.setStatus(IHDownloadStatusError);
        } else {
            // Any other status code is reported as Cleared.
            downloadTask.setStatus(IHDownloadStatusCleared);
        }
        long totalSize = FileDownloader.getImpl().getTotal(id);
        downloadTask.setTotalBytes(totalSize);
        long downloadSize = FileDownloader.getImpl().getSoFar(id);
        downloadTask.setDownloadBytes(downloadSize);
        // Recorded so that clearAllDownloadTasks can later send a Cleared update for this URL.
        mCurrentUrls.add(url);
        return downloadTask;
    }

    /**
     * 继续下载某个链接
     *
     * @param url url
     */
    @Override
    public void resumeDownloadTaskForURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Clearing the manual flag first means a later displacement in the level-aware add methods
        // does not re-pause this task.
        manualPauseUrl.put(url, false);
        // When the in-memory map is empty it is replaced by the persisted one, so tasks from a
        // previous process can be resumed by URL.
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        IHDownloadTask iHDownloadTask;
        int id = getUrlId(url);
        iHDownloadTask = downloadTaskList.get(id);
        // URLs unknown to the map are ignored, because resuming needs the stored front flag, level
        // and wifi setting.
        if (iHDownloadTask != null) {
            byte status = FileDownloader.getImpl().getStatus(url, iHDownloadTask.getDownloadPath());
            // Finished, downloading and waiting tasks are left alone; paused, failed and any other
            // tasks are re-enqueued with their stored front flag, level and wifi flag.
            if (status != FileDownloadStatus.completed && status != FileDownloadStatus.progress
                    && status != FileDownloadStatus.pending && status != FileDownloadStatus.connected) {
                int level = iHDownloadTask.getLevel();
                boolean isFront = iHDownloadTask.isFront();
                boolean wifiRequried = iHDownloadTask.isWifiRequried();
                addDownloadTaskForURL(url, isFront, level, wifiRequried);
            }
        }
    }

    /**
     * 开始所有添加的下载任务，已完成的任务不回调
     */
    @Override
    public void resumeAllDownloadTasks() {
        // Dropping all manual flags first means no task re-enqueued later by a level-aware add is
        // re-paused because of an earlier user pause.
        manualPauseUrl.clear();
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        if (!downloadTaskList.isEmpty()) {
            // Each re-add replaces the value under an existing id during the iteration; no keys
            // change, so the loop still visits each task once.
            for (Map.Entry<Integer, IHDownloadTask> entry : downloadTaskList.entrySet()) {
                int key = entry.getKey();
                IHDownloadTask iHDownloadTask = downloadTaskList.get(key);
                if (iHDownloadTask == null) {
                    continue;
                }
                String url = iHDownloadTask.getUrl();
                String downloadPath = generFullPath(url);
                // Unlike resumeDownloadTaskForURL, the path is recomputed from the current
                // globalPath instead of being taken from the stored task.
                byte status = FileDownloader.getImpl().getStatus(url, downloadPath);
                if (status != FileDownloadStatus.completed && status != FileDownloadStatus.progress
                        && status != FileDownloadStatus.pending && status != FileDownloadStatus.connected) {
                    boolean wifiRequried = iHDownloadTask.isWifiRequried();
                    int level = iHDownloadTask.getLevel();
                    boolean isFront = iHDownloadTask.isFront();
                    addDownloadTaskForURL(url, isFront, level, wifiRequried);
                }
            }
        }
    }

    /**
     * 开始因为网络切换导致的暂停和失败的的任务
     */
    @Override
    public void resumeAutoDownloadTasks() {
        // Tasks are selected by the status the listeners last stored on the map entry, not by
        // asking the engine.
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        if (!downloadTaskList.isEmpty()) {
            for (Map.Entry<Integer, IHDownloadTask> entry : downloadTaskList.entrySet()) {
                int key = entry.getKey();
                IHDownloadTask iHDownloadTask = downloadTaskList.get(key);
                if (iHDownloadTask == null) {
                    continue;
                }
                // PauseAutomatic comes from the network-policy branch of the error callbacks;
                // Error entries stay mapped only if no callback was registered when the error
                // happened, because otherwise the error callback removes them.
                if (iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic || iHDownloadTask.getStatus() == IHDownloadStatusError) {
                    String url = iHDownloadTask.getUrl();
                    // Flags are cleared per URL here rather than all at once, so user-paused tasks
                    // outside this selection stay marked.
                    manualPauseUrl.put(url, false);
                    boolean wifiRequried = iHDownloadTask.isWifiRequried();
                    int level = iHDownloadTask.getLevel();
                    boolean isFront = iHDownloadTask.isFront();
                    addDownloadTaskForURL(url, isFront, level, wifiRequried);
                }
            }
        }
    }

    /**
     * 手动暂停下载任务
     *
     * @param url url
     */
    @Override
    public void pauseDownloadTaskForURL(String url) {
        // 标记手动
        manualPauseUrl.put(url, true);
        // The flag is set before pausing; the engine's paused callback then reports PauseManual,
        // as it does for any other pause.
        pauseDownloadTaskForURL(url, false);
    }

    /**
     * 任务暂停，true为自动暂停
     *
     * @param autoPause 是否是自动暂停
     * @param url
     */
    private void pauseDownloadTaskForURL(String url, boolean autoPause) {
        // The id is recomputed from the URL and the current globalPath, so a task stored under a
        // different base path is not matched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int id = FileDownloadUtils.generateId(url, generFullPath(url));
        FileDownloader.getImpl().pause(id);
    }

    /**
     * 暂停所有任务,这个是用户手动暂停
     */
    @Override
    public void pauseAllDownloadTasks() {
        // Every engine task is paused first; then every URL in the map is marked as user-paused,
        // with the persisted map loaded if memory is empty, so later displacements in the
        // level-aware add methods treat them as paused.
        FileDownloader.getImpl().pauseAll();
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        if (downloadTaskList != null && !downloadTaskList.isEmpty()) {
            for (Map.Entry<Integer, IHDownloadTask> entry : downloadTaskList.entrySet()) {
                IHDownloadTask value = entry.getValue();
                if (value != null) {
                    if (!TextUtils.isEmpty(value.getUrl()))
                        manualPauseUrl.put(value.getUrl(), true);
                }
            }
        }
    }

    /**
     * 清除任务,包括数据库中的任务
     *  @param url url
     */
    @Override
    public boolean clearDownloadTaskForURL(String url) {
        // Returns false for an empty URL or for any exception along the way; otherwise it returns
        // the engine's clear result.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Resetting the manual flag keeps an old true value from re-pausing this URL if it is
            // added again.
            manualPauseUrl.put(url, false);
            String downloadPath = generFullPath(url);
            int taskId = FileDownloadUtils.generateId(url, downloadPath);
            // Storage is rewritten only when the map had entries; if this removal leaves the map
            // empty, updateDownload clears storage instead.
            if (!downloadTaskList.isEmpty()) {
                downloadTaskList.remove(taskId);
                updateDownload();
            }
            // The task is paused before its data is cleared, and clear gets the same path that was
            // used to derive the id.
            FileDownloader.getImpl().pause(taskId);
            return FileDownloader.getImpl().clear(taskId, downloadPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除已经下载的所有任务
     */
    @Override
    public void clearAllDownloadTasks() {
        // The in-memory reset below runs on the main thread after the delay of 800 passed to
        // executeInMainThreadWithDelay, so until then downloadTaskList still holds the old
        // entries.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().clearAllTaskData();
        manualPauseUrl.clear();
        IHThreadUtils.executeInMainThreadWithDelay(new Runnable() {
            @Override
            public void run() {
                // Every mapped task is zeroed and marked Cleared in place, so callers holding
                // these instances see the reset, and each one is announced through notifyUpdate.
                if (!downloadTaskList.isEmpty()) {
                    for (Map.Entry<Integer, IHDownloadTask> entry : downloadTaskList.entrySet()) {
                        int key = entry.getKey();
                        IHDownloadTask iHDownloadTask = downloadTaskList.get(key);
                        if (iHDownloadTask == null) {
                            continue;
                        }
                        iHDownloadTask.setSpeed(0);
                        iHDownloadTask.setTotalBytes(0);
                        iHDownloadTask.setDownloadBytes(0);
                        iHDownloadTask.setStatus(IHDownloadStatusCleared);
                        notifyUpdate(iHDownloadTask, iHDownloadTask.getUrl());
                    }
                }
                // URLs that were only queried through downloadTaskForURL also get a Cleared
                // update; downloadTaskForURL still returns the mapped instance when one exists,
                // because the map is cleared only after this loop.
                if (mCurrentUrls != null && mCurrentUrls.size() > 0) {
                    for (String url : mCurrentUrls) {
                        IHDownloadTask iHDownloadTask = downloadTaskForURL(url);
                        iHDownloadTask.setSpeed(0);
                        iHDownloadTask.setTotalBytes(0);
                        iHDownloadTask.setDownloadBytes(0);
                        iHDownloadTask.setStatus(IHDownloadStatusCleared);
                        notifyUpdate(iHDownloadTask, iHDownloadTask.getUrl());
                    }
                }
                // Clearing the map and then calling updateDownload leads to clearDownload, which
                // saves an empty task list.
                downloadTaskList.clear();
                updateDownload();
            }
        }, 800);
        // File deletion runs on its own thread and is skipped when globalPath is empty, so no
        // deletion is attempted from an empty base path.
        if (!TextUtils.isEmpty(globalPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteAllFiles(new File(globalPath));
                }
            }).start();
        }
    }

    /**
     * 更新下载信息
     *
     * @param iHDownloadTask task
     * @param message msg
     */
    private void notifyUpdate(IHDownloadTask iHDownloadTask, String message) {
        // The global callback runs before the progress callbacks, all on whichever thread raised
        // the update.
        if (mGlobalDownloadCallback != null) {
            mGlobalDownloadCallback.taskUpdated(iHDownloadTask, message);
        }
        for (int i = mDownloadNotifyListener.size() - 1; i >= 0; i--) {
            mDownloadNotifyListener.get(i).taskUpdated(iHDownloadTask, message);
        }
    }

    /**
     * 更新下载错误
     *
     * @param iHDownloadTask task
     * @param errorCode code
     * @param message msg
     */
    private void notifyError(IHDownloadTask iHDownloadTask, String errorCode, String message) {
        // Same order as notifyUpdate: the global callback first, then the progress callbacks from
        // the last registered to the first.
        if (mGlobalDownloadCallback != null) {
            mGlobalDownloadCallback.taskErrorOccurred(iHDownloadTask, errorCode, message);
        }
        for (int i = mDownloadNotifyListener.size() - 1; i >= 0; i--) {
            mDownloadNotifyListener.get(i).taskErrorOccurred(iHDownloadTask, errorCode, message);
        }
    }

    /**
     * 下载模式设置
     *
     * @param ihDownloadModel 设置下载模式，默认一起下载
     */
    @Override
    public void setDownloadModel(IHDownloadModel ihDownloadModel) {
        // A null model is ignored; the model decides whether the private add method starts the
        // listener's queue serially or in parallel.
        if (ihDownloadModel != null) {
            this.mIHDownloadModel = ihDownloadModel;
        }
    }

    /**
     * 设置自动重试次数
     *
     * @param times
     */
    @Override
    public void setAutoRetryTimes(int times) {
        // Only positive values are stored, so once set, the retry count cannot be brought back to
        // 0 through this method.
        if (times > 0) {
            this.autoRetryTimes = times;
        }
    }

    /**
     * 设置全局存储路径
     *
     * @param path path
     */
    @Override
    public void setDownloadPath(String path) {
        // An empty path is ignored; initialize overwrites the value, so this must run after
        // initialize, and tasks added before a change keep ids derived from the old path.
        if (!TextUtils.isEmpty(path)) {
            this.globalPath = path;
        }
    }

    /**
     * 检查是否是工作线程
     *
     * @return 不在工作线程返回true
     */
    private boolean notWorkerThread() {
        // Needs mWorkerHandler to exist; every caller creates it first.
        return Looper.myLooper() != mWorkerHandler.getLooper();
    }

    /**
     * 添加下载任务--线程安全
     *
     * @param downloadURL url
     */
    @Override
    public synchronized void addDownloadTaskForURL(String downloadURL) {
        // Empty URLs are dropped before any thread hop.
        if (TextUtils.isEmpty(downloadURL)) {
            return;
        }
        // Set on the caller's thread before posting, so the flag is cleared even though the queue
        // work happens later.
        manualPauseUrl.put(downloadURL, false);
        if (mWorkerHandler == null)
            createWorkerHandler();
        // Calls from any other thread only post the URL and return; the handler calls this method
        // again on the worker thread, so the work below always runs there.
        if (notWorkerThread()) {
            mWorkerHandler.obtainMessage(MSG_ADD_DOWNLOAD_TASK_FOR_URL, downloadURL).sendToTarget();
            return;
        }
        // Loading the persisted map first lets a URL from a previous session be resumed instead of
        // enqueued as a new task.
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        int id = getUrlId(downloadURL);
        // A known id is resumed in place so its stored front flag and level are kept;
        // resumeDownloadTaskForURL does nothing if the task is already finished, downloading or
        // waiting.
        if (downloadTaskList.containsKey(id)) {
            // 已存在的任务不能直接移除，继续下载
            resumeDownloadTaskForURL(downloadURL);
            return;
        }
        // level为0的改成false
        boolean isFront = false;
        int level = 0;
        boolean wifiRequried = isRequire;
        // New tasks from this path are never front, have level 0 and use the global wifi setting;
        // they go to the end of the queue without any reordering.
        addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
    }

    /**
     * Inserts a prioritized task by pausing and re-enqueuing existing ones so the new task lands
     * ahead of lower-level tasks; before that it does the same empty check, thread hop, load and
     * resume-if-known steps as the plain add.
     */
    @Override
    public synchronized void addDownloadTaskForURL(String downloadURL, int level) {
        if (TextUtils.isEmpty(downloadURL)) {
            return;
        }
        manualPauseUrl.put(downloadURL, false);
        if (mWorkerHandler == null)
            createWorkerHandler();
        if (notWorkerThread()) {
            mWorkerHandler.obtainMessage(MSG_ADD_DOWNLOAD_TASK_FOR_URL_WITH_LEVEL, level, 0,
                    downloadURL).sendToTarget();
            return;
        }
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        int urlId = getUrlId(downloadURL);
        // 如果任务列表中已经存在该任务则继续下载
        if (downloadTaskList.containsKey(urlId)) {
            // 已存在的任务不能直接移除，继续下载
            resumeDownloadTaskForURL(downloadURL);
            return;
        }
        // The new task is never front; its level is what orders it against the mapped non-front
        // tasks.
        boolean isFront = false;
        List<Integer> removeKey = new LinkedList<>();
        int lowestTaskId = -1;
        int loop = 0; // 大于also down urls size 进行循环放当前任务
        boolean wifiRequried = isRequire;
        boolean canCycle = false; // 可以循环到任务队列，如果任务队列放不下，进行循环
        if (!downloadTaskList.isEmpty()) {
            for (Iterator<Map.Entry<Integer, IHDownloadTask>> it = downloadTaskList.entrySet().iterator();
                 it.hasNext(); ) {
                loop++;
                Map.Entry<Integer, IHDownloadTask> item = it.next();
                int taskId = item.getKey();
                IHDownloadTask iHDownloadTask = downloadTaskList.get(taskId);
                // Entries past the first DEFAULTMAXNETCOUNT in iteration order, or every entry
                // when the map is not full, are collected for re-enqueueing, and their non-front
                // engine tasks are paused; with a limit of 10 and 4 mapped tasks, all 4 are
                // collected.
                if (loop > DEFAULTMAXNETCOUNT || downloadTaskList.size() < DEFAULTMAXNETCOUNT) {
                    removeKey.add(taskId);
                    if (iHDownloadTask != null && !iHDownloadTask.isFront()) {
                        FileDownloader.getImpl().pause(taskId); // 暂停正在下载的任务，为上层高优先级的任务腾出位置
                    }
                    continue;
                }
                // In the first slots of a full map, the last qualifying entry seen becomes the one
                // to displace: non-front, of lower level than the new task, and with a different
                // URL. It is not necessarily the lowest level present.
                if (iHDownloadTask != null) {
                    if (!iHDownloadTask.isFront() && iHDownloadTask.getLevel() < level && !downloadURL.equals(iHDownloadTask.getUrl())) {
                        canCycle = true;
                        lowestTaskId = taskId;
                    }
                }
            }
        }
        // When a slot candidate exists, it is paused and dropped, the new task is enqueued in its
        // place, and the displaced task is enqueued again right after it with its own settings.
        if (canCycle) {
            if (lowestTaskId != -1) {
                IHDownloadTask iHDownloadTask = downloadTaskList.get(lowestTaskId);
                if (iHDownloadTask != null) {
                    if (!iHDownloadTask.isFront()) {
                        FileDownloader.getImpl().pause(lowestTaskId); // 暂停之前的
                    }
                }
                downloadTaskList.remove(lowestTaskId); // 这两句赋值是为了清除上次记录,先移除低优先级任务，再加入高级任务
                int taskId = getUrlId(downloadURL); // 将当前任务再加进去
                downloadTaskList.remove(taskId);
                addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
                if (iHDownloadTask != null) {
                    boolean manualPaused = Boolean.TRUE.equals(manualPauseUrl.get(iHDownloadTask.getUrl()));
                    addDownloadTaskForURL(iHDownloadTask.getUrl(), iHDownloadTask.isFront(),
                            iHDownloadTask.getLevel(), iHDownloadTask.isWifiRequried());
                    // 之前的如果就是手动暂停或自动暂停的，就暂停该任务，防止
                    // 上下层状态不一致
                    if (manualPaused || iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic) {
                        manualPauseUrl.put(iHDownloadTask.getUrl(), manualPaused);
                        pauseDownloadTaskForURL(iHDownloadTask.getUrl(), true);
                    }
                }
                canCycle = true;// 这个在放这儿无意义，只是提示一下,canCycle=true情况下走这
            }
        }
        // 开始移除...
        if (removeKey.size() > 0) {
            // Collected entries are re-enqueued in iteration order; if no slot was taken above,
            // the new task is enqueued just before the first collected non-front entry of lower
            // level. Example on a non-full map: levels 5, 1, 2 in that order plus a new task of
            // level 3 give the queue order 5, new, 1, 2.
            for (int taskId : removeKey) {
                IHDownloadTask iHDownloadTask = downloadTaskList.get(taskId); // 将需要移除的任务给拿到
                if (!canCycle) {
                    if (iHDownloadTask != null) {
                        if (!iHDownloadTask.isFront() && iHDownloadTask.getLevel() < level) {
                            canCycle = true; // 一旦有低优先级任务就不能循环进行

                            int currentId = getUrlId(downloadURL); // 将当前任务再加进去
                            downloadTaskList.remove(currentId);
                            addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
                        }
                    }
                } // 一旦可以循环加入上面就不执行，有可能循环加移除移除的恰好是当前任务（当前任务只有一个）
                downloadTaskList.remove(taskId);
                // Each collected task is re-enqueued with its own stored front flag, level and
                // wifi flag, which starts it again unless the flag check that follows pauses it.
                if (iHDownloadTask != null) {
                    boolean manualPaused = Boolean.TRUE.equals(manualPauseUrl.get(iHDownloadTask.getUrl()));
                    addDownloadTaskForURL(iHDownloadTask.getUrl(), iHDownloadTask.isFront(), iHDownloadTask.getLevel(),
                            iHDownloadTask.isWifiRequried()); // 移除之后立马重新加入
                    if (manualPaused || iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic) {
                        // 之前的如果就是手动暂停或自动暂停的，就暂停该任务，防止
                        // 上下层状态不一致
                        manualPauseUrl.put(iHDownloadTask.getUrl(), manualPaused);
                        pauseDownloadTaskForURL(iHDownloadTask.getUrl(), true);
                    }
                }
            }
        }
        // If nothing lower-ranked was found, the new task is appended after all re-enqueued tasks.
        if (!canCycle) {
            int taskId = getUrlId(downloadURL); // 将当前任务再加进去
            downloadTaskList.remove(taskId);
            addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
        }
    }

    /**
     * 添加前置任务
     *
     * @param downloadURL
     */
    @Override
    public synchronized void addFrontDownloadTaskForURL(String downloadURL) {
        // Adds a front task of level 0, displacing a non-front task when all slots are taken; the
        // guard, thread hop, load and resume-if-known steps match the plain add.
        if (TextUtils.isEmpty(downloadURL)) {
            return;
        }
        manualPauseUrl.put(downloadURL, false);
        if (mWorkerHandler == null)
            createWorkerHandler();
        if (notWorkerThread()) {
            mWorkerHandler.obtainMessage(MSG_ADD_FRONT_DOWNLOAD_TASK_FOR_URL, downloadURL).sendToTarget();
            return;
        }
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        int id = getUrlId(downloadURL);
        // 如果任务列表中已经存在该任务则继续下载
        if (downloadTaskList.containsKey(id)) {
            resumeDownloadTaskForURL(downloadURL);
            return;
        }
        boolean isFront = true;
        int level = 0;
        List<Integer> removeKey = new LinkedList<>();
        int needCycleKey = -1;
        boolean needCycle = false;
        int loop = 0; // 大于also down urls size 进行循环放当前任务
        boolean wifiRequried = isRequire;
        if (!downloadTaskList.isEmpty()) {
            for (Iterator<Map.Entry<Integer, IHDownloadTask>> it = downloadTaskList.entrySet().iterator();
                 it.hasNext(); ) {
                loop++;
                Map.Entry<Integer, IHDownloadTask> item = it.next();
                int risenceId = item.getKey();
                IHDownloadTask iHDownloadTask = downloadTaskList.get(risenceId);
                // Only entries past the first DEFAULTMAXNETCOUNT are collected here, and unlike
                // the level variant they are not paused before re-enqueueing; in a map smaller
                // than the limit nothing is collected and no candidate is chosen, so the new task
                // is simply appended.
                if (loop > DEFAULTMAXNETCOUNT) {
                    removeKey.add(risenceId);
                    continue; // 超出同时下载数的任务先保存起来，之后重新加入队列
                }
                if (iHDownloadTask != null) {
                    // A candidate needs a full map; the last non-front entry with a different URL
                    // in the first slots is chosen.
                    if (!iHDownloadTask.isFront() && downloadTaskList.size() >= DEFAULTMAXNETCOUNT && !downloadURL.equals(iHDownloadTask.getUrl())) {
                        // 队列已满且有非前置任务，记录下来给当前任务腾出位置
                        needCycle = true;
                        needCycleKey = risenceId;
                    }
                }
            }
        }
        // The displaced task is paused, removed, and enqueued again after the new front task,
        // always as non-front.
        if (needCycle) {
            if (needCycleKey != -1) {
                IHDownloadTask iHDownloadTask = downloadTaskList.get(needCycleKey);
                FileDownloader.getImpl().pause(needCycleKey); // 暂停之前的
                downloadTaskList.remove(needCycleKey); // 这两句赋值是为了清除上次记录
                int urlId = getUrlId(downloadURL); // 将当前任务再加进去
                downloadTaskList.remove(urlId);
                addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
                if (iHDownloadTask != null) {
                    boolean manualPaused = Boolean.TRUE.equals(manualPauseUrl.get(iHDownloadTask.getUrl()));
                    addDownloadTaskForURL(iHDownloadTask.getUrl(), false, iHDownloadTask.getLevel(),
                            iHDownloadTask.isWifiRequried());
                    if (manualPaused || iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic) {
                        // 之前的如果就是手动暂停或自动暂停的，就暂停该任务，防止上下层状态不一致
                        manualPauseUrl.put(iHDownloadTask.getUrl(), manualPaused);
                        pauseDownloadTaskForURL(iHDownloadTask.getUrl(), true);
                    }
                }
                needCycle = true; // 这个在放这儿无意义，只是提示一下
            }
        }
        // Overflow entries are re-enqueued in order; if no slot was taken, the new task goes just
        // before the first overflow entry that is not front.
        if (removeKey.size() > 0) {
            for (int taskId : removeKey) {
                IHDownloadTask iHDownloadTask = downloadTaskList.get(taskId); // 将需要移除的任务给拿到
                if (iHDownloadTask != null) {
                    if (!iHDownloadTask.isFront() && !needCycle) {
                        needCycle = true; // 一旦有低优先级任务就不能循环进行,只循环一次
                        int urlId = getUrlId(downloadURL); // 将当前任务再加进去
                        downloadTaskList.remove(urlId);
                        addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
                    }
                } // 一旦可以循环加入上面就不执行，有可能循环加移除移除的恰好是当前任务（当前任务只有一个）
                downloadTaskList.remove(taskId);
                if (iHDownloadTask != null) {
                    boolean manualPaused = Boolean.TRUE.equals(manualPauseUrl.get(iHDownloadTask.getUrl()));
                    addDownloadTaskForURL(iHDownloadTask.getUrl(), iHDownloadTask.isFront(), iHDownloadTask.getLevel(),
                            iHDownloadTask.isWifiRequried()); // 移除之后立马重新加入
                    if (manualPaused || iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic) {
                        // 之前的如果就是手动暂停或自动暂停的，就暂停该任务，防止上下层状态不一致
                        manualPauseUrl.put(iHDownloadTask.getUrl(), manualPaused);
                        pauseDownloadTaskForURL(iHDownloadTask.getUrl(), true);
                    }
                }
            }
        }
        // When there is no non-front task to place it ahead of, the new front task is appended at
        // the end.
        if (!needCycle) {
            int taskId = getUrlId(downloadURL); // 将当前任务再加进去
            downloadTaskList.remove(taskId);
            addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
        }
    }

    /**
     * 添加前端下载指定level任务，也是替换任务
     *
     * @param downloadURL
     * @param level
     */
    @Override
    public synchronized void addFrontDownloadTaskForURL(String downloadURL, int level) {
        // Front add with a level: in the first slots of a full map, either a non-front task or a
        // front task of lower level can be displaced, and the last such entry seen is chosen.
        if (TextUtils.isEmpty(downloadURL)) {
            return;
        }
        manualPauseUrl.put(downloadURL, false);
        if (mWorkerHandler == null)
            createWorkerHandler();
        if (notWorkerThread()) {
            mWorkerHandler.obtainMessage(MSG_ADD_FRONT_DOWNLOAD_TASK_FOR_URL_WITH_LEVEL, level, 0,
                    downloadURL).sendToTarget();
            return;
        }
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        int urlId = getUrlId(downloadURL);
        // 如果任务列表中已经存在该任务则继续下载
        if (downloadTaskList.containsKey(urlId)) {
            resumeDownloadTaskForURL(downloadURL);
            return;
        }
        boolean isFront = true;
        List<Integer> removeKey = new LinkedList<>();
        int needCycleKey = -1;
        boolean needCycle = false;
        int loop = 0; // 大于also down urls size 进行循环放当前任务
        boolean wifiRequried = isRequire;
        if (!downloadTaskList.isEmpty()) {
            for (Iterator<Map.Entry<Integer, IHDownloadTask>> it = downloadTaskList.entrySet().iterator();
                 it.hasNext(); ) {
                loop++;
                Map.Entry<Integer, IHDownloadTask> item = it.next();
                int priorityId = item.getKey();
                IHDownloadTask iHDownloadTask = downloadTaskList.get(priorityId);
                // Everything else is collected for re-enqueueing: the overflow past the limit and,
                // when the map is not full, every entry; none of them is paused first.
                if (loop <= DEFAULTMAXNETCOUNT && downloadTaskList.size() >= DEFAULTMAXNETCOUNT) {
                    if (iHDownloadTask != null && !iHDownloadTask.isFront() && !downloadURL.equals(iHDownloadTask.getUrl())) {
                        needCycle = true;
                        needCycleKey = priorityId;
                    }
                    if (iHDownloadTask != null && iHDownloadTask.isFront()) {
                        if (iHDownloadTask.getLevel() < level && !downloadURL.equals(iHDownloadTask.getUrl())) {
                            needCycle = true;
                            needCycleKey = priorityId;
                        }
                    }
                    continue;
                }
                // 其余的任务先保存起来，之后重新加入队列
                removeKey.add(priorityId);
            }
        }
        // The candidate keeps its own front flag when re-enqueued, so a displaced front task of
        // lower level stays front.
        if (needCycle) {
            if (needCycleKey != -1) {
                IHDownloadTask iHDownloadTask = downloadTaskList.get(needCycleKey);
                FileDownloader.getImpl().pause(needCycleKey); // 暂停之前的
                downloadTaskList.remove(needCycleKey); // 这两句赋值是为了清除上次记录
                int urlId2 = getUrlId(downloadURL); // 将当前任务再加进去
                downloadTaskList.remove(urlId2);
                addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
                if (iHDownloadTask != null) {
                    boolean manualPaused = Boolean.TRUE.equals(manualPauseUrl.get(iHDownloadTask.getUrl()));
                    addDownloadTaskForURL(iHDownloadTask.getUrl(), iHDownloadTask.isFront(), iHDownloadTask.getLevel(),
                            iHDownloadTask.isWifiRequried());
                    if (manualPaused || iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic) {
                        // 之前的如果就是手动暂停或自动暂停的，就暂停该任务，防止上下层状态不一致
                        manualPauseUrl.put(iHDownloadTask.getUrl(), manualPaused);
                        pauseDownloadTaskForURL(iHDownloadTask.getUrl(), true);
                    }
                }
                needCycle = true; // 这个在放这儿无意义，只是提示一下
            }
        }
        // If no slot was taken, the new task is inserted before the first collected entry that is
        // non-front, or front with a lower level. Example on a non-full map: entries A (front,
        // level 5) then B (non-front), with a new task of level 3, give A, new, B.
        if (removeKey.size() > 0) {
            for (int taskId : removeKey) {
                IHDownloadTask iHDownloadTask = downloadTaskList.get(taskId); // 将需要移除的任务给拿到
                if (iHDownloadTask != null) {
                    if ((iHDownloadTask.isFront() && iHDownloadTask.getLevel() < level) || !iHDownloadTask.isFront()) {
                        if (!needCycle) {
                            needCycle = true; // 一旦有低优先级任务就不能循环进行,只循环一次
                            int urlId1 = getUrlId(downloadURL); // 将当前任务再加进去
                            downloadTaskList.remove(urlId1);
                            addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
                        }
                    }
                } // 一旦可以循环加入上面就不执行，有可能循环加移除移除的恰好是当前任务（当前任务只有一个）
                downloadTaskList.remove(taskId);
                if (iHDownloadTask != null) {
                    boolean manualPaused = Boolean.TRUE.equals(manualPauseUrl.get(iHDownloadTask.getUrl()));
                    addDownloadTaskForURL(iHDownloadTask.getUrl(), iHDownloadTask.isFront(), iHDownloadTask.getLevel(),
                            iHDownloadTask.isWifiRequried()); // 移除之后立马重新加入
                    if (manualPaused || iHDownloadTask.getStatus() == IHDownloadStatusPauseAutomatic) {
                        // 之前的如果就是手动暂停或自动暂停的，就暂停该任务，防止上下层状态不一致
                        manualPauseUrl.put(iHDownloadTask.getUrl(), manualPaused);
                        pauseDownloadTaskForURL(iHDownloadTask.getUrl(), true);
                    }
                }
            }
        }
        // Appended when nothing was collected or every collected entry ranks at or above the new
        // task.
        if (!needCycle) {
            int urlId1 = getUrlId(downloadURL); // 将当前任务再加进去
            downloadTaskList.remove(urlId1);
            addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
        }
    }

    /**
     * 添加下载任务
     *  @param downloadURL     文件链接
     * @param isFront     是否前端
     * @param level
     * @param isWifiRequried 是否需要wifi下载
     */
    private synchronized void addDownloadTaskForURL(String downloadURL, boolean isFront,
                                                    int level, boolean isWifiRequried) {

        // Returns early when the URL is empty; a missing listener is built first so the engine
        // task below is always bound to one.
        if (TextUtils.isEmpty(downloadURL)) {
            return;
        }
        if (mFileDownloadListener == null) {
            createFileDownloadListener();
        }
        // Every enqueue through here clears the manual-pause flag for the URL.
        manualPauseUrl.put(downloadURL, false);
        String downloadPath = generFullPath(downloadURL);
        int taskId = FileDownloadUtils.generateId(downloadURL, downloadPath);
        // A new engine task is built on each call, even for a URL the engine already has; setPath
        // receives false, so the target is a file path, namely globalPath plus the URL's last
        // segment.
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(downloadURL);
        baseDownloadTask.setListener(mFileDownloadListener);
        baseDownloadTask.setCallbackProgressMinInterval(PROGRESSMININTERVAL);
        baseDownloadTask.setForceReDownload(isForceDownload);
        baseDownloadTask.setAutoRetryTimes(autoRetryTimes);
        baseDownloadTask.setWifiRequired(isWifiRequried);
        baseDownloadTask.setPath(downloadPath, false);
        // The task is placed in the engine's queue first; nothing downloads until start is called
        // below with the same listener.
        baseDownloadTask.asInQueueTask().enqueue();
        // A new IHDownloadTask replaces any previous entry for the id, so the listeners now mutate
        // this instance and its status resets to Waiting; storage is not written here but by later
        // updateDownload calls.
        IHDownloadTask iHDownloadTask = new IHDownloadTask();
        // 添加到队列就为这个
        iHDownloadTask.setStatus(IHDownloadStatusWaiting);
        iHDownloadTask.setUrl(downloadURL);
        iHDownloadTask.setFront(isFront);
        iHDownloadTask.setLevel(level);
        iHDownloadTask.setWifiRequried(isWifiRequried);
        iHDownloadTask.setFileName(getNameForUrl(downloadURL));
        iHDownloadTask.setDownloadPath(downloadPath);
        iHDownloadTask.setId(taskId);
        downloadTaskList.put(taskId, iHDownloadTask);
        if (DEBUG) {
            synchronized (mDownloadSet) {
                mDownloadSet.add(downloadURL);
            }
        }
        // Sequentially starts the listener's queued tasks one after another; any other model
        // starts them in parallel, up to the engine's thread count.
        if (mIHDownloadModel == IHDownloadModel.Sequentially) {
            FileDownloader.getImpl().start(mFileDownloadListener, true);
        } else {
            FileDownloader.getImpl().start(mFileDownloadListener, false);
        }
    }

    /**
     * 是否强制下载
     *
     * @param forceDownload
     */
    @Override
    public void setForceReDownload(boolean forceDownload) {
        this.isForceDownload = forceDownload;
    }

    /**
     * 全局设置是否需要wifi下载
     *
     * @param isWifi
     */
    @Override
    public void setWifiRequired(boolean isWifi) {
        // Only affects tasks enqueued afterwards through the public add methods.
        this.isRequire = isWifi;
    }

    /**
     * 动态设置是否需要wifi下载
     *
     * @param isWifiRequried
     */
    @Override
    public void setWifiRequired(boolean isWifiRequried, String downloadURL) {
        // Empty URLs are ignored, and URLs unknown to the map change nothing.
        if (TextUtils.isEmpty(downloadURL)) {
            return;
        }
        if (downloadTaskList.isEmpty()) {
            loadDownload();
        }
        IHDownloadTask iHDownloadTask;
        int id = getUrlId(downloadURL);
        iHDownloadTask = downloadTaskList.get(id);
        if (iHDownloadTask != null) {
            // The stored flag is always updated, but only an inactive task is re-enqueued with it;
            // a task that is finished, downloading or waiting keeps the engine setting it started
            // with.
            iHDownloadTask.setWifiRequried(isWifiRequried);
            byte status = FileDownloader.getImpl().getStatus(downloadURL, iHDownloadTask.getDownloadPath());
            if (status != FileDownloadStatus.completed && status != FileDownloadStatus.progress
                    && status != FileDownloadStatus.pending && status != FileDownloadStatus.connected) {
                int level = iHDownloadTask.getLevel();
                boolean isFront = iHDownloadTask.isFront();
                boolean wifiRequried = iHDownloadTask.isWifiRequried();
                addDownloadTaskForURL(downloadURL, isFront, level, wifiRequried);
            }
        }
    }

    /**
     * 是否是用于大数据模式
     *
     * @param isHugeMode
     */
    @Override
    public void setHugeMode(boolean isHugeMode) {
        // Only the plain listener uses this flag: it then skips the started, connected, pending,
        // progress and paused updates, while completion, errors and warnings are still reported;
        // the notification listener ignores it.
        this.mHugeMode = isHugeMode;
    }

    /**
     * Plain listener: each callback maps the engine event onto an IHDownloadTask status through
     * createDownloadTask and passes the result to notifyUpdate; started, connected, pending and
     * warn all report Waiting.
     */
    private void initFileDownloadListener() {
        mFileDownloadListener = new FileDownloadListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") started ");
                }
                if (mHugeMode) {
                    return;
                }
                // 开始下载，进入等待队列
                IHDownloadTask iHDownloadTask = createDownloadTask(task, task.getSoFarBytes(), task.getTotalBytes(),
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") connected");
                }
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (mHugeMode) {
                    return;
                }
                // 连接进入下载队列
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") pending" + soFarBytes + ":" + totalBytes);
                }
                if (mHugeMode) {
                    return;
                }
                // 下载队列等待
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }


            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") progress("
                            + soFarBytes + ":" + totalBytes + ")"
                            + "speed:" + task.getSpeed() + " is running:" + task.isRunning());
                }
                if (mHugeMode) {
                    return;
                }
                // 开始下载进度回调
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusDownloading);
                // Progress is the only callback that reports Downloading and feeds the speed
                // tracker, which happens after the listeners have had the update.
                notifyUpdate(iHDownloadTask, task.getUrl());

                // 更新速度
                noteCurrentSpeed(task, iHDownloadTask);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (DEBUG) {
                    synchronized (mDownloadSet) {
                        boolean remove = mDownloadSet.remove(task.getUrl());
                        L.v(TAG, task.getUrl() + " complete , removed = " + remove +
                                ", size = " + mDownloadSet.size() + ", "+ task.getFilename() + ":" + task.getTargetFilePath());
                    }
                }
                // Byte counts come from the engine task's int getters; the entry is removed and
                // storage rewritten before the callbacks run, so a downloadTaskForURL call made
                // from a callback builds a snapshot from the engine instead of returning the
                // mapped instance.
                IHDownloadTask isDownloadTask = createDownloadTask(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), IHDownloadStatusFinshed);
                isDownloadTask.setSpeed(0);
                if (!downloadTaskList.isEmpty()) {
                    downloadTaskList.remove(task.getId());
                    updateDownload();
                }
                notifyUpdate(isDownloadTask, task.getUrl());
                cancelSpeed(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") paused " + soFarBytes + ":" + totalBytes);
                }
                if (mHugeMode) {
                    return;
                }
                // Every pause is reported as PauseManual, whether it came from
                // pauseDownloadTaskForURL, pauseAll or a displacement during a level-aware add.
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusPauseManual);
                iHDownloadTask.setSpeed(0);
                notifyUpdate(iHDownloadTask, task.getUrl());
                cancelSpeed(task);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") error " + e.toString());
                }
                // 自动重试下载策略
                if (!retryAutoDownloadUrls.contains(task.getUrl())) {
                    // The first HTTP error for a URL triggers one silent restart: the URL is
                    // recorded, passed to ZenriTecDns.addErrorUrlToList and added again through the
                    // public path, which hops to the worker thread and, while the id is still
                    // mapped, ends in resumeDownloadTaskForURL; no error is reported for that
                    // attempt.
                    if (e instanceof FileDownloadHttpException) {
                        // 自动重试链接,直接重新开始下载
                        retryAutoDownloadUrls.add(task.getUrl());
                        ZenriTecDns.addErrorUrlToList(task.getUrl());
                        addDownloadTaskForURL(task.getUrl());
                        return;
                    }
                }
                // From here the error is final for this URL: the mapped entry, if there is one, is
                // marked Error with speed 0, and its speed tracker is cancelled.
                IHDownloadTask iHDownloadTask = createDownloadTask(task, task.getSoFarBytes(), task.getTotalBytes(), IHDownloadStatusError);
                iHDownloadTask.setSpeed(0);
                cancelSpeed(task);
                if (e instanceof FileDownloadOutOfSpaceException) {
                    // Out-of-space errors are flagged on the task so the error code below gets
                    // replaced.
                    iHDownloadTask.setSpaceFree(false);
                } else if (e instanceof FileDownloadNetworkPolicyException) {
                    // 设置这个任务自动暂停，防止因为wifi策略于自动启动策略产生冲突
                    task.pause(); // 暂停这个任务
                    // For a mapped task this returns the same instance that was just marked Error,
                    // so its status is overwritten to PauseAutomatic with 0 bytes before anyone is
                    // notified; the entry stays mapped, and resumeAutoDownloadTasks later picks it
                    // up.
                    IHDownloadTask pauseDownloadTask = createDownloadTask(task, 0, 0, IHDownloadStatusPauseAutomatic);
                    pauseDownloadTask.setSpeed(0);
                    notifyUpdate(pauseDownloadTask, task.getUrl());
                    return;
                }

                // 通知错误并移除任务列表
                if (!mDownloadNotifyListener.isEmpty() || mGlobalDownloadCallback != null) {
                    // Reached only when some callback exists; otherwise the entry stays mapped
                    // with status Error and nothing is reported.
                    notifyUpdate(iHDownloadTask, task.getUrl());
                    String errorCode = "";
                    // Non-HTTP errors report the code 200 as a string, while an HTTP error reports
                    // its own code, so 404 becomes "404"; an out-of-space error replaces either
                    // with "300002".
                    int code = 200;
                    if (e instanceof FileDownloadHttpException) {
                        code = ((FileDownloadHttpException) e).getCode();
                    }
                    errorCode = String.valueOf(code);
                    if (!iHDownloadTask.isSpaceFree()) {
                        errorCode = String.valueOf(300002);
                    }
                    notifyError(iHDownloadTask, errorCode, e.getMessage());
                    // 任务列表移除
                    if (!downloadTaskList.isEmpty()) {
                        // The failed task leaves the map only after both the update and the error
                        // have been delivered, and storage is then rewritten to match.
                        downloadTaskList.remove(task.getId());
                        updateDownload();
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") warn");
                }
                // Warnings keep the task in Waiting.
                IHDownloadTask iHDownloadTask = createDownloadTask(task, task.getSoFarBytes(), task.getTotalBytes(),
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }
        };
    }

    /**
     * 带通知栏的监听
     */
    private void initFileDownloadNotifyListener() {
        // Notification variant: each callback calls its FileDownloadNotificationListener super
        // method first so the helper can update the bar, then reports the same statuses as the
        // plain listener; started always reports 0 bytes here, and mHugeMode is not checked.
        notificationHelper = new FileDownloadNotificationHelper<>();
        mFileDownloadListener = new FileDownloadNotificationListener(notificationHelper) {
            @Override
            protected BaseNotificationItem create(BaseDownloadTask task) {
                // Only mapped tasks get a notification item, titled with the stored file name and
                // given an empty description; unmapped tasks and any failure yield null.
                try {
                    if (downloadTaskList != null && !downloadTaskList.isEmpty()) {
                        IHDownloadTask iHDownloadTask = downloadTaskList.get(task.getId());
                        if (iHDownloadTask != null) {
                            return new NotificationItem(mContext, task.getId(), iHDownloadTask.getFileName(), "");
                        }
                    }
                    return null;
                } catch (Exception e) {
                    L.e(e.getMessage());
                    return null;
                }
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") started ");
                }
                // 开始下载
                IHDownloadTask iHDownloadTask = createDownloadTask(task, 0, 0,
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") connected");
                }
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") pending" + soFarBytes + ":" + totalBytes);
                }
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }


            @Override
            protected void progress(BaseDownloadTask task, int soFar, int total) {
                super.progress(task, soFar, total);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") progress("
                            + soFar + ":" + total + ")"
                            + "speed:" + task.getSpeed() + " is running:" + task.isRunning());
                }
                // 下载
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFar, total,
                        IHDownloadStatusDownloading);
                notifyUpdate(iHDownloadTask, task.getUrl());

                // 更新速度
                noteCurrentSpeed(task, iHDownloadTask);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + " complete " + task.getFilename() + ":" + task.getTargetFilePath());
                }
                IHDownloadTask isDownloadTask = createDownloadTask(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), IHDownloadStatusFinshed);
                isDownloadTask.setSpeed(0);
                if (!downloadTaskList.isEmpty()) {
                    downloadTaskList.remove(task.getId());
                    updateDownload();
                }
                notifyUpdate(isDownloadTask, task.getUrl());
                cancelSpeed(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") paused " + soFarBytes + ":" + totalBytes);
                }
                IHDownloadTask iHDownloadTask = createDownloadTask(task, soFarBytes, totalBytes,
                        IHDownloadStatusPauseManual);
                iHDownloadTask.setSpeed(0);
                notifyUpdate(iHDownloadTask, task.getUrl());
                cancelSpeed(task);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") error " + e.toString());
                }
                // 自动重试下载策略
                if (!retryAutoDownloadUrls.contains(task.getUrl())) {
                    if (e instanceof FileDownloadHttpException) {
                        // 自动重试链接,直接重新开始下载
                        retryAutoDownloadUrls.add(task.getUrl());
                        ZenriTecDns.addErrorUrlToList(task.getUrl());
                        addDownloadTaskForURL(task.getUrl());
                        return;
                    }
                }
                IHDownloadTask iHDownloadTask = createDownloadTask(task, task.getSoFarBytes(), task.getTotalBytes(), IHDownloadStatusError);
                iHDownloadTask.setSpeed(0);
                cancelSpeed(task);
                if (e instanceof FileDownloadOutOfSpaceException) {
                    iHDownloadTask.setSpaceFree(false);
                } else if (e instanceof FileDownloadNetworkPolicyException) {
                    // 设置这个任务自动暂停，防止因为wifi策略于自动启动策略产生冲突
                    task.pause(); // 暂停这个任务
                    IHDownloadTask pauseDownloadTask = createDownloadTask(task, 0, 0, IHDownloadStatusPauseAutomatic);
                    pauseDownloadTask.setSpeed(0);
                    notifyUpdate(pauseDownloadTask, task.getUrl());
                    return;
                }
                // 通知错误并移除任务列表
                if (!mDownloadNotifyListener.isEmpty() || mGlobalDownloadCallback != null) {
                    notifyUpdate(iHDownloadTask, task.getUrl());
                    String errorCode = "";
                    int code = 200;
                    if (e instanceof FileDownloadHttpException) {
                        code = ((FileDownloadHttpException) e).getCode();
                    }
                    errorCode = String.valueOf(code);
                    if (!iHDownloadTask.isSpaceFree()) {
                        errorCode = String.valueOf(300002);
                    }
                    notifyError(iHDownloadTask, errorCode, e.getMessage());
                    // 移除任务列表
                    if (!downloadTaskList.isEmpty()) {
                        downloadTaskList.remove(task.getId());
                        updateDownload();
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
                if (DEBUG) {
                    L.v(TAG, task.getUrl() + ": status(" + task.getStatus() + ") warn");
                }
                IHDownloadTask iHDownloadTask = createDownloadTask(task, task.getSoFarBytes(), task.getTotalBytes(),
                        IHDownloadStatusWaiting);
                notifyUpdate(iHDownloadTask, task.getUrl());
            }
        };
    }

    /**
     * 创建下载任务
     *
     * @param baseDownloadTask
     * @param soFarBytes
     * @param totalBytes
     * @param status
     * @return
     */
    private IHDownloadTask createDownloadTask(BaseDownloadTask baseDownloadTask, int soFarBytes,
                                              int totalBytes, IHDownloadStatus status) {
        // A mapped task is updated in place and returned, so every callback and every caller of
        // downloadTaskForURL shares that object; an unmapped task gets a new object built from the
        // engine task and stored nowhere.
        IHDownloadTask iHDownloadTask;
        if (!downloadTaskList.isEmpty()) {
            iHDownloadTask = downloadTaskList.get(baseDownloadTask.getId());
            if (iHDownloadTask != null) {
                iHDownloadTask.setTotalBytes(totalBytes);
                iHDownloadTask.setStatus(status);
                iHDownloadTask.setDownloadBytes(soFarBytes);
                iHDownloadTask.setSpeed(baseDownloadTask.getSpeed());
                return iHDownloadTask;
            }
        }
        // The fresh object leaves front flag, level and id at their defaults; tag, file name and
        // path are copied from the engine task.
        iHDownloadTask = new IHDownloadTask();
        iHDownloadTask.setSpeed(baseDownloadTask.getSpeed());
        iHDownloadTask.setUrl(baseDownloadTask.getUrl());
        iHDownloadTask.setDownloadBytes(soFarBytes);
        iHDownloadTask.setTotalBytes(totalBytes);
        iHDownloadTask.setStatus(status);
        iHDownloadTask.setTag(baseDownloadTask.getTag());
        iHDownloadTask.setFileName(baseDownloadTask.getFilename());
        iHDownloadTask.setDownloadPath(baseDownloadTask.getPath());
        return iHDownloadTask;
    }

    /**
     * Same derivation as everywhere else: the URL together with its full path under the current
     * globalPath.
     */
    private int getUrlId(String url) {
        return FileDownloadUtils.generateId(url, generFullPath(url));
    }

    private String getDownloadPath() {
        try {
            // A missing external cache directory throws inside the try, so the method returns an
            // empty string instead of a path; when the folder is absent, mkdir creates it one
            // level deep.
            File file = new File(mContext.getApplicationContext().getExternalCacheDir().getAbsolutePath()
                    + File.separator + "download");
            if (!file.exists()) {
                file.mkdir();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 组合成绝对路径
     *
     * @param url
     * @return
     */
    private String generFullPath(String url) {
        // With an empty globalPath the result is just a separator followed by the name.
        String name = getNameForUrl(url);
        String path = globalPath;
        return path + File.separator + name;
    }

    /**
     * 从链接获取文件名
     *
     * @param downloadURL url
     * @return
     */
    private static String getNameForUrl(String downloadURL) {
        try {
            // Takes everything after the last separator, so a URL ending in /files/pack.zip yields
            // pack.zip; a URL without a separator is returned whole, and only a null URL reaches
            // the fallback. URLs that share a last segment therefore share one target path.
            return downloadURL.substring(downloadURL.lastIndexOf(File.separator) + 1);
        } catch (Exception e) {
            return FileDownloadUtils.generateFileName(downloadURL);
        }
    }

    /**
     * Any previous connection listener is removed first, so only one stays registered.
     */
    private void registerServiceConnectionListener() {
        if (mFileDownloadConnectListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(mFileDownloadConnectListener);
        }
        mFileDownloadConnectListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                // 连接上服务
                L.v(TAG, "connected");
                // Passing -1 keeps the stored count and sends it to the engine again once the
                // service is up.
                setCurrentDownloadTaskCount(-1);
            }

            @Override
            public void disconnected() {
                L.v(TAG, "disconnected");

            }
        };
        FileDownloader.getImpl().addServiceConnectListener(mFileDownloadConnectListener);
    }

    @Override
    public void destroy() {
    }

    /**
     * 记录当前速度信息--基于增量的方式
     *
     * @param baseDownloadTask
     * @param iHDownloadTask
     */
    private void noteCurrentSpeed(BaseDownloadTask baseDownloadTask, IHDownloadTask iHDownloadTask) {
        // The first progress for a URL creates its tracker; later progress calls feed the engine
        // task's current speed into it.
        if (downloadTaskSpeed.get(baseDownloadTask.getUrl()) != null) {
            // 已存在的直接追加最新速度
            downloadTaskSpeed.get(baseDownloadTask.getUrl()).addLateSpeed(baseDownloadTask.getSpeed());
        } else {
            // 不存在的需要创建
            IHDownloadTaskSpeed iHDownloadTaskSpeed = new IHDownloadTaskSpeed(ProxyDownload.this,
                    iHDownloadTask, new IHDownloadCallback() {
                // The tracker's errors are forwarded to notifyError, and its updates are ignored.
                @Override
                public void taskErrorOccurred(IHDownloadTask iHDownloadTask, String errorCode, String message) {
                    notifyError(iHDownloadTask, errorCode, message);
                }

                @Override
                public void taskUpdated(IHDownloadTask iHDownloadTask, String message) {

                }
            });
            downloadTaskSpeed.put(baseDownloadTask.getUrl(), iHDownloadTaskSpeed);
        }

    }

    /**
     * Stops the tracker with cancelMotion(false) and drops it, so the next progress after a resume
     * starts a new tracker.
     */
    private void cancelSpeed(BaseDownloadTask baseDownloadTask) {
        if (downloadTaskSpeed.get(baseDownloadTask.getUrl()) != null) {
            IHDownloadTaskSpeed iHDownloadTaskSpeed = downloadTaskSpeed.get(baseDownloadTask.getUrl());
            if (iHDownloadTaskSpeed != null) {
                iHDownloadTaskSpeed.cancelMotion(false);
            }
            downloadTaskSpeed.remove(baseDownloadTask.getUrl());
        }
    }

    /**
     * 更新下载数组
     */
    private void updateDownload() {
        // A non-empty map is saved whole as UserDownloadTasks, and an empty one leads to
        // clearDownload; any exception is swallowed, which leaves storage as it was.
        try {
            if (downloadTaskList != null && !downloadTaskList.isEmpty()) {
                if (mContext != null) {
                    UserDownloadTasks tasks = new UserDownloadTasks(downloadTaskList);
                    Fit.saveEditor(mContext, tasks);
                }
            } else if (downloadTaskList != null && downloadTaskList.isEmpty()) {
                clearDownload();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载下载任务
     */
    private void loadDownload() {
        // Replaces the map reference itself with the stored one, and only when storage returns a
        // non-null list; callers invoke it only while the in-memory map is empty, so live entries
        // are never overwritten. A failure leaves the map unchanged.
        try {
            if (mContext != null) {
                UserDownloadTasks userDownloadTasks = Fit.get(mContext, UserDownloadTasks.class);
                if (userDownloadTasks != null) {
                    if (userDownloadTasks.getDownloadTaskList() != null) {
                        downloadTaskList = userDownloadTasks.getDownloadTaskList();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 清空下载
     */
    private void clearDownload() {
        // When the map exists, it is cleared in place and an empty UserDownloadTasks is saved, so
        // anyone holding downloadTaskList sees it emptied.
        try {
            if (mContext != null) {
                if (downloadTaskList != null) {
                    downloadTaskList.clear();
                    UserDownloadTasks tasks = new UserDownloadTasks(downloadTaskList);
                    Fit.saveEditor(mContext, tasks);
                } else {
                    Fit.clear(mContext, UserDownloadTasks.class);
                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * 下载通知
     */
    public static class NotificationItem extends BaseNotificationItem {

        /**
         * Stays null if the constructor fails; show then logs the resulting exception and posts
         * nothing.
         */
        NotificationCompat.Builder builder;
        PendingIntent pendingIntent;

        /**
         * The content intent relaunches the class of the tracked activity, using FLAG_IMMUTABLE
         * from API 23 and FLAG_UPDATE_CURRENT below it; on API 26 and above, the download channel
         * is created before the builder uses its id.
         */
        private NotificationItem(Context context, int id, String title, String desc) {
            super(id, title, desc);
            try {
                Intent[] intents = new Intent[1];
                if (wActivity != null && wActivity.get() != null) {
                    intents[0] = new Intent(context, wActivity.get().getClass());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                NotificationManager manager = (NotificationManager) UtilsModule.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
                final String channelId = "download_id";
                final String channelName = "download_name";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(channel);
                }
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
                // The notification is ongoing, has minimum priority and default lights, and uses
                // the application's icon as its small icon.
                builder.setDefaults(Notification.DEFAULT_LIGHTS)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setContentTitle(getTitle())
                        .setContentText(desc)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(context.getApplicationContext().getApplicationInfo().icon);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            try {
                // Title and text are refreshed on every call, the ticker only when the status
                // changed.
                builder.setContentTitle(getTitle()).setContentText(getDesc());
                if (statusChanged) {
                    builder.setTicker(getDesc());
                }
                // When isShowProgress is false the bar is indeterminate; otherwise it shows sofar
                // against total.
                builder.setProgress(getTotal(), getSofar(), !isShowProgress);
                final Notification notification = builder.build();
                // Posted under the task id, so each update replaces the earlier notification for
                // the same task.
                getManager().notify(getId(), notification);
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }

    }
}
