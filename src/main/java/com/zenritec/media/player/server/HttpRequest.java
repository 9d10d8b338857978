/*
 * One request to the local HLS proxy: method, full url, version, header lines, and where the answer goes.
 */
package com.zenritec.media.player.server;

import java.io.OutputStream;
import java.util.List;

class HttpRequest {
    public String method;
    public String url;
    public String version;
    public List<String> header;
    public OutputStream outputStream;
}
