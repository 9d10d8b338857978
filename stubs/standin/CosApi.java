/*
 * Stand-in server's COS part: the credential endpoints the COS code calls, and the object store the
 * Tencent COS stand-in (stubs/com/tencent/cos) talks to, at /<bucket>/<key> for each bucket handed out.
 */
package standin;

import com.google.gson.reflect.TypeToken;
import com.zenritec.sdk.lib.utils.AES256Cipher;
import com.zenritec.sdk.lib.utils.IHCipherUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CosApi {

    static final String REGION = "ap-standin";
    static final long VALID_SECONDS = 1800;

    /** A credential handed out: what a signed object request must match. */
    static final class Issued {
        String secretId;
        String secretKey;
        String scope;
        long expiredTime;
    }

    /** Session token to the credential it stands for. */
    static final Map<String, Issued> ISSUED = new ConcurrentHashMap<>();
    /** "<bucket>/<key>" to the object's bytes and to its tags. */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> TAGS = new ConcurrentHashMap<>();

    public static void register() {
        // general uploads and tags: one credential for each service type of the JSON array service_type
        StandInServer.register("/cos/gateway/open/v5/get_credential", r -> {
            StandInServer.Reply refused = refusedCall(r, true);
            if (refused != null) {
                return refused;
            }
            List<String> types = StandInServer.GSON.fromJson(r.params.get("service_type"), new TypeToken<List<String>>() { }.getType());
            List<Map<String, Object>> result = new ArrayList<>();
            for (String type : types) {
                result.add(credential(r, type, "1".equals(r.params.get("review")) ? "review-" + type : "svc-" + type, 5));
            }
            return StandInServer.ok(result);
        });
        StandInServer.register("/avatar/open/v2/get_credential", r -> {
            StandInServer.Reply refused = refusedCall(r, true);
            return refused != null ? refused : StandInServer.ok(credential(r, "avatar", "avatar", 1));
        });
        // the network-diagnosis upload: the request names the uid but no token
        StandInServer.register("/cos/gateway/open/v2/get_check_credential", r -> {
            StandInServer.Reply refused = refusedCall(r, false);
            return refused != null ? refused : StandInServer.ok(credential(r, "detect", "detect", 1));
        });
    }

    /** A credential call's failure: a wrong sign (the common fields signed too), or no uid (and no utoken where one is sent). */
    private static StandInServer.Reply refusedCall(StandInServer.Request r, boolean withToken) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, true);
        if (bad != null) {
            return bad;
        }
        boolean loggedIn = !r.params.getOrDefault("uid", "").isEmpty() && (!withToken || !r.params.getOrDefault("utoken", "").isEmpty());
        return loggedIn ? null : StandInServer.fail(252, "utoken is invalid");
    }

    /** A fresh temporary key for the app and uid of the request, its halves encrypted with the app's parameter key. */
    private static Map<String, Object> credential(StandInServer.Request r, String serviceType, String bucketName, long maxMb) {
        String appId = r.params.getOrDefault("appid", "");
        String bucket = bucketName + "-" + appId;
        String prefix = serviceType + "/" + r.params.getOrDefault("uid", "") + "/";
        Issued issued = new Issued();
        issued.secretId = "AKID" + UUID.randomUUID().toString().replace("-", "");
        issued.secretKey = UUID.randomUUID().toString().replace("-", "");
        issued.scope = bucket + "/" + prefix;
        StandInServer.register("/" + bucket + "/", CosApi::object);
        long now = System.currentTimeMillis() / 1000;
        issued.expiredTime = now + VALID_SECONDS;
        String token = UUID.randomUUID().toString();
        ISSUED.put(token, issued);
        String key = IHCipherUtils.generParameterKey(appId);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("storage_type", "cos");
        c.put("service_type", serviceType);
        c.put("allow_prefix", prefix);
        c.put("max_file_size", maxMb);
        c.put("left", AES256Cipher.AES_Encode(issued.secretId, key));
        c.put("right", AES256Cipher.AES_Encode(issued.secretKey, key));
        c.put("session_token", token);
        c.put("start_time", now);
        c.put("expired_time", issued.expiredTime);
        c.put("bucket_name", bucket);
        c.put("protocol", "http");
        c.put("region", REGION);
        c.put("domain", r.headers.get("Host"));
        c.put("base_url", "http://" + r.headers.get("Host") + "/" + bucket);
        c.put("server_time_zone", "UTC");
        c.put("cos_appid", appId);
        return c;
    }

    /** Objects: PUT/POST stores, GET reads back; ?tagging: PUT sets, GET reads, DELETE removes the tags. */
    private static StandInServer.Reply object(StandInServer.Request r) throws Exception {
        String id = r.path.substring(1);
        boolean tagging = r.params.containsKey("tagging");
        if ("GET".equals(r.method) && !tagging) {
            byte[] bytes = OBJECTS.get(id);
            return bytes == null ? text(404, "no object " + id) : StandInServer.bytes("application/octet-stream", bytes);
        }
        String refused = refused(r, id);
        if (refused != null) {
            return text(403, refused);
        }
        if (!tagging && ("PUT".equals(r.method) || "POST".equals(r.method))) {
            OBJECTS.put(id, r.body);
            return text(200, "");
        }
        if (!OBJECTS.containsKey(id)) {
            return text(404, "no object " + id);
        }
        switch (r.method) {
            case "PUT":
                TAGS.put(id, StandInServer.GSON.fromJson(r.text(), new TypeToken<LinkedHashMap<String, String>>() { }.getType()));
                return text(200, "");
            case "GET":
                return StandInServer.bytes("application/json", StandInServer.GSON.toJson(TAGS.getOrDefault(id, Map.of()))
                        .getBytes(StandardCharsets.UTF_8));
            case "DELETE":
                TAGS.remove(id);
                return text(204, "");
            default:
                return text(405, r.method);
        }
    }

    /** Why a request on object id is refused (null when it isn't): unknown token, bad signature, expired, out of scope. */
    private static String refused(StandInServer.Request r, String id) throws Exception {
        Issued issued = ISSUED.get(r.headers.getOrDefault("x-cos-security-token", ""));
        if (issued == null) {
            return "unknown session token";
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(issued.secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal((r.method + "\n" + r.path).getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        if (!("q-ak=" + issued.secretId + "&q-signature=" + signature).equals(r.headers.get("Authorization"))) {
            return "signature does not match";
        }
        if (issued.expiredTime < System.currentTimeMillis() / 1000) {
            return "credential expired";
        }
        return id.startsWith(issued.scope) ? null : "access denied to " + id;
    }

    private static StandInServer.Reply text(int status, String text) {
        return new StandInServer.Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    private CosApi() {
    }
}
