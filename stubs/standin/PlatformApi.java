/*
 * The stand-in server's endpoints for the platform and the SDK libraries beside it: app-family info,
 * region, operation pop-ups, in-app events, the hide-entry switch, gray mode, server time, feedback,
 * A/B config and the attribution upload. Each answers from what it holds for the asking app or user.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformApi {

    /** The app family: appid -> its record (appid, name_cn, name_en, app_scheme, app_url ...). */
    public static final Map<String, Map<String, Object>> APPS = new ConcurrentHashMap<>();
    /** The region of this server's callers (all come from 127.0.0.1); a null region: the lookup found none. */
    public static volatile String region = "Domestic";
    public static volatile String areaCode = "86";
    /** Operation pop-ups per appid (popup_place, popup_id, popup_type, media_info ...). */
    public static final Map<String, List<Map<String, Object>>> POPUPS = new ConcurrentHashMap<>();
    /** The latest in-app event id per appid. */
    public static final Map<String, Long> EVENTS = new ConcurrentHashMap<>();
    /** The modules hidden (pre-publish audit) per appid. */
    public static final Map<String, List<String>> HIDDEN = new ConcurrentHashMap<>();
    /** The appids in gray ("black") mode. */
    public static final Set<String> GRAY = ConcurrentHashMap.newKeySet();
    /** The uids with an unread feedback answer. */
    public static final Set<String> FEEDBACK_NEW = ConcurrentHashMap.newKeySet();
    /** The A/B groups per appid, and per uid (which win over the app's). */
    public static final Map<String, List<Map<String, Object>>> AB_GROUPS = new ConcurrentHashMap<>();
    /** The attribution uploads taken: deviceid -> detail. */
    public static final Map<String, String> ATTRIBUTIONS = new ConcurrentHashMap<>();

    public static void register() {
        StandInServer.register("/v1/get_app_info", r -> {
            List<Object> apps = new ArrayList<>();
            for (String id : r.params.getOrDefault("appids", "").split(",")) {
                if (APPS.containsKey(id.trim())) {
                    apps.add(APPS.get(id.trim()));
                }
            }
            return StandInServer.ok(Map.of("app_info", apps));
        });
        StandInServer.register("/v3/get_region", r -> region == null ? StandInServer.ok(Map.of("areacode", areaCode))
                : StandInServer.ok(Map.of("areacode", areaCode, "region", region)));
        StandInServer.register("/v2/get_popup", r ->
                StandInServer.ok(Map.of("data", POPUPS.getOrDefault(r.params.get("appid"), List.of()))));
        StandInServer.register("/activity_api/sdk/v1/get_latest_activity", r -> {
            Long latest = EVENTS.get(r.params.get("appid"));
            String seen = r.params.get("pre_activity_id");
            boolean isNew = latest != null && (seen == null || latest > Long.parseLong(seen));
            return StandInServer.ok(Map.of("latest_activity_id", latest == null ? 0 : latest, "has_new", isNew ? 1 : 0));
        });
        StandInServer.register("/v1/get_hide_entry", r -> StandInServer.ok(HIDDEN.getOrDefault(r.params.get("appid"), List.of())));
        StandInServer.register("/sdk_api/v1/get_is_black_background", r ->
                StandInServer.ok(Map.of("is_black_background", GRAY.contains(r.params.get("appid")) ? 1 : 0)));
        StandInServer.register("/currenttime", r -> StandInServer.ok(Map.of("currenttime", System.currentTimeMillis() / 1000)));
        StandInServer.register("/kffk/sdk/msg/hasnew", r ->
                StandInServer.ok(Map.of("hasnew", FEEDBACK_NEW.contains(String.valueOf(r.params.get("uid"))) ? 1 : 0)));
        StandInServer.register("/abtestsdk/api/v1/compute", r -> {
            List<Map<String, Object>> groups = AB_GROUPS.get("uid:" + r.params.get("uid"));
            return StandInServer.ok(groups != null ? groups : AB_GROUPS.getOrDefault(r.params.get("appid"), List.of()));
        });
        StandInServer.register("/api/af_attribution", r -> {
            if (r.params.get("deviceid") == null || r.params.get("detail") == null) {
                return StandInServer.fail(400, "deviceid and detail needed");
            }
            ATTRIBUTIONS.put(r.params.get("deviceid"), r.params.get("detail"));
            return StandInServer.ok("success");
        });
    }

    private PlatformApi() {
    }
}
