/*
 * Stand-in server's pay, e-commerce and mall parts: pay prepare (an order it keeps, unpaid), QR pay URLs,
 * order status (paid only when an order's status is 1, which nothing here sets), the H5 pay channels it
 * holds, e-commerce orders, the Google token verify (it knows no purchase) and the mall's banners (with
 * plain placeholder images) and promotions it holds per app channel. Signed pay calls are checked as the pay APIs declare them.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayApi {

    /** An order the pay server prepared: who, what, through which channel, and its status (1 = paid). */
    public static final class Order {
        public String uid;
        public String productId;
        public String channel;
        public String localPrice;
        public int status;
    }

    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** The H5 pay channels the commerce API lists ({pay_channel, pay_name} objects). */
    public static final List<Map<String, String>> PAY_CHANNELS = new ArrayList<>();
    /** The commerce products' prices (cents), by product id. */
    public static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
    /** Per app channel: the mall's banner groups (get_mall's data) and promotions (get_mall_sku's data). */
    public static final Map<String, JsonElement> BANNERS = new ConcurrentHashMap<>();
    public static final Map<String, JsonElement> PROMOTIONS = new ConcurrentHashMap<>();
    /** How often each path was asked. */
    public static final Map<String, AtomicInteger> CALLS = new ConcurrentHashMap<>();

    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);
    private static final String[] PREPARE_UNSIGNED = {"product_name", "product_desc", "uid", "order_id",
            "deviceModel", "deviceVersion", "userId", "carrierId", "extra"};

    public static void register() {
        StandInServer.register("/v1/pay_prepare", r -> count(r, prepare(r, NetworkApi.checkSign(r, false, PREPARE_UNSIGNED))));
        StandInServer.register("/v1/pay_prepare_safe", r -> count(r, prepare(r, NetworkApi.checkSign(r, false, PREPARE_UNSIGNED))));
        StandInServer.register("/v1/query_pay_status", r -> {
            StandInServer.Reply bad = NetworkApi.checkSign(r, false, "ecom_appid");
            Order order = ORDERS.get(String.valueOf(r.params.get("order_id")));
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", order == null ? 0 : order.status);
            return count(r, bad != null ? bad : order == null ? StandInServer.fail(104, "order not exist") : StandInServer.ok(status));
        });
        // a guest's orders (kept without a uid) go to the user who logs in
        StandInServer.register("/v1/bind_guest_order", r -> {
            StandInServer.Reply bad = NetworkApi.checkSign(r, false);
            if (bad != null || isEmpty(r.params.get("uid")) || isEmpty(r.params.get("utoken"))) {
                return count(r, bad != null ? bad : StandInServer.fail(102, "param error"));
            }
            ORDERS.values().stream().filter(o -> isEmpty(o.uid)).forEach(o -> o.uid = r.params.get("uid"));
            return count(r, StandInServer.ok(""));
        });
        StandInServer.register("/v1/get_qrpay_url_safe", r -> {
            StandInServer.Reply bad = NetworkApi.checkSign(r, false, "product_name", "product_desc", "ecom_appid");
            if (bad != null) {
                return bad;
            }
            Order order = keep(r, "wxqr");
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("pay_url", payPage(r, "qr", order));
            url.put("expires_ts", System.currentTimeMillis() / 1000 + 600);
            return count(r, StandInServer.ok(url));
        });
        StandInServer.register("/v1/pay_prepare_ecom", r -> {
            StandInServer.Reply bad = NetworkApi.checkSign(r, false, "product_name", "product_desc", "need_url");
            return count(r, bad != null ? bad : StandInServer.ok(channelAnswer(r, keep(r, r.params.get("pay_channel")))));
        });
        StandInServer.register("/v2/get_pay_channel", r -> count(r, StandInServer.ok(PAY_CHANNELS)));
        StandInServer.register("/v1/app_create_order", r -> {
            if (isEmpty(r.params.get("uid")) || isEmpty(r.params.get("product_id"))) {
                return StandInServer.fail(102, "param error");
            }
            Integer price = PRICES.get(r.params.get("product_id"));
            if (price == null) {
                return StandInServer.fail(104, "product not exist");
            }
            Order order = keep(r, "ecom");
            order.localPrice = String.valueOf(price);
            Map<String, Object> created = new LinkedHashMap<>();
            created.put("order_id", Integer.parseInt(r.params.get("order_id")));
            created.put("amount", price);
            created.put("safe_info", "E|" + r.params.get("order_id"));
            return count(r, StandInServer.ok(created));
        });
        // this server knows no Google purchase: every token is refused
        StandInServer.register("/v1/verify_iab_token", r -> count(r, StandInServer.fail(400, "purchase token not found")));
        StandInServer.register("/v1/verify_iab_token_batch", r -> count(r, StandInServer.fail(400, "purchase token not found")));
        // the mall's calls name app_channel as a field of their own and as a common field: no sign is checked
        StandInServer.register("/v1/get_mall", r -> {
            JsonObject result = new JsonObject();
            result.addProperty("version", "1");
            result.add("data", BANNERS.get(String.valueOf(r.params.get("app_channel"))));
            return count(r, StandInServer.ok(result));
        });
        // a banner's image: a plain one-colour PNG (its colour from the path), as the mall's image host would serve art
        StandInServer.register("/mall/image/", r -> {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 4; y++) {
                    image.setRGB(x, y, r.path.hashCode() & 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return count(r, StandInServer.bytes("image/png", png.toByteArray()));
        });
        StandInServer.register("/v1/get_mall_sku", r -> {
            JsonObject result = new JsonObject();
            result.add("data", PROMOTIONS.get(String.valueOf(r.params.get("app_channel"))));
            return count(r, StandInServer.ok(result));
        });
    }

    private static StandInServer.Reply count(StandInServer.Request r, StandInServer.Reply reply) {
        CALLS.computeIfAbsent(r.path, k -> new AtomicInteger()).incrementAndGet();
        return reply;
    }

    private static StandInServer.Reply prepare(StandInServer.Request r, StandInServer.Reply bad) {
        if (bad != null) {
            return bad;
        }
        if (isEmpty(r.params.get("pay_channel")) || isEmpty(r.params.get("product_id"))) {
            return StandInServer.fail(102, "param error");
        }
        return StandInServer.ok(channelAnswer(r, keep(r, r.params.get("pay_channel"))));
    }

    /** The order the request names (made when it names none), kept unpaid. */
    private static Order keep(StandInServer.Request r, String channel) {
        String orderId = r.params.get("order_id");
        if (isEmpty(orderId)) {
            orderId = String.valueOf(NEXT_ORDER.incrementAndGet());
            r.params.put("order_id", orderId);
        }
        Order order = ORDERS.computeIfAbsent(orderId, k -> new Order());
        order.uid = r.params.get("uid");
        order.productId = r.params.get("product_id");
        order.channel = channel;
        order.localPrice = r.params.get("local_price");
        return order;
    }

    /** What each channel's payment starts from: a store payload, a QR code URL or the pages of a web pay. */
    private static Map<String, Object> channelAnswer(StandInServer.Request r, Order order) {
        String orderId = r.params.get("order_id");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("order_id", orderId);
        switch (String.valueOf(order.channel)) {
            case "iab":
                result.put("compact_payload", orderId);
                result.put("developer_payload", orderId);
                break;
            case "wxqr":
                result.put("code_url", payPage(r, "qr", order));
                result.put("expires_ts", System.currentTimeMillis() / 1000 + 600);
                break;
            case "wxh5":
                result.put("mweb_url", payPage(r, "wxh5", order));
                break;
            case "payssion":
                result.put("redirect_url", payPage(r, "payssion", order));
                result.put("return_url", payPage(r, "payssion/return", order));
                break;
            case "stripe":
                result.put("url", payPage(r, "stripe", order));
                result.put("cancel_url", payPage(r, "stripe/cancel", order));
                result.put("success_url", payPage(r, "stripe/success", order));
                break;
            default:
                break;
        }
        return result;
    }

    private static String payPage(StandInServer.Request r, String page, Order order) {
        return "http://" + r.headers.get("Host") + "/pay/page/" + page + "?order_id="
                + r.params.get("order_id") + "&product_id=" + order.productId;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private PayApi() {
    }
}
