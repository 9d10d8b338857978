/*
 * Records the start and end of page visits as statistics events on a dedicated worker looper.
 * Callers hand a Message to postWork, and the handler dispatches it by its what code. logPageStart
 * takes an IHPage from a small pool, stamps its start time and appends it to an open-page list.
 * logPageEnd closes the newest open page with that name and returns it to the pool. Both report
 * through IHStatisticsComponent, reusing the message code as the event id.
 */
package com.zenritec.sdk.lib.statistics.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Pools;

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent;
import com.zenritec.sdk.lib.statistics.model.IHPage;
import com.zenritec.sdk.lib.utils.IHThreadUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class LogWorkerExecutor {
    /**
     * volatile, so the double-checked getInstance publishes a fully built instance.
     */
    private static volatile LogWorkerExecutor INSTANCE = null;
    /**
     * Open pages in start order; only the handler's looper thread touches it, so there is no
     * locking.
     */
    private LinkedList<IHPage> mPageLinkedList = new LinkedList<>();
    /**
     * Keeps at most 30 idle IHPage objects for reuse; releases past that are dropped.
     */
    private Pools.Pool<IHPage> mPagePool = new Pools.SimplePool<>(30);


    public static LogWorkerExecutor getInstance() {
        if (INSTANCE == null) {
            synchronized (LogWorkerExecutor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogWorkerExecutor();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 事件的生命周期是通过消息传递的方式，目前用一个线程去处理。
     */
    private final Handler mWorkerHandler = new Handler(IHThreadUtils.getWorkerLooper("log_page_handler")) {
        @Override
        public void handleMessage(Message msg) {
            // A non-String obj or any other failure is caught and logged, so the looper keeps
            // handling later messages.
            try {
                switch (msg.what) {
                    case 1008001:
                        logPageStart((String) msg.obj);
                        break;
                    case 1008002:
                        logPageEnd((String) msg.obj);
                        break;
                    // Any other what code is ignored.
                    default:
                        break;
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
    };

    private LogWorkerExecutor() {
        // NO-OP
    }


    /**
     * message.what must be 1008001 or 1008002, with obj holding the page name.
     */
    public void postWork(Message message) {
        mWorkerHandler.sendMessage(message);
    }

    private void logPageStart(String pageName) {
        IHPage page = mPagePool.acquire();
        if (page == null) {
            page = new IHPage(pageName);
        } else {
            page.setName(pageName);
        }
        page.setStart(TimeUtils.getCurrentLocalTime());
        // The end is reset so a pooled page carries no old end time; this is also why "e" is never
        // in the start event.
        page.setEnd(0L);
        mPageLinkedList.add(page);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("name", page.getName());
        properties.put("s", page.getStart());
        if (page.getEnd() > 0) {
            properties.put("e", page.getEnd());
        }
        IHStatisticsComponent.getInstance().onEvent(String.valueOf(1008001), "", properties);
    }

    private void logPageEnd(String pageName) {
        if (pageName == null) {
            return;
        }
        boolean isExist;
        // Searches newest-first, so if the same name was started twice the later start is closed
        // first; if nothing matches, no event is sent.
        for (Iterator<IHPage> iterator = mPageLinkedList.descendingIterator(); iterator.hasNext(); ) {
            IHPage page = iterator.next();
            isExist = android.text.TextUtils.equals(page.getName(), pageName);
            if (!isExist) {
                continue;
            }
            page.setEnd(TimeUtils.getCurrentLocalTime());
            iterator.remove();
            mPagePool.release(page);
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("name", page.getName());
            properties.put("s", page.getStart());
            if (page.getEnd() > 0) {
                properties.put("e", page.getEnd());
            }
            IHStatisticsComponent.getInstance().onEvent(String.valueOf(1008002), "", properties);
            // Only the first match is closed; other open pages with the same name stay in the
            // list.
            break;
        }
    }


}
