/*
 * The stand-in server's endpoints of the start's second stage and the privacy gate: the privacy versions
 * and each user's agreement, the push notice agreement, the splash ads (with their image) and the
 * activities' update time, answered from what it holds.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class LaunchApi {

    /** The privacy policy's current version. */
    public static volatile int pvcVersion = 1;
    /** The version each uid agreed to. */
    public static final Map<String, Integer> AGREED = new ConcurrentHashMap<>();
    /** The push notice agreement (1 agreed, 0 not) by uid, or by device id for a guest. */
    public static final Map<String, Integer> PUSH = new ConcurrentHashMap<>();
    /** The splash ads: id, display seconds, weight and the scheme a click opens. */
    public static final List<Map<String, Object>> ADS = new ArrayList<>();
    /** When the activities last changed, in seconds. */
    public static volatile long activityTime = System.currentTimeMillis() / 1000;

    static {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", 1);
        ad.put("scheme", "https://www.vendor.example/ad/1");
        ad.put("display_time", 1);
        ad.put("weight", 1);
        ADS.add(ad);
    }

    public static void register() {
        StandInServer.register("/pvcversion", r -> signed(r, () -> StandInServer.ok(Map.of("pvcversion", pvcVersion))));
        StandInServer.register("/userpvcversion", r -> signed(r, () -> {
            int agreed = AGREED.getOrDefault(r.params.get("uid"), 0);
            return StandInServer.ok(Map.of("pvcversion", pvcVersion, "pvcstatus", agreed >= pvcVersion ? 1 : 0));
        }));
        StandInServer.register("/useragreepvc", r -> signed(r, () -> {
            AGREED.put(r.params.get("uid"), pvcVersion);
            return StandInServer.ok(null);
        }));
        StandInServer.register("/v1/get_agreement", r -> signed(r, () ->
                StandInServer.ok(Map.of("agree", PUSH.getOrDefault(pushKey(r), 1))), "platform"));
        StandInServer.register("/v1/set_agreement", r -> signed(r, () -> {
            PUSH.put(pushKey(r), Integer.parseInt(r.params.get("agree")));
            return StandInServer.ok(null);
        }, "platform"));
        StandInServer.register("/v1/get_launch", r -> {
            long now = System.currentTimeMillis() / 1000;
            String image = "http://" + r.headers.get("Host") + "/launch/ad.png";
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> ad : ADS) {
                Map<String, Object> item = new LinkedHashMap<>(ad);
                item.put("resource_url", Map.of("portrait", image + "?o=p&id=" + ad.get("id"), "landscape", image + "?o=l&id=" + ad.get("id")));
                item.put("begin", now - 3600);
                item.put("end", now + 86400);
                data.add(item);
            }
            return StandInServer.ok(Map.of("data", data));
        });
        StandInServer.register("/launch/ad.png", r -> {
            BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return StandInServer.bytes("image/png", out.toByteArray());
        });
        StandInServer.register("/v1/get_activity_timestamp", r -> signed(r, () ->
                StandInServer.ok(Map.of("data", String.valueOf(activityTime))), "app_channel", "appversion"));
    }

    private static String pushKey(StandInServer.Request r) {
        String uid = r.params.get("uid");
        return uid == null || uid.isEmpty() ? "device:" + r.params.get("deviceid") : uid;
    }

    interface Answer {
        StandInServer.Reply get() throws Exception;
    }

    private static StandInServer.Reply signed(StandInServer.Request r, Answer answer, String... unsigned) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, false, unsigned);
        return bad != null ? bad : answer.get();
    }
}
