/*
 * Stand-in server's recommend part: the recommended-app list (/v8/get_recommend_app, an SDK-signed call) naming
 * icons and SVGA files it serves itself under /recommend/file/. It holds the apps per language (APPS) and counts
 * the list requests it answered (FETCHES).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class RecommendApi {

    /** One recommended app: its id, package and name. */
    public static final class App {
        public final int appid;
        public final String scheme;
        public final String name;

        public App(int appid, String scheme, String name) {
            this.appid = appid;
            this.scheme = scheme;
            this.name = name;
        }
    }

    /** The apps the list names, per language ("cn", "en"). */
    public static final Map<String, List<App>> APPS = new LinkedHashMap<>();
    /** The list requests answered so far. */
    public static final AtomicInteger FETCHES = new AtomicInteger();
    /** The files downloaded so far (their names). */
    public static final List<String> DOWNLOADS = new CopyOnWriteArrayList<>();

    static {
        APPS.put("cn", new CopyOnWriteArrayList<>(List.of(new App(11, "com.obtevex.math", "数学"), new App(12, "com.obtevex.read", "识字"))));
        APPS.put("en", new CopyOnWriteArrayList<>(List.of(new App(11, "com.obtevex.math", "Math"), new App(12, "com.obtevex.read", "Reading"))));
    }

    public static void register() {
        StandInServer.register("/v8/get_recommend_app", r -> {
            // its own "platform" field is signed; the common fields added after the sign are not
            StandInServer.Reply bad = NetworkApi.checkSign(r, true, "sessionId", "app_channel", "brand", "sdkversion");
            if (bad != null) {
                return bad;
            }
            String platform = r.params.get("platform");
            if (platform == null || platform.isEmpty()) {
                return StandInServer.fail(1, "platform is empty");
            }
            FETCHES.incrementAndGet();
            String files = System.getProperty(StandInServer.SETTING) + "/recommend/file/";
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("inv_installed", 1);
            for (Map.Entry<String, List<App>> e : APPS.entrySet()) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (App app : e.getValue()) {
                    Map<String, Object> en = new LinkedHashMap<>();
                    en.put("appid", app.appid);
                    en.put("app_scheme", app.scheme);
                    en.put("app_name", app.name);
                    en.put("title", app.name);
                    en.put("subtitle", platform);
                    en.put("android_url", files + app.scheme + ".apk");
                    en.put("icon_thumb", Map.of("width", 16, "height", 16, "url", files + app.appid + "_icon.png"));
                    en.put("image", files + app.appid + ".svga");
                    en.put("android_channel", List.of("com.android.vending"));
                    list.add(en);
                }
                result.put(e.getKey(), list);
                // the order it held and the order it sends: the same here
                result.putIfAbsent("origin_sort_result", list);
                result.putIfAbsent("server_sort_result", list);
            }
            return StandInServer.ok(result);
        });
        // the files the list names: a one-colour picture for an icon, placeholder bytes for the rest
        StandInServer.register("/recommend/file/", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            DOWNLOADS.add(name);
            return name.endsWith(".png") ? StandInServer.bytes("image/png", png())
                    : StandInServer.bytes("application/octet-stream", ("stand-in file " + name).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A 1x1 PNG of one colour. */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    }
}
