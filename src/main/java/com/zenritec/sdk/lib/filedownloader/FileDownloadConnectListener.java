/*
 * Turns download-service connection change events into calls to connected() or disconnected(), and
 * remembers the last status reported. Events of any other type pass through untouched.
 */
package com.zenritec.sdk.lib.filedownloader;

import com.liulishuo.filedownloader.event.DownloadServiceConnectChangedEvent;
import com.liulishuo.filedownloader.event.IDownloadEvent;
import com.liulishuo.filedownloader.event.IDownloadListener;

public abstract class FileDownloadConnectListener extends IDownloadListener {

    /**
     * Null until the first connection change event arrives.
     */
    private DownloadServiceConnectChangedEvent.ConnectStatus mConnectStatus;

    public abstract void connected();

    public abstract void disconnected();

    @Override
    public boolean callback(IDownloadEvent event) {

        if (event instanceof DownloadServiceConnectChangedEvent)
        {
            final DownloadServiceConnectChangedEvent connectChangedEvent = (DownloadServiceConnectChangedEvent) event;

            mConnectStatus = connectChangedEvent.getStatus();

            // Every status other than connected, whatever its value, is handled as a disconnect.
            if (mConnectStatus
                    == DownloadServiceConnectChangedEvent.ConnectStatus.connected)
            {
                connected();
            }
            else
            {
                disconnected();
            }
        }

        // Returns false for every event, whether it was handled or ignored.
        return false;
    }


    public DownloadServiceConnectChangedEvent.ConnectStatus getConnectStatus() {
        return mConnectStatus;
    }
}
