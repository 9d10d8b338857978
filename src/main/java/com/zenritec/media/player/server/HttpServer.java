/*
 * Static entry point for the local proxy. startServer stops any earlier dispatcher thread and runs
 * the shared DispatcherServer on a new thread. getProxyUrl rewrites HLS playlist addresses so they
 * go through that server's /redirect handler, but only after the dispatcher has bound and set
 * HttpCons.PROXY_URL.
 */
package com.zenritec.media.player.server;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class HttpServer {

    private static final String TAG = "HttpServer";

    private static final boolean USE_PROXY = true;

    private static final DispatcherServer DISPATCHER_SERVER = new DispatcherServer();

    private static Thread SERVER_THREAD;

    public static void startServer() {
        stopServer();
        SERVER_THREAD = new Thread(DISPATCHER_SERVER);
        SERVER_THREAD.start();
    }

    public static String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = null;
        try {
            uri = getProxyUri(Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure during rewriting falls back to the original string.
        return uri != null ? uri.toString() : url;
    }

    public static Uri getProxyUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!USE_PROXY || HttpCons.PROXY_URL == null) {
            // 当没有使用代理的情况下直接返回原始地址
            return uri;
        }
        // The last path segment excludes the query, so a link ending in index.m3u8?token=x still
        // matches. Only the all-lowercase and all-uppercase extensions are recognised.
        String url = uri.getLastPathSegment();
        if (TextUtils.isEmpty(url)) {
            return uri;
        }
        if (url.endsWith(".m3u8") || url.endsWith(".M3U8")) {
            try {
                String newUrl = uri.toString();
                // The whole original URL, query included, is URL-encoded into the url parameter
                // that RedirectServer reads back.
                uri = Uri.parse(HttpCons.PROXY_URL + "/redirect" + "?url=" + URLEncoder.encode(newUrl, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    public static void stopServer() {
        DISPATCHER_SERVER.stop();
        if (SERVER_THREAD != null) {
            SERVER_THREAD.interrupt();
        }
        SERVER_THREAD = null;
    }

}
