/*
 * The bridge's entry for Unity: registers each strategy under the names of its RegisterUnityMethod and
 * hands a call (method name, arguments as a JSON array, callback id) to the strategy that answers it.
 */
package com.obtevex.gogotown.unity.bridge.dispatcher;

import android.util.Log;

import com.obtevex.gogotown.unity.bridge.annotation.RegisterUnityMethod;
import com.obtevex.gogotown.unity.bridge.strategy.DataSyncStrategy;
import com.obtevex.gogotown.unity.bridge.strategy.NetworkStrategy;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UnityMethodDispatcher {

    private static final String TAG = "UnityMethodDispatcher";

    private static final Map<String, BaseAbstractStrategy> STRATEGIES = new ConcurrentHashMap<>();

    static {
        register(new NetworkStrategy());
        register(new DataSyncStrategy());
    }

    static void register(BaseAbstractStrategy strategy) {
        for (String name : strategy.getClass().getAnnotation(RegisterUnityMethod.class).value()) {
            STRATEGIES.put(name, strategy);
        }
    }

    public static Set<String> methodNames() {
        return STRATEGIES.keySet();
    }

    /**
     * Called by Unity. An unknown method, a reply of null and arguments that can't be read all give the
     * empty reply "".
     */
    public static String callNative(String methodName, String argsJson, String callbackId) {
        BaseAbstractStrategy strategy = methodName == null ? null : STRATEGIES.get(methodName);
        if (strategy == null) {
            return "";
        }
        try {
            JSONArray args = argsJson == null || argsJson.isEmpty() ? new JSONArray() : new JSONArray(argsJson);
            String reply = strategy.process(methodName, args, callbackId);
            return reply == null ? "" : reply;
        } catch (JSONException | IndexOutOfBoundsException e) {
            Log.e(TAG, methodName + ": " + e);
            return "";
        }
    }
}
