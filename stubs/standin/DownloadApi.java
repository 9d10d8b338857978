/*
 * Stand-in server's files for downloads: /download/<name> answers the bytes it holds under that name
 * (404 for a name it doesn't hold), after delay=<ms> if the request gives one (a slow server). It holds a few files made at start (pseudo-random bytes of a fixed
 * seed); copy() is its copy, to check a downloaded file against; ASKED counts the asks per name. Also the app-update info
 * (/v1/get_app_update_info): the release it holds for the app id (RELEASES: newest version, text, the
 * versions below which the update is enforced); any version below the newest may update. And the
 * upload (/upload, multipart, signed appid/deviceid/timestamp): it holds the file (UPLOADS, also served
 * under /download/) and answers its id and url.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadApi {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** How often each name was asked for. */
    public static final Map<String, java.util.concurrent.atomic.AtomicInteger> ASKED = new ConcurrentHashMap<>();

    public static void register() {
        made("small.bin", 64 * 1024);
        made("medium.bin", 512 * 1024);
        made("large.bin", 2 * 1024 * 1024);
        StandInServer.register("/download/", DownloadApi::file);
        StandInServer.register("/v1/get_app_update_info", DownloadApi::updateInfo);
        StandInServer.register("/upload", DownloadApi::upload);
    }

    /** A release the server holds: newest version, its text, and the version below which it is enforced (or null). */
    public static final class Release {
        final String newest;
        final String text;
        final String enforcedBelow;

        public Release(String newest, String text, String enforcedBelow) {
            this.newest = newest;
            this.text = text;
            this.enforcedBelow = enforcedBelow;
        }
    }

    /** The uploaded files: file id -> type ("1" avatar, "5" audio) and bytes. */
    public static final Map<String, Map.Entry<String, byte[]>> UPLOADS = new ConcurrentHashMap<>();

    private static StandInServer.Reply upload(StandInServer.Request r) throws Exception {
        Map<String, byte[]> parts = StatisticsApi.multipart(r);
        String appId = text(parts.get("appid"));
        String key = NetworkApi.APP_KEYS.get(appId);
        if (key == null) {
            return StandInServer.fail(101, "appid not exist");
        }
        String signed = "appid=" + appId + "&deviceid=" + text(parts.get("deviceid")) + "&timestamp=" + text(parts.get("timestamp"));
        if (!NetworkApi.signs(key, signed, text(parts.get("sign"))) || parts.get("file") == null) {
            return StandInServer.fail(103, "sign error");
        }
        String fileId = "upload-" + (UPLOADS.size() + 1);
        UPLOADS.put(fileId, Map.entry(text(parts.get("type")), parts.get("file")));
        FILES.put(fileId, parts.get("file"));
        String url = "http://" + r.headers.get("Host") + "/download/" + fileId;
        return StandInServer.ok(Map.of("file_id", fileId, "download_url", url, "avatar", url));
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    public static final Map<String, Release> RELEASES = new ConcurrentHashMap<>();

    /** App ids whose update info was asked for, in order. */
    public static final java.util.List<String> UPDATE_ASKED = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static Map<String, String> rule(String option, String version) {
        Map<String, String> rule = new java.util.LinkedHashMap<>();
        rule.put("option", option);
        rule.put("version", version);
        return rule;
    }

    private static StandInServer.Reply updateInfo(StandInServer.Request request) {
        String appId = request.params.get("appid");
        UPDATE_ASKED.add(appId);
        Release release = RELEASES.get(String.valueOf(appId));
        Map<String, Object> info = new java.util.LinkedHashMap<>();
        if (release == null) {
            info.put("newest_version", request.params.get("appversion"));
            return StandInServer.ok(info);
        }
        info.put("newest_version", release.newest);
        info.put("update_text", release.text);
        info.put("permissive_rule", java.util.List.of(rule("lt", release.newest)));
        info.put("enforced_rule", release.enforcedBelow == null ? java.util.List.of() : java.util.List.of(rule("lt", release.enforcedBelow)));
        return StandInServer.ok(info);
    }

    private static void made(String name, int size) {
        byte[] body = new byte[size];
        new Random(name.hashCode()).nextBytes(body);
        FILES.put(name, body);
    }

    public static byte[] copy(String name) {
        return FILES.get(name);
    }

    private static StandInServer.Reply file(StandInServer.Request request) throws InterruptedException {
        Thread.sleep(Long.parseLong(request.params.getOrDefault("delay", "0")));
        String name = request.path.substring("/download/".length());
        ASKED.computeIfAbsent(name, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
        byte[] body = FILES.get(name);
        if (body == null) {
            return new StandInServer.Reply(404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        }
        return StandInServer.bytes("application/octet-stream", body);
    }

    private DownloadApi() {
    }
}
