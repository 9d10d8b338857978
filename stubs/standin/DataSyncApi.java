/*
 * Stand-in server's data-sync part: the operator endpoint (and the old apps' data_crud), app-signed. It
 * keeps each user's data (numbers, strings, sets as arrays, maps as objects) and a data version: writes
 * apply the operations and raise the version, a write on an older version is refused with 501 (merge),
 * force writes always apply, reads answer the stored values with the server version.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class DataSyncApi {

    /** One user's data and its version. */
    public static final class Store {
        public int version;
        public final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    }

    /** "appid/uid/roleid" to that user's store. */
    public static final Map<String, Store> STORES = new ConcurrentHashMap<>();

    private static final String[] UNSIGNED = {"uid", "token", "roleid", "rtoken", "force",
            "sessionId", "app_channel", "platform", "brand", "sdkversion"};

    public static void register() {
        for (String path : new String[]{"/user/tracing/data/v1/operator", "/user-tracing/data/v1/operator", "/kid/v1/data_crud"}) {
            StandInServer.register(path, DataSyncApi::operator);
        }
    }

    public static Store store(String appId, String uid, String roleId) {
        return STORES.computeIfAbsent(appId + "/" + uid + "/" + (roleId == null ? "" : roleId), k -> new Store());
    }

    private static StandInServer.Reply operator(StandInServer.Request r) throws Exception {
        if (!NetworkApi.APP_KEYS.containsKey(r.params.get("appid"))) {
            return StandInServer.fail(101, "appid not exist");
        }
        TreeMap<String, String> signed = new TreeMap<>(r.params);
        signed.remove("sign");
        for (String name : UNSIGNED) {
            signed.remove(name);
        }
        if (!NetworkApi.appSign(NetworkApi.join(signed)).equals(r.params.get("sign"))) {
            return StandInServer.fail(103, "sign error");
        }
        String uid = r.params.get("uid");
        if (uid == null || uid.isEmpty() || r.params.get("token") == null || r.params.get("token").isEmpty()) {
            return StandInServer.fail(252, "token is invalid");
        }
        Store store = store(r.params.get("appid"), uid, r.params.get("roleid"));
        String text = r.params.get("requests");
        JsonArray requests = text == null || text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            if ("1".equals(r.params.get("op_type"))) {
                for (JsonElement e : requests) {
                    JsonObject req = e.getAsJsonObject();
                    Map<String, Object> item = item(req);
                    item.put("value", read(store, req.get("name").getAsString(), req.get("operator").getAsString(), req.get("value")));
                    item.put("op_code", 0);
                    out.add(item);
                }
            } else {
                Map<String, Object> result = new LinkedHashMap<>();
                if (!"1".equals(r.params.get("force")) && Integer.parseInt(r.params.get("data_version")) < store.version) {
                    result.put("server_version", store.version);
                    result.put("data", out);
                    return StandInServer.envelope(501, "data version is older than the server's", result);
                }
                for (JsonElement e : requests) {
                    JsonObject req = e.getAsJsonObject();
                    Map<String, Object> item = item(req);
                    item.put("op_code", write(store, req.get("name").getAsString(), req.get("operator").getAsString(), req.get("value")));
                    out.add(item);
                }
                if (requests.size() > 0) {
                    store.version++;
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("server_version", store.version);
        result.put("data", out);
        return StandInServer.ok(result);
    }

    private static Map<String, Object> item(JsonObject req) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", req.get("id").getAsString());
        item.put("name", req.get("name").getAsString());
        return item;
    }

    /** A value as sent: a number, or text that may hold JSON. */
    private static JsonElement json(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            String s = value.getAsString().trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                return JsonParser.parseString(s);
            }
        }
        return value;
    }

    /** Applies one operation: 0 when it was taken, 301 when it does not fit the stored value. */
    private static int write(Store store, String name, String operator, JsonElement raw) {
        JsonElement value = json(raw);
        JsonElement old = store.data.get(name);
        switch (operator) {
            case "set":
                if (value.isJsonObject()) {
                    JsonObject map = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
                    value.getAsJsonObject().entrySet().forEach(e -> put(map, e.getKey(), e.getValue()));
                    store.data.put(name, map);
                } else {
                    store.data.put(name, value);
                }
                return 0;
            case "inc":
                if (value.isJsonObject() && old != null && old.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                        JsonElement now = get(old.getAsJsonObject(), e.getKey());
                        put(old.getAsJsonObject(), e.getKey(), new JsonPrimitive((now.isJsonPrimitive() ? now.getAsDouble() : 0) + e.getValue().getAsDouble()));
                    }
                    return 0;
                }
                if (value.isJsonPrimitive() && (old == null || old.isJsonPrimitive())) {
                    store.data.put(name, new JsonPrimitive((old == null ? 0 : old.getAsDouble()) + value.getAsDouble()));
                    return 0;
                }
                return 301;
            case "replace":
                if (value.isJsonObject()) {
                    JsonObject map = new JsonObject();
                    value.getAsJsonObject().entrySet().forEach(e -> put(map, e.getKey(), e.getValue()));
                    store.data.put(name, map);
                } else {
                    store.data.put(name, value);
                }
                return 0;
            case "replace_key":
                if (!value.isJsonObject()) {
                    return 301;
                }
                JsonObject target = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
                for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                    JsonObject sub = new JsonObject();
                    e.getValue().getAsJsonObject().entrySet().forEach(f -> put(sub, f.getKey(), f.getValue()));
                    put(target, e.getKey(), sub);
                }
                store.data.put(name, target);
                return 0;
            case "add":
                JsonArray set = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
                for (JsonElement e : value.getAsJsonArray()) {
                    if (!set.contains(e)) {
                        set.add(e);
                    }
                }
                store.data.put(name, set);
                return 0;
            case "del":
                if (old != null && old.isJsonArray()) {
                    value.getAsJsonArray().forEach(e -> old.getAsJsonArray().remove(e));
                } else if (old != null && old.isJsonObject()) {
                    remove(old.getAsJsonObject(), value.getAsString());
                }
                return 0;
            case "mdel":
                if (old != null && old.isJsonObject()) {
                    value.getAsJsonArray().forEach(e -> remove(old.getAsJsonObject(), e.getAsString()));
                }
                return 0;
            case "clear":
                if (old != null) {
                    store.data.put(name, old.isJsonArray() ? new JsonArray() : new JsonObject());
                }
                return 0;
            default:
                return 301;
        }
    }

    private static JsonElement read(Store store, String name, String operator, JsonElement raw) {
        JsonElement old = store.data.getOrDefault(name, JsonNull.INSTANCE);
        String key = raw == null || raw.isJsonNull() ? "" : raw.getAsString();
        switch (operator) {
            case "get":
                return key.isEmpty() || !old.isJsonObject() ? old : get(old.getAsJsonObject(), key);
            case "mget":
                JsonObject values = new JsonObject();
                for (JsonElement k : JsonParser.parseString(key).getAsJsonArray()) {
                    values.add(k.getAsString(), old.isJsonObject() ? get(old.getAsJsonObject(), k.getAsString()) : JsonNull.INSTANCE);
                }
                return values;
            case "length":
                return new JsonPrimitive(old.isJsonArray() ? old.getAsJsonArray().size() : old.isJsonObject() ? old.getAsJsonObject().size() : 0);
            case "contains":
                return new JsonPrimitive(old.isJsonArray() && old.getAsJsonArray().contains(JsonParser.parseString(key).getAsJsonArray().get(0)));
            default:
                return old;
        }
    }

    /** Sets the dotted path ("a.b") in the map, making the maps on the way. */
    private static void put(JsonObject map, String path, JsonElement value) {
        String[] keys = path.split("\\.");
        JsonObject at = map;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!at.has(keys[i]) || !at.get(keys[i]).isJsonObject()) {
                at.add(keys[i], new JsonObject());
            }
            at = at.getAsJsonObject(keys[i]);
        }
        at.add(keys[keys.length - 1], value);
    }

    private static JsonElement get(JsonObject map, String path) {
        JsonElement at = map;
        for (String key : path.split("\\.")) {
            if (!at.isJsonObject() || !at.getAsJsonObject().has(key)) {
                return JsonNull.INSTANCE;
            }
            at = at.getAsJsonObject().get(key);
        }
        return at;
    }

    private static void remove(JsonObject map, String path) {
        int i = path.lastIndexOf('.');
        JsonElement parent = i < 0 ? map : get(map, path.substring(0, i));
        if (parent.isJsonObject()) {
            parent.getAsJsonObject().remove(path.substring(i + 1));
        }
    }

    private DataSyncApi() {
    }
}
