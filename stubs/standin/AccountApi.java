/*
 * The stand-in server's passport endpoints (account logins, codes, passwords, email accounts, tokens,
 * OTT QR login, history, logout, binding a mobile),
 * answering from what it holds: accounts by their encrypted mobile or email, the codes it "sent", passwords
 * (RSA-wrapped with the app's public key; the server holds the private key), tickets, utokens and tokens.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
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

    /**
     * The private keys for the passwords each app wraps with its public key: appid -> key. The server issued the
     * program's development pair (app 112; its public half is the app's BuildConfig.APP_PUBLIC_KEY). Tests register their own.
     */
    public static final Map<String, PrivateKey> PRIVATE_KEYS = new ConcurrentHashMap<>(Map.of("112", privateKey(
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCzVrzMczxOeSWDWqu5cMMlR8v2zOj8gHQQtPFfqvfjFJNBEVcd6Ego6PFc0bj71Kv1TOD/WwYAU2rOR9h5dLHNl3a6KC9XuyDh1enJpSL7mciFNIMBdJmJaVmMF8bXG7fo60W2V0uVRiGJxShRO1wf1saBDKrSWwmHl8e2Zig1EKU/bs+iwNRPTajsKYw93PPMTwE0WXgwfsazrWORYHL5o+W5j2jJN5nWYZfG7KvPecBnpKcOYUS1TJtU5I5m43cBfShGFrEDeB5+vqtg5dxm2xDrJVwN4inJfhxvVksVqIYzBy1QEPozlSia+1hHyeDFmaJyxHB4Hi+ozNN7y7RfAgMBAAECggEAIdqgVkn0mu20nqi5nQ6D0CBPCP5ihvPqtRKrM/+Ovt+t8o0G8H7eTFa45WgzrtpVQb+rA5lXty0IDvuyCi90txY+E+MtGLca/HbIpMeXJH7Bwx+IEXjE2RM5k8ATSZ0SaRYsuUCeZIXyI9NDip4VhG8jVs4g2wfTczS8PxrmwSlb2mqtOymKPq/7kZLTaw6D7XsldPmqnrfbiJo3TcCtz2Rpay5cmjYlDQzUZ3YZDlPLGIG/GN9/gMgukztDbsLvQwrEpJpl5wliSOwp1OShGxbuaiKkXAFeBHyDc1/IOqFXqRnL7BgAVCapV5dI41N/i+A6nDwxSnK/k6ghen4yPQKBgQDXy0ZWM6nmKCFFxvnmZmFjOBk2gkhO7Kop/fIHqyqTcdH/7XsokV6pdjVk3YU0fKF9HVNyyNWvoMletxa58yUYTi27CN+1VEF0VTEzUjqA2p3NWe0coDMAVBqtQOzOJuZ3jOUJDOP41QQisvQJvs5BSaAYHsuuQhZpefKOevOr0wKBgQDUwKiR0DSLIjZ4PYXf4yJRP7sF7QyQwGv+sNU3aywAXlDp2d1wuGqhiEm3zgHIHrEfySVqjnmKdX7foq41QI12UlfywvYZ2xOASMTGfeyx5N2PXQLEfW08Bd/sSrRczHVX4bVmovbIHAd9MdY8A0d8Mgiys0QJyMWhHS0+m0+5xQKBgHzM1PrZmjK/lq6SKsizATOup/Y8VrE+chMjCKyis1behsLqh0Wo/QQolyykaHs4cPS41yAVQm/2Hz+lx4D3O8bYv93hfe+SsOAkvPWfYrJOvOCcV2MsyxIvkdYNLGb1XGhblcIsMFQibefbcwOH1CUx/WK1vLolAm0x17PLK819AoGANfkSSruZONrbGrHw7pV+tUIHvj8e+vH1880EqmSD6ywCNvFQXjJKyuP6X6jhhtVSdg/fcCLo7plUMIPi0huoR6YoLawMJw8O6XKMiRaVH6RCGQatlw+C0MFkx1tEWm58LmlSTdF17do+hCJKiTsDvZwr3LnhvuGyUWdHfSSFm0kCgYEAzC/5COORaua0SxqDSNdQG9LZs0QwFb5pQEa5uPffg9wLeuyioBFtQVvoieGOfi33tRSb6GfocevVpggjXYSoS/lO187l6UsmstKoN23TxzHO44wweqLdAcV3ZTyTATkXOVqGoMqC6U0iVLJaQUL8N7bVdG8YVgrE6xnp0QiXK2E=")));
    /** The codes "sent" to each encrypted mobile or email: what its owner reads on the phone or in the mail. */
    public static final Map<String, String> SENT = new ConcurrentHashMap<>();

    static final class Account {
        final String userid;
        String safemobile;
        final String safeemail;
        String password;

        Account(String userid, String safemobile, String safeemail) {
            this.userid = userid;
            this.safemobile = safemobile;
            this.safeemail = safeemail;
        }
    }

    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    private static final Map<String, Account> BY_MOBILE = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_UID = new ConcurrentHashMap<>();
    private static final Map<String, Account> BY_EMAIL = new ConcurrentHashMap<>();
    /** Email sign-ups waiting for the link in their mail: pticket -> {safeemail, password, uid once confirmed}. */
    private static final Map<String, String[]> PENDING = new ConcurrentHashMap<>();
    /** Pass tickets given to new users without a password: pass ticket -> uid. */
    private static final Map<String, String> PASS_TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, String> UTOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    /** The access tokens handed out: token -> uid. */
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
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
                return StandInServer.fail(209, "old password wrong");
            }
            a.password = password(r, "newpass");
            return ticket(r, a, false);
        }));
        StandInServer.register("/setpassbyticket", r -> signed(r, "pversion", "safe", () -> {
            Account a = BY_MOBILE.get(r.params.get("safemobile"));
            if (a == null || !a.userid.equals(PASS_TICKETS.remove(String.valueOf(r.params.get("ticket"))))) {
                return StandInServer.fail(251, "ticket wrong");
            }
            a.password = password(r, "newpass");
            return ticket(r, a, false);
        }));
        // a third-party account binds a mobile with the code sent to it (a mobile has one account)
        StandInServer.register("/thirdbindmobile", r -> signed(r, "unionid", "token_code", () -> {
            Account a = BY_UID.get(String.valueOf(r.params.get("userid")));
            if (a == null) {
                return StandInServer.fail(203, "user not exist");
            }
            if (BY_MOBILE.containsKey(r.params.get("safemobile"))) {
                return StandInServer.fail(213, "mobile already bound");
            }
            if (!codeGivenBack(r)) {
                return StandInServer.fail(201, "sms code wrong");
            }
            a.safemobile = r.params.get("safemobile");
            BY_MOBILE.put(a.safemobile, a);
            return StandInServer.ok("");
        }));
        registerEmail();
        StandInServer.register("/getaccesstokenbyutoken", r -> signed(r, () ->
                r.params.get("uid").equals(UTOKENS.get(r.params.get("utoken"))) ? accessToken(r.params.get("uid")) : StandInServer.fail(252, "wrong utoken")));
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
        StandInServer.register("/ott/ticket", r -> signed(r, "safe", "seq", () -> {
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

    /**
     * Email accounts (the overseas passport): codes sent to the encrypted email, sign-up with a code or
     * without (quick), or by the link in the mail (a pticket the app polls), logins, reset.
     */
    private static void registerEmail() {
        StandInServer.register("/emailcoderequest", r -> signed(r, "region", () -> {
            SENT.put(r.params.get("safeemail"), String.valueOf(100000 + (int) (Math.random() * 900000)));
            return StandInServer.ok("");
        }));
        StandInServer.register("/verifyemailcode", r -> signed(r, () -> r.params.get("ecode").equals(SENT.get(r.params.get("safeemail")))
                ? StandInServer.ok("") : StandInServer.fail(201, "email code wrong")));
        StandInServer.register("/emailregister", r -> signed(r, "pversion", "agreepvc", "safe", () -> emailRegister(r, true)));
        StandInServer.register("/v2/emailregister", r -> signed(r, "pversion", "agreepvc", "safe", () -> emailRegister(r, false)));
        StandInServer.register("/emailtryregister", r -> signed(r, "pversion", "agreepvc", () -> {
            if (BY_EMAIL.containsKey(r.params.get("safeemail"))) {
                return StandInServer.fail(202, "user exist");
            }
            String pticket = "pt-" + UUID.randomUUID();
            PENDING.put(pticket, new String[]{r.params.get("safeemail"), password(r, "password"), null});
            return StandInServer.ok(pticketInfo(pticket));
        }));
        // the link in the verification mail
        StandInServer.register("/emailverify", r -> {
            String[] p = PENDING.get(String.valueOf(r.params.get("pticket")));
            if (p == null || BY_EMAIL.containsKey(p[0])) {
                return StandInServer.fail(235, "no such verification");
            }
            p[2] = create(null, p[0]).userid;
            BY_EMAIL.get(p[0]).password = p[1];
            return StandInServer.ok("");
        });
        StandInServer.register("/getemailstatus", r -> signed(r, () -> {
            String[] p = PENDING.get(String.valueOf(r.params.get("pticket")));
            if (p == null) {
                return StandInServer.fail(235, "no such verification");
            }
            if (p[2] == null) {
                return StandInServer.fail(232, "email verification pending");
            }
            PENDING.remove(r.params.get("pticket"));
            return ticket(r, BY_UID.get(p[2]), true);
        }));
        StandInServer.register("/emailretryregister", r -> signed(r, () ->
                PENDING.containsKey(String.valueOf(r.params.get("pticket"))) ? StandInServer.ok("") : StandInServer.fail(235, "no such verification")));
        StandInServer.register("/emaillogin", r -> signed(r, "safe", "region", "agreepvc", () -> emailLogin(r)));
        StandInServer.register("/v2/emaillogin", r -> signed(r, "safe", "region", "agreepvc", () -> emailLogin(r)));
        StandInServer.register("/emailreglogin", r -> signed(r, () -> {
            if (!emailCodeGivenBack(r)) {
                return StandInServer.fail(201, "email code wrong");
            }
            Account a = BY_EMAIL.get(r.params.get("safeemail"));
            return a == null ? ticket(r, create(null, r.params.get("safeemail")), true) : ticket(r, a, false);
        }));
        StandInServer.register("/emailresetpass", r -> signed(r, "pversion", "safe", () -> {
            Account a = BY_EMAIL.get(r.params.get("safeemail"));
            if (a == null) {
                return StandInServer.fail(203, "user not exist");
            }
            if (!emailCodeGivenBack(r)) {
                return StandInServer.fail(201, "email code wrong");
            }
            a.password = password(r, "newpass");
            return ticket(r, a, false);
        }));
    }

    private static StandInServer.Reply emailRegister(StandInServer.Request r, boolean withCode) throws Exception {
        if (BY_EMAIL.containsKey(r.params.get("safeemail"))) {
            return StandInServer.fail(202, "user exist");
        }
        if (withCode && !emailCodeGivenBack(r)) {
            return StandInServer.fail(201, "email code wrong");
        }
        Account a = create(null, r.params.get("safeemail"));
        a.password = password(r, "password");
        return ticket(r, a, true);
    }

    /** A password login; an email still waiting for its link answers 236 with its pticket. */
    private static StandInServer.Reply emailLogin(StandInServer.Request r) {
        Account a = BY_EMAIL.get(r.params.get("safeemail"));
        if (a == null) {
            for (Map.Entry<String, String[]> p : PENDING.entrySet()) {
                if (p.getValue()[0].equals(r.params.get("safeemail")) && p.getValue()[2] == null) {
                    return StandInServer.envelope(236, "email not verified", Map.of("pt", pticketInfo(p.getKey())));
                }
            }
            return StandInServer.fail(203, "user not exist");
        }
        return a.password != null && a.password.equals(password(r, "password")) ? ticket(r, a, false) : StandInServer.fail(205, "password wrong");
    }

    private static Map<String, Object> pticketInfo(String pticket) {
        return Map.of("pticket", pticket, "expire_ts", System.currentTimeMillis() / 1000 + 3600);
    }

    /** The email code must be the one sent (it is then used up). */
    private static boolean emailCodeGivenBack(StandInServer.Request r) {
        String sent = SENT.get(r.params.get("safeemail"));
        return sent != null && sent.equals(r.params.get("ecode")) && SENT.remove(r.params.get("safeemail"), sent);
    }

    /** The account a login's ticket names (null for none). */
    static String ticketOwner(String ticket) {
        return TICKETS.get(ticket);
    }

    /** The account an access token was handed to (null for none). */
    static String accessTokenOwner(String accessToken) {
        return accessToken == null ? null : ACCESS_TOKENS.get(accessToken);
    }

    /** A new login ticket naming the account (the auth login trades an access token for one). */
    static String newTicket(String uid) {
        String ticket = "tk-" + UUID.randomUUID();
        TICKETS.put(ticket, uid);
        return ticket;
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
            return StandInServer.fail(201, "sms code wrong");
        }
        Account a = BY_MOBILE.get(r.params.get("safemobile"));
        if (a == null && !registerToo) {
            return StandInServer.fail(203, "user not exist");
        }
        return a == null ? ticket(r, create(r.params.get("safemobile"), null), true) : ticket(r, a, false);
    }

    private static StandInServer.Reply register(StandInServer.Request r, String password) throws Exception {
        if (BY_MOBILE.containsKey(r.params.get("safemobile"))) {
            return StandInServer.fail(202, "user exist");
        }
        if (!codeGivenBack(r)) {
            return StandInServer.fail(201, "sms code wrong");
        }
        Account a = create(r.params.get("safemobile"), null);
        a.password = password;
        return ticket(r, a, true);
    }

    private static StandInServer.Reply newPassword(StandInServer.Request r) throws Exception {
        Account a = BY_MOBILE.get(r.params.get("safemobile"));
        if (a == null) {
            return StandInServer.fail(203, "user not exist");
        }
        if (!codeGivenBack(r)) {
            return StandInServer.fail(201, "sms code wrong");
        }
        a.password = password(r, "newpass");
        return ticket(r, a, false);
    }

    private static Account create(String safemobile, String safeemail) {
        Account a = new Account(String.valueOf(NEXT_UID.getAndIncrement()), safemobile, safeemail);
        (safemobile != null ? BY_MOBILE : BY_EMAIL).put(safemobile != null ? safemobile : safeemail, a);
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
        result.put("safeemail", a.safeemail);
        result.put("actoken", tokenPair(a.userid));
        if (newUser && a.password == null && a.safemobile != null) {
            // a new user without a password may set one with this pass ticket for a while
            String passTicket = "ps-" + UUID.randomUUID();
            PASS_TICKETS.put(passTicket, a.userid);
            result.put("passticket", Map.of("ticket", passTicket, "expire", 600, "safemobile", a.safemobile));
        }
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
        String access = "at-" + UUID.randomUUID();
        ACCESS_TOKENS.put(access, uid);
        token.put("access_token", access);
        token.put("refresh_token", refresh);
        token.put("region", "CN");
        token.put("expire", 7200);
        return token;
    }

    /** A password field, unwrapped with the server's private key (null when absent or not unwrappable). */
    private static String password(StandInServer.Request r, String field) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, PRIVATE_KEYS.get(r.params.get("appid")));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(r.params.get(field))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static PrivateKey privateKey(String pkcs8) {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pkcs8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
