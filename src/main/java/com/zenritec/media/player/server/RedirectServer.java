/*
 * Proxies HLS playlists. processRequest fetches the upstream URL named by the url query parameter,
 * forwards the client's headers except Range, and rewrites the playlist text. Relative segment and
 * variant URIs become absolute, and variant playlists are routed back through the proxy. If the
 * playlist has no key tag but has a custom tag and a media-sequence tag, the custom tag is
 * replaced by an AES-128 key line that points at the proxy's /key handler. The upstream headers
 * are then replayed with lengths adjusted for the rewritten body.
 */
package com.zenritec.media.player.server;

import android.net.Uri;
import android.text.TextUtils;

import com.zenritec.media.player.core.cipher.SecureCipher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RedirectServer extends ClientServer {

    private static final String TAG = "RedirectServer";

    private static final String TAG_STREAM_INFO  = "#EXT-X-STREAM-INF";
    private static final String TAG_URL          = "#EXTINF";
    private static final String TAG_KEY          = "#EXT-X-KEY";
    private static final String TAG_ANCHOR       = "#EXT-X-MEDIA-SEQUENCE";
    private static final String TAG_ZENRITEC       = "#EXT-X-ZENRITEC";
    private static final String TAG_ZENRITEC_INFO  = "#EXT-X-ZENRITEC-INF";
    /**
     * Filled with the proxied key URL and the IV as hex.
     */
    private static final String TAG_KEY_FORMATTER = "#EXT-X-KEY:METHOD=AES-128,URI=\"%1$s\",IV=0x%2$s";

    /**
     * Range is dropped so the whole playlist is always fetched.
     */
    private static final Set<String> IGNORE_HEADER = new HashSet<>();

    static {
        IGNORE_HEADER.add("Range");
    }

    public RedirectServer(HttpRequest httpRequest) {
        super(httpRequest);
    }

    /**
     * Rewrites the quoted URI in a key line. A URI starting with "/" is resolved against the
     * playlist URL's scheme and host, and one not starting with "http" gets the playlist's
     * directory prefixed. Example: for a playlist ending in /v/a/index.m3u8, URI="key.bin" becomes
     * the directory /v/a followed by /key.bin.
     */
    private static String resolveKeyLine(String keyLine, URL url, String pathUrl) throws Exception {
        int start = keyLine.indexOf("\"");
        int end = keyLine.lastIndexOf("\"");
        if (start >= 0 && end >= 0 && start + 1 < end - 1) {
            String keyUrl = keyLine.substring(start + 1, end - 1);
            if (keyUrl.startsWith("/")) {
                return keyLine.replace(keyUrl, new URL(url, keyUrl).toString());
            } else if (!keyUrl.startsWith("http")) {
                StringBuilder sb = new StringBuilder(pathUrl);
                if (!keyUrl.startsWith("/")) {
                    sb.append("/");
                }
                sb.append(keyUrl);
                return keyLine.replace(keyUrl, sb.toString());
            }
        }
        return keyLine;
    }

    @Override
    protected HttpResponse processRequest(HttpRequest httpRequest) throws Exception {
        HttpURLConnection uc = null;
        try {
            String urlString = Uri.parse(httpRequest.url).getQueryParameter("url");

            URL url = new URL(urlString);
            String host = url.getHost();
            // Everything before the last slash: for a URL ending in /v/a/index.m3u8 this ends in
            // /v/a, and relative URIs are appended to it.
            String pathUrl = urlString.substring(0, urlString.lastIndexOf("/"));

            uc = (HttpURLConnection) url.openConnection();
            uc.setRequestMethod(httpRequest.method.toUpperCase());

            if (httpRequest.header != null && httpRequest.header.size() > 0) {
                for (int i = 0, len = httpRequest.header.size(); i < len; i++) {
                    String item = httpRequest.header.get(i);
                    // Header lines are split on ": ". A line without that separator is set with a
                    // null value.
                    String[] info = item.split(": ");
                    if (IGNORE_HEADER.contains(info[0])) {
                        continue;
                    }
                    uc.setRequestProperty(info[0], info.length > 1 ? info[1] : null);
                }
            }

            // Replaces any forwarded Host header, which named the local proxy, with the upstream
            // host.
            uc.setRequestProperty("Host", host);

            uc.setDoInput(true);
            uc.setDoOutput(false);
            uc.setAllowUserInteraction(false);
            uc.setConnectTimeout(10000);
            uc.connect();

            int httpCode = uc.getResponseCode();
            String httpMessage = uc.getResponseMessage();
            // Only 200 and 206 replies are rewritten. For any other status the error body is
            // passed back line by line, unchanged.
            boolean success = httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_PARTIAL;

            List<String> response = new ArrayList<>();
            InputStream input = success ? uc.getInputStream() : uc.getErrorStream();
            String line;
            if (input != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
                reader.close();
            }

            if (success) {
                int size = response.size();
                String preLine = null;
                int keyIndex = -1;
                int anchorIndex = -1;
                int zenritecIndex = -1;
                // One pass records where the last key tag, media-sequence tag and custom tag are.
                // It also rewrites each URI line that directly follows an #EXT-X-STREAM-INF or
                // #EXTINF line. preLine also takes blank lines, so a blank line between a tag and
                // its URI stops that URI from being rewritten.
                for (int i = 0; i < size; i++) {
                    line = response.get(i);
                    if (!TextUtils.isEmpty(line)) {
                        if (line.startsWith(TAG_KEY)) {
                            keyIndex = i;
                            response.set(i, resolveKeyLine(line, url, pathUrl));
                        } else if (line.startsWith(TAG_ANCHOR)) {
                            anchorIndex = i;
                        } else if(line.startsWith(TAG_ZENRITEC)) {
                            zenritecIndex = i;
                        }
                        if (preLine != null && (preLine.startsWith(TAG_STREAM_INFO) || preLine.startsWith(TAG_URL))) {
                            boolean m3u8 = preLine.startsWith(TAG_STREAM_INFO);
                            String newLine;
                            if (line.startsWith("/")) {
                                newLine = new URL(url, line).toString();
                            } else if (!line.startsWith("http")) {
                                StringBuilder sb = new StringBuilder(pathUrl);
                                if (!line.startsWith("/")) {
                                    sb.append("/");
                                }
                                sb.append(line);
                                newLine = sb.toString();
                            } else {
                                newLine = line;
                            }
                            if (m3u8) {
                                // Variant streams are nested playlists, so sending them through
                                // getProxyUrl gets their own URIs rewritten as well. Segment URIs
                                // stay direct.
                                newLine = HttpServer.getProxyUrl(newLine);
                            }
                            response.set(i, newLine);
                        }
                    }
                    preLine = line;
                }

                // 替换 KEY 的 URL
                if (keyIndex > 0) {
                    // This block runs only when a key tag was found after the first line. The
                    // custom-tag branch below then doesn't run, so an existing key tag takes
                    // precedence.
                    String keyLine = response.get(keyIndex);
                    int start = keyLine.indexOf("\"");
                    int end = keyLine.lastIndexOf("\"");
                    if (start >= 0 && end >= 0 && start + 1 < end - 1) {
                        String keyUrl = keyLine.substring(start + 1, end - 1);
                        if (!keyUrl.startsWith("http")) {
                            StringBuilder sb = new StringBuilder(pathUrl);
                            if (!keyUrl.startsWith("/")) {
                                sb.append("/");
                            }
                            sb.append(keyUrl);
                            String newLine = keyLine.replace(keyUrl, sb.toString());
                            response.set(keyIndex, newLine);
                        }
                    }
                } else if(anchorIndex > 0 && zenritecIndex > 0) {
                    // 解析自定义的密钥标签
                    String zenritecLine = response.remove(zenritecIndex);
                    // Takes the text between the first and second colon of the custom tag line,
                    // and that line is left out of the output.
                    String url_encrypting = zenritecLine.split(":")[1];
                    byte[][] keyAndIV = PlayerCipher.generateKeyAndIV(url_encrypting);
                    if (keyAndIV == null || keyAndIV.length != 2) {
                        throw new HttpException("Generate Key and IV error");
                    }
                    // The value goes into the key URL unencoded. KeyServer reads it back as its
                    // key parameter and derives the same key again.
                    String keyUrlLine = HttpCons.PROXY_URL + "/key" + "?key=" + url_encrypting;
                    byte[] ivBytes = keyAndIV[1];
                    String ivLine = String.format(TAG_KEY_FORMATTER, keyUrlLine, SecureCipher.bytesToHexString(ivBytes));
                    // Inserted right after the media-sequence line so that the key applies to the
                    // segments that follow.
                    response.add(anchorIndex + 1, ivLine);
                }
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = response.size(); i < len; i++) {
                sb.append(response.get(i)).append("\n");
            }
            String body = sb.toString();

            // Counted in the default charset, which on Android is UTF-8, matching how HttpResponse
            // encodes the body.
            int bodyLength = body.getBytes().length;

            String header;
            Map<String, List<String>> headerFields = uc.getHeaderFields();

            if (headerFields != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Replays the upstream header block. An entry with an empty or null key, which
                // HttpURLConnection uses for the status line, is written without a name prefix.
                // Multiple values of one field are joined with ";".
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    // The body sent is the decoded, rewritten text, so the upstream's transfer and
                    // content encodings don't apply to it.
                    if ("Transfer-Encoding".equalsIgnoreCase(entry.getKey()) || "Content-Encoding".equalsIgnoreCase(entry.getKey())) {
                        continue;
                    }
                    if(!TextUtils.isEmpty(entry.getKey())) {
                        stringBuilder.append(entry.getKey()).append(": ");
                    }
                    if ("Content-Length".equalsIgnoreCase(entry.getKey())) {
                        // The rewritten body's length replaces the upstream value, since rewriting
                        // changes the size.
                        stringBuilder.append(bodyLength).append("\r\n");
                        continue;
                    }
                    if ("Content-Range".equalsIgnoreCase(entry.getKey())) {
                        // Rewritten to cover the whole body, e.g. "bytes 0-1199/1200" for a
                        // 1200-byte body.
                        stringBuilder.append("bytes ").append(0).append("-").append(bodyLength - 1).append("/").append(bodyLength).append("\r\n");
                        continue;
                    }
                    List<String> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        for (int i = 0, len = value.size(); i < len; i++) {
                            if (i != 0) {
                                stringBuilder.append(";");
                            }
                            stringBuilder.append(value.get(i));
                        }
                        stringBuilder.append("\r\n");
                    }
                }
                stringBuilder.append("\r\n");
                header = stringBuilder.toString();
            } else {
                // Fallback when no upstream header map is available: a status line from the
                // upstream code and message, with the HLS playlist content type.
                header = new HttpResponse.HeaderBuilder(httpCode, httpMessage)
                        .setContentType("application/vnd.apple.mpegurl")
                        .build();
            }

            return new HttpResponse(header, body);
        } finally {
            if (uc != null) {
                try {
                    uc.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
