/*
 * Stand-in server's statistics part: the log servers' plain event upload (a signed GET an event), the
 * batch upload (signed fields and a gzip file of events, one a line) and the payment-status report. It
 * keeps what it took; an app it does not serve, or a wrong sign, is refused with HTTP 403.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class StatisticsApi {

    /** The events taken, each its fields, with "_upload": plain, batch or network. */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();
    /** The payment-status records taken. */
    public static final List<JsonElement> PAYMENTS = new CopyOnWriteArrayList<>();

    /** The fields IHLog leaves out of its sign. */
    private static final Set<String> LOG_UNSIGNED = new HashSet<>(Arrays.asList("appId", "deviceId",
            "eventId", "safeos", "safemodel", "appVersion", "channel", "userId", "data", "realEventId", "timestamp",
            "lang", "langregion", "appChannel", "groupId", "network", "resolution", "isPad", "androidUniqueId",
            "securityAllianceId", "sdkComponentVersions"));

    public static void register() {
        StandInServer.register("/report/logo.png", r -> plain(r, "plain"));
        StandInServer.register("/report/error.png", r -> plain(r, "plain"));
        StandInServer.register("/v1/batchupload", r -> batch(r, "batch"));
        StandInServer.register("/v1/network", r -> batch(r, "network"));
        StandInServer.register("/v1/report_log", StatisticsApi::payments);
    }

    /** The plain upload: signed over its fields less IHLog's unsigned ones and the common fields the client added. */
    private static StandInServer.Reply plain(StandInServer.Request r, String upload) throws Exception {
        String key = NetworkApi.APP_KEYS.get(r.params.get("appId"));
        if (key == null) {
            return refuse(101, "appid not exist");
        }
        TreeMap<String, String> signed = new TreeMap<>(r.params);
        signed.keySet().removeAll(LOG_UNSIGNED);
        signed.keySet().removeAll(Arrays.asList("sign", "app_channel", "platform"));
        String sign = r.params.get("sign");
        boolean ok = NetworkApi.signs(key, NetworkApi.join(signed), sign);
        // in compact mode brand and sdkversion are not event fields: the client added them, unsigned
        signed.keySet().removeAll(Arrays.asList("brand", "sdkversion"));
        if (!ok && !NetworkApi.signs(key, NetworkApi.join(signed), sign)) {
            return refuse(103, "sign error");
        }
        Map<String, String> event = new LinkedHashMap<>(r.params);
        event.put("_upload", upload);
        EVENTS.add(event);
        return StandInServer.ok(null);
    }

    /** The batch upload: the sign over appid, deviceid and timestamp, and the gzip file's lines. */
    private static StandInServer.Reply batch(StandInServer.Request r, String upload) throws Exception {
        Map<String, byte[]> parts = multipart(r);
        String appId = text(parts.get("appid"));
        String key = NetworkApi.APP_KEYS.get(appId);
        if (key == null) {
            return refuse(101, "appid not exist");
        }
        String signed = "appid=" + appId + "&deviceid=" + text(parts.get("deviceid")) + "&timestamp=" + text(parts.get("timestamp"));
        if (!NetworkApi.signs(key, signed, text(parts.get("sign")))) {
            return refuse(103, "sign error");
        }
        String file = new String(new GZIPInputStream(new ByteArrayInputStream(parts.get("file"))).readAllBytes(), StandardCharsets.UTF_8);
        for (String line : file.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            Map<String, String> event = new LinkedHashMap<>();
            for (String pair : line.split("&")) {
                int i = pair.indexOf('=');
                event.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
            event.put("_upload", upload);
            EVENTS.add(event);
        }
        return StandInServer.ok(null);
    }

    /** The payment-status report: signed over its fields (the request names no app: any app this server serves). */
    private static StandInServer.Reply payments(StandInServer.Request r) throws Exception {
        TreeMap<String, String> signed = new TreeMap<>(r.params);
        signed.keySet().removeAll(Arrays.asList("sign", "sessionId", "app_channel", "platform", "brand", "sdkversion"));
        for (String key : NetworkApi.APP_KEYS.values()) {
            if (NetworkApi.signs(key, NetworkApi.join(signed), r.params.get("sign"))) {
                JsonParser.parseString(r.params.get("payments")).getAsJsonArray().forEach(PAYMENTS::add);
                return StandInServer.ok(null);
            }
        }
        return StandInServer.fail(103, "sign error");
    }

    private static StandInServer.Reply refuse(int code, String message) {
        StandInServer.Reply reply = StandInServer.fail(code, message);
        return new StandInServer.Reply(403, reply.contentType, reply.body);
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(StandInServer.Request r) {
        String type = r.headers.get("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4, part.length() - 2);
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private StatisticsApi() {
    }
}
