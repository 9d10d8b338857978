/*
 * Watches the speed of one running download and reports it as an error when the speed stays too
 * low. A timer fires every 15 seconds and averages the recent samples that the download code
 * supplies through addLateSpeed. Error code IHErrorCodeDownloadTooSlow is reported through the callback when no sample
 * has arrived by the fourth tick, or when the average is at most LOWSPEED. cancelMotion stops the
 * timer and, when asked, also removes this watcher from the proxy's downloadTaskSpeed table, which
 * is keyed by task URL.
 */
package com.zenritec.sdk.lib.download.core;

import com.zenritec.sdk.lib.download.callback.IHDownloadCallback;
import com.zenritec.sdk.lib.download.proxy.ProxyDownload;
import com.zenritec.sdk.lib.network.core.ZenriTecHttpErrorCode;
import com.zenritec.sdk.lib.utils.L;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 下载任务的速度管理
 */
public class IHDownloadTaskSpeed {
    private static boolean DEBUG = L.isShowLog;
    private ProxyDownload mProxyDownload; //下载管理
    private IHDownloadTask mCurrentDownloadTask; //当前下载任务
    private Disposable mDisposable; //定时器
    private IHDownloadCallback mDownloadNotifyInterface; //下载回调
    public static final long IntervalTime = 15L; //定时器间隔
    public static final int LOWSPEED = 10; //下载速度低

    /**
     * Recent speed samples; the queue is created with limit 5.
     */
    private LimitQueue<Integer> speeds = new LimitQueue<>(5);

    public IHDownloadTaskSpeed(ProxyDownload downloadManager, IHDownloadTask task, IHDownloadCallback callback) {
        mProxyDownload = downloadManager;
        mCurrentDownloadTask = task;
        mDownloadNotifyInterface = callback;
        //定时检查下载任务的速度
        mDisposable = Flowable.interval(IntervalTime, TimeUnit.SECONDS) //每15秒执行一次
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        L.v("zenritec_download", "... loop check" + mCurrentDownloadTask.getStatus());
                        if (mCurrentDownloadTask.getStatus() == IHDownloadStatus.IHDownloadStatusDownloading) {//如果任务处于下载中
                            // With no samples yet, nothing is averaged. From tick 3 onward the
                            // task is reported and the timer stopped, but the watcher stays in the
                            // proxy table.
                            if (speeds.size() <= 0) {
                                if (tick >= 3) { //等待3个循环，如果还是没有速度数据，取消任务
                                    if (mDownloadNotifyInterface != null) {
                                        L.v("zenritec_download", "... report speed is low");
                                        mDownloadNotifyInterface.taskErrorOccurred(mCurrentDownloadTask, String.valueOf(ZenriTecHttpErrorCode.IHErrorCodeDownloadTooSlow), ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.IHErrorCodeDownloadTooSlow));
                                        cancelMotion(false);
                                    }
                                }

                                return;
                            }
                            int count = 0;
                            for (Integer speed : speeds.getQueue()) {
                                count += speed;
                            }
                            //如果平均速度不超过 LOWSPEED 上报
                            if (count / speeds.size() <= LOWSPEED) {
                                if (mDownloadNotifyInterface != null) {
                                    L.v("zenritec_download", "... report speed is low");
                                    mDownloadNotifyInterface.taskErrorOccurred(mCurrentDownloadTask, String.valueOf(ZenriTecHttpErrorCode.IHErrorCodeDownloadTooSlow), ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.IHErrorCodeDownloadTooSlow));
                                    cancelMotion(false);
                                }
                            }
                            //如果上次的速度不超过 LOWSPEED 只保留上次的速度
                            if (speeds.getLast() <= LOWSPEED) {
                                int lastSpeed = speeds.getLast();
                                speeds.clear();
                                speeds.offer(lastSpeed);
                            }

                        } else {
                            // Any status other than downloading stops the timer and removes this
                            // watcher from the proxy table.
                            cancelMotion(true);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (DEBUG) {
                            L.v("zenritec_download", "loop error:" + throwable.getMessage());
                        }
                        // A timer error ends monitoring the same way as a finished or paused task.
                        cancelMotion(true);
                    }
                });
    }

    public void addLateSpeed(int Speed) {
        speeds.offer(Speed);
    }

    /**
     * The false path, used after reporting low speed, keeps the proxy table entry. Exceptions are
     * only logged, so cancelling twice does no harm.
     */
    public void cancelMotion(boolean removeTask) {
        try {
            if (DEBUG) {
                L.v("zenritec_download", "loop cancel");
            }
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            if(removeTask){
                mProxyDownload.downloadTaskSpeed.remove(mCurrentDownloadTask.getUrl());
            }


        } catch (Exception e) {
            L.e(e.getMessage());
        }
    }
}
