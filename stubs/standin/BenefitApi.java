/*
 * The stand-in server's benefit endpoints (users' benefits, collecting them with an access token, a guest
 * device's offers, events and their redemption) and the auth login's ticket for an access token, answering
 * from what it holds and from the access tokens the passport stand-in handed out.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BenefitApi {

    /** The benefits each user holds: uid -> records (appid, type, grant_ts, expire_ts, status, name_en, source_appid ...). */
    public static final Map<String, List<Map<String, Object>>> BENEFITS = new ConcurrentHashMap<>();
    /** The benefits waiting for a user to collect them: uid -> records; collecting moves them to BENEFITS. */
    public static final Map<String, List<Map<String, Object>>> TO_COLLECT = new ConcurrentHashMap<>();
    /** The benefits offered to a device before login: union id -> records. */
    public static final Map<String, List<Map<String, Object>>> OFFERS = new ConcurrentHashMap<>();
    /** The events: id -> record (id, appid, condition, name, hint, hint_en, start_ts, end_ts in seconds). */
    public static final Map<String, Map<String, Object>> EVENTS = new ConcurrentHashMap<>();
    /** Who received each event: event id -> uids. */
    public static final Map<String, Set<String>> RECEIVED = new ConcurrentHashMap<>();

    public static void register() {
        StandInServer.register("/v1/get_user_benefit", r -> signed(r, () -> {
            if (empty(r.params.get("uniondid"))) {
                return StandInServer.fail(1, "uniondid is empty");
            }
            return StandInServer.ok(Map.of("benefit", BENEFITS.getOrDefault(String.valueOf(r.params.get("uid")), List.of())));
        }, "appversion", "debug"));
        StandInServer.register("/v1/get_uniondid_benefit", r -> signed(r, () ->
                StandInServer.ok(Map.of("benefit", OFFERS.getOrDefault(String.valueOf(r.params.get("uniondid")), List.of()))),
                "appversion", "sdkversion", "app_channel", "platform", "debug"));
        StandInServer.register("/v1/redeem_user_benefit", r -> signed(r, () -> {
            String uid = owner(r);
            if (uid == null) {
                return StandInServer.fail(401, "access token invalid");
            }
            List<Map<String, Object>> collected = TO_COLLECT.remove(uid);
            collected = collected == null ? List.of() : collected;
            List<Map<String, Object>> held = new ArrayList<>(BENEFITS.getOrDefault(uid, List.of()));
            held.addAll(collected);
            BENEFITS.put(uid, held);
            return StandInServer.ok(Map.of("benefit", collected));
        }, "appversion", "sdkversion", "platform", "app_channel", "debug"));
        StandInServer.register("/v1/get_user_activity", r -> signed(r, () -> {
            String uid = r.params.get("uid");
            List<Map<String, Object>> events = new ArrayList<>();
            for (Map<String, Object> event : EVENTS.values()) {
                Map<String, Object> e = new HashMap<>(event);
                // 1 open, 2 received by this user, 3 over
                int status = over(event) ? 3 : received(event, uid) ? 2 : 1;
                e.put("customized_data", Map.of("status", status, "start_ts", event.get("start_ts"), "end_ts", event.get("end_ts")));
                events.add(e);
            }
            return StandInServer.ok(Map.of("activity", events));
        }, "appversion", "sdkversion", "safemodel"));
        StandInServer.register("/v1/redeem_user_activity", r -> signed(r, () -> {
            String uid = owner(r);
            if (uid == null) {
                return StandInServer.fail(401, "access token invalid");
            }
            Map<String, Object> event = EVENTS.get(String.valueOf(r.params.get("activity_id")));
            if (event == null) {
                return StandInServer.fail(404, "activity not exist");
            }
            // 0 received now, 1 received before, 2 over
            int status = over(event) ? 2 : RECEIVED.computeIfAbsent(String.valueOf(event.get("id")), k -> ConcurrentHashMap.newKeySet()).add(uid) ? 0 : 1;
            String[] messages = {"领取成功", "Received", "已领取过", "Received before", "活动已结束", "The event is over"};
            return StandInServer.ok(Map.of("status", status, "message_cn", messages[status * 2], "message_en", messages[status * 2 + 1],
                    "start_ts", event.get("start_ts"), "end_ts", event.get("end_ts")));
        }, "appversion", "sdkversion", "safemodel"));
        // the auth login: another app of the family handed this one an access token of its user
        StandInServer.register("/getticket", r -> signed(r, () -> {
            String uid = owner(r);
            return uid == null ? StandInServer.fail(401, "access token invalid")
                    : StandInServer.ok(Map.of("userid", uid, "ticket", AccountApi.newTicket(uid), "expire", 86400));
        }, "debug", "appversion"));
    }

    /** The user the request's access token was handed to, when it is the uid the request names. */
    private static String owner(StandInServer.Request r) {
        String uid = AccountApi.accessTokenOwner(r.params.get("access_token"));
        return uid != null && uid.equals(r.params.get("uid")) ? uid : null;
    }

    private static boolean over(Map<String, Object> event) {
        return ((Number) event.get("end_ts")).longValue() < System.currentTimeMillis() / 1000;
    }

    private static boolean received(Map<String, Object> event, String uid) {
        return uid != null && RECEIVED.getOrDefault(String.valueOf(event.get("id")), Set.of()).contains(uid);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private interface Answer {
        StandInServer.Reply get() throws Exception;
    }

    private static StandInServer.Reply signed(StandInServer.Request r, Answer answer, String... unsigned) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, false, unsigned);
        return bad != null ? bad : answer.get();
    }

    private BenefitApi() {
    }
}
