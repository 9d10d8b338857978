/*
 * A part of the local HLS proxy that runs on its own (the accept loop, or one request's answer).
 */
package com.zenritec.media.player.server;

import java.io.Closeable;

abstract class Server implements Runnable {

    protected void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
