/*
 * The stand-in server's endpoints for the network layer's calls: signed SDK calls, app-signed raw requests
 * (with a replay of the last answer, for the _seq check), file downloads and the public-IP lookup.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class NetworkApi {

    /** The apps this server serves: appid -> app key. It issued the program's development key (app 112). Tests register their own. */
    public static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>(Map.of("112", "61656dd2d8e2c1718aa81a69e7827d32"));

    /** The common fields the SDK adds to its calls, outside the sign unless an endpoint signs them. */
    private static final String[] GENERAL = {"sessionId", "app_channel", "platform", "brand", "sdkversion"};

    private static volatile StandInServer.Reply lastAppReply;

    public static void register() {
        // a signed SDK call: answers the fields it got, or the code it was asked for
        StandInServer.register("/network/echo", r -> {
            StandInServer.Reply bad = checkSign(r, false);
            if (bad != null) {
                return bad;
            }
            TreeMap<String, String> fields = new TreeMap<>(r.params);
            fields.remove("sign");
            int code = Integer.parseInt(fields.getOrDefault("code", "0"));
            return code == 0 ? StandInServer.ok(fields) : StandInServer.fail(code, "code " + code + " as asked");
        });
        // an app-signed request (form/query text, or a JSON body signed in the "sign" header): answers its fields
        StandInServer.register("/network/app", r -> {
            String header = r.headers.get("sign");
            Map<?, ?> fields;
            if (header != null) {
                if (!header.equals(appSign(r.text()))) {
                    return StandInServer.fail(103, "sign error");
                }
                fields = StandInServer.GSON.fromJson(r.text(), Map.class);
            } else {
                TreeMap<String, String> signed = new TreeMap<>();
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    if (e.getKey().equals("sign")) {
                        if (!e.getValue().equals(appSign(join(signed)))) {
                            return StandInServer.fail(103, "sign error");
                        }
                        break;
                    }
                    signed.put(e.getKey(), e.getValue());
                }
                TreeMap<String, String> all = new TreeMap<>(r.params);
                all.remove("sign");
                fields = all;
            }
            return lastAppReply = StandInServer.ok(fields);
        });
        // a replayed answer: the last one /network/app gave, whatever this request was
        StandInServer.register("/network/app/replay", r -> lastAppReply);
        StandInServer.register("/network/file/", r ->
                StandInServer.bytes("application/octet-stream", ("stand-in file " + r.path).getBytes(StandardCharsets.UTF_8)));
        // the public-IP lookup: this server listens on 127.0.0.1 only, so that is every caller's address
        StandInServer.register("/cityjson", r -> StandInServer.bytes("text/javascript",
                "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"00\", \"cname\": \"stand-in\"};".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Checks an SDK call's sign (the key sign over its fields sorted by name, less "sign", the names given and,
     * unless generalSigned, the common fields): null when it holds, else the failure to answer.
     */
    public static StandInServer.Reply checkSign(StandInServer.Request r, boolean generalSigned, String... unsigned) throws Exception {
        String appKey = APP_KEYS.get(r.params.get("appid"));
        if (appKey == null) {
            return StandInServer.fail(101, "appid not exist");
        }
        TreeMap<String, String> signed = new TreeMap<>(r.params);
        signed.remove("sign");
        for (String name : unsigned) {
            signed.remove(name);
        }
        for (String name : generalSigned ? new String[0] : GENERAL) {
            signed.remove(name);
        }
        return signs(appKey, join(signed), r.params.get("sign")) ? null : StandInServer.fail(103, "sign error");
    }

    /** Whether sign is the key sign of the text; a key too short to sign with (under 27 characters) signs nothing. */
    static boolean signs(String key, String text, String sign) throws Exception {
        return key.length() >= 27 && keySign(key, text).equals(sign);
    }

    /** Key sign: Base64 of SHA-256 over key[2,6) + key[8,15) + key[10,13) + key[25,27) and the text; "" for no fields. */
    static String keySign(String key, String text) throws Exception {
        if (text.isEmpty()) {
            return "";
        }
        String mix = key.substring(2, 6) + key.substring(8, 15) + key.substring(10, 13) + key.substring(25, 27);
        return Base64.getEncoder().encodeToString(digest("SHA-256", mix + text));
    }

    /** App sign: hex SHA-256 of the hex MD5 of the text. */
    static String appSign(String text) throws Exception {
        return hex(digest("SHA-256", hex(digest("MD5", text))));
    }

    static String join(TreeMap<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v));
        return sb.toString();
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private NetworkApi() {
    }
}
