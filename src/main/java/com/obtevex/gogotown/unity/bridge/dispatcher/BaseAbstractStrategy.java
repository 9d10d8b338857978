/*
 * Base of the Unity bridge strategies: process answers one Unity call with a reply string, callUnity
 * sends a later answer to the game, and the generate*Json helpers build the replies.
 */
package com.obtevex.gogotown.unity.bridge.dispatcher;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAbstractStrategy {

    /** The game object in the Unity scene that receives the bridge's messages. */
    public static final String UNITY_GAME_OBJECT = "NativeBridge";

    protected abstract String process(String methodName, JSONArray args, String callbackId)
            throws JSONException, IndexOutOfBoundsException;

    /**
     * Sends {"method", "callback_id", "data"} to the game object's unityMethod, so the game can match
     * the answer to the call it made with callbackId.
     */
    protected void callUnity(String methodName, String data, String callbackId, String unityMethod) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", methodName);
            obj.put("callback_id", callbackId);
            obj.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, unityMethod, obj.toString());
    }

    protected String generateNumJson(Number num) {
        return generateJson(0, "success", num);
    }

    protected String generateBooleanJson(boolean result) {
        return generateJson(0, "success", result);
    }

    protected String generateNormalFailedJson(int code, String message) {
        return generateJson(code, message, null);
    }

    private String generateJson(int code, String message, Object data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("message", message);
            if (data != null) {
                obj.put("data_obj", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
