/*
 * A Handler-based ticker that reposts one delayed message per interval, counts remain down from
 * total and reports each step to its listener. isStopped is false from startTicker until the count
 * reaches zero.
 */
package com.zenritec.sdk.module.account.mobile.view.button;

import android.os.Handler;
import android.os.Message;

public class TickerHandler extends Handler {
    private static final int MSG_TIMER_ID = 12306;

    private TickerHandlerListener listener;
    private final long interval;
    private long total;
    private long remain;
    /**
     * Starts true so a fresh ticker reports stopped before its first start.
     */
    private boolean stopped = true;

    public TickerHandler(TickerHandlerListener listener) {
        this.listener = listener;
        this.interval = 1000L;
        this.total = 60;
        remain = total;
    }

    public TickerHandler(TickerHandlerListener listener, long interval, long total) {
        this.listener = listener;
        this.interval = interval;
        this.total = total;
        remain = total;
    }

    @Override
    public void handleMessage(Message msg) {
        // Example with the defaults: startTicker calls onBefore(60). Each second remain drops by
        // one, giving onNext(59) down to onNext(1), then onComplete once remain hits 0, and no
        // further message is posted. Messages with any other what value are ignored.
        if (msg.what == MSG_TIMER_ID) {
            remain--;
            if (remain <= 0) {
                stopped = true;
                listener.onComplete();
            } else {
                listener.onNext(remain);
                tick();
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void startTicker() {
        stopped = false;
        remain = total;
        listener.onBefore(remain);
        tick();
    }

    public void destroy() {
        // 释放监听，销毁后不再回调
        listener = null;
    }

    public void tick() {
        sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
    }

    public interface TickerHandlerListener {

        void onBefore(long total);

        void onNext(long remain);

        void onComplete();
    }
}
