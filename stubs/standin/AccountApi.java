/*
 * The stand-in server's passport endpoints (account logins, codes, passwords, tokens, OTT QR login,
 * history, logout),
 * answering from what it holds: accounts by their encrypted mobile, the codes it "sent", passwords
 * (RSA-wrapped with the app's public key; the server holds the private key), tickets, utokens and tokens.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

public final class AccountApi {

    /** The server's private key for the passwords the app wraps with its public key (set by whoever starts it). */
    public static volatile PrivateKey privateKey;
    /** The codes "sent" to each encrypted mobile: what its owner reads on the phone. */
    public static final Map<String, String> SENT = new ConcurrentHashMap<>();

    static final class Account {
        final String userid;
        final String safemobile;
        String password;

        Account(String userid, String safemobile) {
            this.userid = userid;
            this.safemobile = safemobile;
        }
    }

    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final Map<String, Account> BY_MOBILE = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_UID = new ConcurrentHashMap<>();
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, String> UTOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    /** OTT sessions: seq -> the uid that confirmed it ("" while waiting). */
    private static final Map<String, String> OTT_SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> LOGINS_BY_DEVICE = new ConcurrentHashMap<>();

    public static void register() {
        StandInServer.register("/smsrequest", r -> signed(r, "voice", () -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            SENT.put(r.params.get("safemobile"), code);
            return StandInServer.ok(null);
        }));
        StandInServer.register("/smslogin", r -> signed(r, "safe", () -> codeLogin(r, false)));
        StandInServer.register("/reglogin", r -> signed(r, "agreepvc", "safe", () -> codeLogin(r, true)));
        StandInServer.register("/simpleregister", r -> signed(r, "agreepvc", "safe", () -> register(r, null)));
        StandInServer.register("/register", r -> signed(r, "agreepvc", "pversion", "safe", () -> register(r, password(r, "password"))));
        StandInServer.register("/passlogin", r -> signed(r, "agreepvc", "safe", () -> {
            Account a = BY_MOBILE.get(r.params.get("safemobile"));
            if (a == null) {
                return StandInServer.fail(203, "user not exist");
            }
            return a.password != null && a.password.equals(password(r, "password")) ? ticket(r, a, false) : StandInServer.fail(205, "password wrong");
        }));
        StandInServer.register("/setpass", r -> signed(r, "pversion", "safe", () -> newPassword(r)));
        StandInServer.register("/resetpass", r -> signed(r, "pversion", "safe", () -> newPassword(r)));
        StandInServer.register("/modifypass", r -> signed(r, "pversion", "safe", () -> {
            Account a = BY_UID.get(r.params.get("uid"));
            if (a == null || a.password == null || !a.password.equals(password(r, "oldpass"))) {
                return StandInServer.fail(217, "old password wrong");
            }
            a.password = password(r, "newpass");
            return ticket(r, a, false);
        }));
        StandInServer.register("/getaccesstokenbyutoken", r -> signed(r, () ->
                r.params.get("uid").equals(UTOKENS.get(r.params.get("utoken"))) ? accessToken(r.params.get("uid")) : StandInServer.fail(262, "utoken expired")));
        StandInServer.register("/getaccesstoken", r -> signed(r, () ->
                r.params.get("uid").equals(REFRESH.get(r.params.get("refresh_token"))) ? accessToken(r.params.get("uid")) : StandInServer.fail(261, "refresh token expired")));
        StandInServer.register("/logout", r -> signed(r, () -> {
            UTOKENS.remove(r.params.get("utoken"));
            return StandInServer.ok("");
        }));
        // OTT (TV) QR login: the base URLs, a QR page for a new session, and the ticket polling, which
        // answers no ticket until a logged-in phone confirms the session with its own ticket
        StandInServer.register("/otturllogin", r -> signed(r, () -> {
            String base = System.getProperty(StandInServer.SETTING);
            Map<String, Object> result = new HashMap<>();
            result.put("loginurl", base + "/ott/qrurl");
            result.put("ticketurl", base + "/ott/ticket");
            return StandInServer.ok(result);
        }));
        StandInServer.register("/ott/qrurl", r -> signed(r, () -> {
            String seq = "seq-" + UUID.randomUUID();
            OTT_SESSIONS.put(seq, "");
            Map<String, Object> result = new HashMap<>();
            result.put("url", System.getProperty(StandInServer.SETTING) + "/ott/confirm?seq=" + seq);
            result.put("seq", seq);
            return StandInServer.ok(result);
        }));
        StandInServer.register("/ott/confirm", r -> {
            String uid = TICKETS.get(String.valueOf(r.params.get("ticket")));
            if (uid == null || OTT_SESSIONS.replace(String.valueOf(r.params.get("seq")), uid) == null) {
                return StandInServer.fail(219, "ticket wrong");
            }
            return StandInServer.ok(null);
        });
        StandInServer.register("/ott/ticket", r -> signed(r, () -> {
            String uid = OTT_SESSIONS.get(String.valueOf(r.params.get("seq")));
            if (uid == null) {
                return StandInServer.fail(219, "ticket wrong");
            }
            return uid.isEmpty() ? StandInServer.ok(null) : ticket(r, BY_UID.get(uid), false);
        }));
        StandInServer.register("/getloginorder", r -> signed(r, () -> {
            List<Map<String, Object>> order = new ArrayList<>();
            for (String uid : LOGINS_BY_DEVICE.getOrDefault(r.params.get("deviceid"), new ArrayList<>())) {
                Map<String, Object> user = new HashMap<>();
                user.put("userid", uid);
                user.put("safemobile", BY_UID.get(uid).safemobile);
                Map<String, Object> info = new HashMap<>();
                info.put("user_info", user);
                order.add(info);
            }
            Map<String, Object> result = new HashMap<>();
            result.put("order", order);
            return StandInServer.ok(result);
        }));
    }

    /** The game's server: trades a login's ticket for a utoken of the account the ticket names (null for none). */
    public static String issueUToken(String ticket) {
        String uid = TICKETS.get(ticket);
        if (uid == null) {
            return null;
        }
        String utoken = "ut-" + UUID.randomUUID();
        UTOKENS.put(utoken, uid);
        return utoken;
    }

    private interface Answer {
        StandInServer.Reply get() throws Exception;
    }

    private static StandInServer.Reply signed(StandInServer.Request r, Answer answer) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, false);
        return bad != null ? bad : answer.get();
    }

    private static StandInServer.Reply signed(StandInServer.Request r, String u1, Answer answer) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, false, u1);
        return bad != null ? bad : answer.get();
    }

    private static StandInServer.Reply signed(StandInServer.Request r, String u1, String u2, Answer answer) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, false, u1, u2);
        return bad != null ? bad : answer.get();
    }

    private static StandInServer.Reply signed(StandInServer.Request r, String u1, String u2, String u3, Answer answer) throws Exception {
        StandInServer.Reply bad = NetworkApi.checkSign(r, false, u1, u2, u3);
        return bad != null ? bad : answer.get();
    }

    /** True when the request gives back the code last sent to its mobile (which is then used up). */
    private static boolean codeGivenBack(StandInServer.Request r) {
        String sent = SENT.get(r.params.get("safemobile"));
        return sent != null && sent.equals(r.params.get("sms")) && SENT.remove(r.params.get("safemobile"), sent);
    }

    private static StandInServer.Reply codeLogin(StandInServer.Request r, boolean registerToo) throws Exception {
        if (!codeGivenBack(r)) {
            return StandInServer.fail(210, "sms code wrong");
        }
        Account a = BY_MOBILE.get(r.params.get("safemobile"));
        if (a == null && !registerToo) {
            return StandInServer.fail(203, "user not exist");
        }
        return a == null ? ticket(r, create(r.params.get("safemobile")), true) : ticket(r, a, false);
    }

    private static StandInServer.Reply register(StandInServer.Request r, String password) throws Exception {
        if (BY_MOBILE.containsKey(r.params.get("safemobile"))) {
            return StandInServer.fail(204, "user exist");
        }
        if (!codeGivenBack(r)) {
            return StandInServer.fail(210, "sms code wrong");
        }
        Account a = create(r.params.get("safemobile"));
        a.password = password;
        return ticket(r, a, true);
    }

    private static StandInServer.Reply newPassword(StandInServer.Request r) throws Exception {
        Account a = BY_MOBILE.get(r.params.get("safemobile"));
        if (a == null) {
            return StandInServer.fail(203, "user not exist");
        }
        if (!codeGivenBack(r)) {
            return StandInServer.fail(210, "sms code wrong");
        }
        a.password = password(r, "newpass");
        return ticket(r, a, false);
    }

    private static Account create(String safemobile) {
        Account a = new Account(String.valueOf(NEXT_UID.getAndIncrement()), safemobile);
        BY_MOBILE.put(safemobile, a);
        BY_UID.put(a.userid, a);
        return a;
    }

    /** A login's answer: a new ticket naming the account, its token pair, and the login kept in the device's history. */
    private static StandInServer.Reply ticket(StandInServer.Request r, Account a, boolean newUser) {
        String ticket = "tk-" + UUID.randomUUID();
        TICKETS.put(ticket, a.userid);
        List<String> logins = LOGINS_BY_DEVICE.computeIfAbsent(String.valueOf(r.params.get("deviceid")), k -> new ArrayList<>());
        logins.remove(a.userid);
        logins.add(0, a.userid);
        Map<String, Object> result = new HashMap<>();
        result.put("userid", a.userid);
        result.put("ticket", ticket);
        result.put("expire", 86400);
        result.put("newuser", newUser ? 1 : 0);
        result.put("safemobile", a.safemobile);
        result.put("actoken", tokenPair(a.userid));
        return StandInServer.ok(result);
    }

    private static StandInServer.Reply accessToken(String uid) {
        return StandInServer.ok(tokenPair(uid));
    }

    private static Map<String, Object> tokenPair(String uid) {
        String refresh = "rt-" + UUID.randomUUID();
        REFRESH.put(refresh, uid);
        Map<String, Object> token = new HashMap<>();
        token.put("uid", uid);
        token.put("access_token", "at-" + UUID.randomUUID());
        token.put("refresh_token", refresh);
        token.put("region", "CN");
        token.put("expire", 7200);
        return token;
    }

    /** A password field, unwrapped with the server's private key (null when absent or not unwrappable). */
    private static String password(StandInServer.Request r, String field) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.params.get(field))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
