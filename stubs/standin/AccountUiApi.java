/*
 * The stand-in server's passport endpoint the login screens add: binding a mobile to a third-party account
 * (/thirdbindmobile). It takes the code the server "sent" to that mobile (AccountApi.SENT) and holds the binding.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountUiApi {

    /** The mobile (encrypted, as sent) bound to each user id. */
    public static final Map<String, String> BOUND = new ConcurrentHashMap<>();

    public static void register() {
        StandInServer.register("/thirdbindmobile", r -> {
            StandInServer.Reply bad = NetworkApi.checkSign(r, false, "unionid", "token_code");
            if (bad != null) {
                return bad;
            }
            String mobile = r.params.get("safemobile");
            String sent = AccountApi.SENT.get(mobile);
            if (sent == null || !sent.equals(r.params.get("sms")) || !AccountApi.SENT.remove(mobile, sent)) {
                return StandInServer.fail(210, "sms code wrong");
            }
            if (isEmpty(r.params.get("userid")) || isEmpty(r.params.get("openid")) || isEmpty(r.params.get("access_token"))) {
                return StandInServer.fail(211, "third access token invalid");
            }
            if (BOUND.containsValue(mobile)) {
                return StandInServer.fail(213, "mobile already bound");
            }
            if (BOUND.putIfAbsent(r.params.get("userid"), mobile) != null) {
                return StandInServer.fail(218, "the account already has a mobile");
            }
            return StandInServer.ok("");
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
