/*
 * The local HLS proxy's base URL (http://127.0.0.1:<port>), null until its socket is bound.
 */
package com.zenritec.media.player.server;

class HttpCons {
    static volatile String PROXY_URL = null;
}
