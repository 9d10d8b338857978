/*
 * Stand-in for the SDK's HTTP API and the game's server, which can't be had here: one plain HTTP server
 * on this machine (127.0.0.1, a free port). start() runs it and sets the setting "zenritec.server" to its
 * address, which points every host of the SDK and the game at it. Each area registers its endpoints by
 * path; answers are computed from the request and from what the server holds, in the envelope the code
 * reads: {"code", "message", "result"}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** The setting, a base URL, that points every host of the SDK and the game at this server. */
    public static final String SETTING = "zenritec.server";

    public static final Gson GSON = new Gson();

    /** Answers a request to its path, or null to leave it to a shorter registered path. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** Query parameters, then form fields, in the order they came. */
        public final Map<String, String> params = new java.util.LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            if (String.valueOf(headers.get("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                parse(text());
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Envelope of a success: code 0 and the result. */
    public static Reply ok(Object result) {
        return envelope(0, "success", result);
    }

    /** Envelope of a failure: the code and its message, no result. */
    public static Reply fail(int code, String message) {
        return envelope(code, message, null);
    }

    public static Reply envelope(int code, String message, Object result) {
        JsonObject obj = new JsonObject();
        obj.addProperty("code", code);
        obj.addProperty("message", message);
        if (result != null) {
            obj.add("result", GSON.toJsonTree(result));
        }
        return new Reply(200, "application/json; charset=utf-8", obj.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();

    private static HttpServer server;

    /** Registers an endpoint for a path ("/v1/x") or a path prefix ending in "/" ("/files/"). */
    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** Starts the server once and sets the setting to its address; returns that address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            registerAll();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::serve);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SETTING, address);
        return address;
    }

    /** Each area's endpoints, one line an area. */
    private static void registerAll() {
        NetworkApi.register();
        DetectApi.register();
        CosApi.register();
        MediaApi.register();
        AccountApi.register();
        DataSyncApi.register();
        StatisticsApi.register();
        GameApi.register();
        PlatformApi.register();
        PayApi.register();
        RecommendApi.register();
        DownloadApi.register();
        LaunchApi.register();
        BenefitApi.register();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = null;
            for (String path = request.path; reply == null && path != null; path = parent(path)) {
                Endpoint endpoint = ENDPOINTS.get(path);
                if (endpoint != null) {
                    reply = endpoint.handle(request);
                }
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain", ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    /** "/a/b/c" -> "/a/b/", "/a/b/" -> "/a/", "/" -> null */
    private static String parent(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int i = p.lastIndexOf('/');
        return i < 0 ? null : p.substring(0, i + 1);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private StandInServer() {
    }
}
