/*
 * The stand-in server's endpoints of the game's own server: sign in with the SDK login's ticket (the
 * passport's utoken for it), sign out, user info, product list and create order (it stays unpaid). Each
 * request carries the app sign over its sorted fields (HttpSignTools.buildAppParamSign).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class GameApi {

    /** The products the game sells: product id -> price in cents. */
    private static final Map<String, Integer> PRODUCTS = new TreeMap<>(Map.of("gems_60", 600, "gems_300", 3000));
    /** Signed-in users: utoken -> uid. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** The orders it created: order id -> order. */
    public static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);

    public static void register() {
        StandInServer.register("/v1/user/login", r -> signed(r, () -> {
            String ticket = String.valueOf(r.params.get("ticket"));
            if (!String.valueOf(r.params.get("uid")).equals(AccountApi.ticketOwner(ticket))) {
                return StandInServer.fail(251, "ticket wrong");
            }
            String utoken = AccountApi.issueUToken(ticket);
            SESSIONS.put(utoken, r.params.get("uid"));
            return StandInServer.ok(Map.of("uid", Long.parseLong(r.params.get("uid")), "utoken", Map.of("utoken", utoken)));
        }));
        StandInServer.register("/v1/user/logout", r -> signedIn(r, () -> {
            SESSIONS.remove(r.params.get("utoken"));
            return StandInServer.ok(true);
        }));
        StandInServer.register("/v1/user/info", r -> signedIn(r, () -> StandInServer.ok(Map.of("uid", Long.parseLong(r.params.get("uid"))))));
        StandInServer.register("/v1/product/list", r -> signed(r, () -> {
            List<Map<String, Object>> products = new ArrayList<>();
            PRODUCTS.forEach((id, price) -> products.add(Map.of("product_id", id, "price", price)));
            return StandInServer.ok(Map.of("products", products));
        }));
        StandInServer.register("/v1/order/create", r -> signedIn(r, () -> {
            Integer price = PRODUCTS.get(String.valueOf(r.params.get("product_id")));
            if (price == null) {
                return StandInServer.fail(404, "no such product");
            }
            String orderId = "order-" + NEXT_ORDER.getAndIncrement();
            Map<String, Object> order = Map.of("order_id", orderId, "product_id", r.params.get("product_id"), "uid", r.params.get("uid"),
                    "price", price, "paid", false);
            ORDERS.put(orderId, order);
            return StandInServer.ok(order);
        }));
    }

    private interface Answer {
        StandInServer.Reply get() throws Exception;
    }

    private static StandInServer.Reply signed(StandInServer.Request r, Answer answer) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>(r.params);
        fields.remove("sign");
        return NetworkApi.appSign(NetworkApi.join(fields)).equals(r.params.get("sign")) ? answer.get() : StandInServer.fail(103, "sign error");
    }

    /** A signed request of a signed-in user: its uid and utoken must be a session's. */
    private static StandInServer.Reply signedIn(StandInServer.Request r, Answer answer) throws Exception {
        return signed(r, () -> r.params.get("uid") != null && r.params.get("uid").equals(SESSIONS.get(String.valueOf(r.params.get("utoken"))))
                ? answer.get() : StandInServer.fail(401, "not signed in"));
    }
}
