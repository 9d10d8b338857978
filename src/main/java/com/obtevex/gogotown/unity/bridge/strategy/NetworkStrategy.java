/*
 * Answers two Unity bridge calls by reading the status code from NetworkChangeUtils and returning
 * it through generateNumJson, either unchanged or first translated into an error code.
 */
package com.obtevex.gogotown.unity.bridge.strategy;

import com.obtevex.gogotown.unity.bridge.annotation.RegisterUnityMethod;
import com.obtevex.gogotown.unity.bridge.dispatcher.BaseAbstractStrategy;
import com.zenritec.sdk.lib.utils.NetworkChangeUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网络相关执行策略
 */

@RegisterUnityMethod({"current_network_status", "network_error_status"})
public class NetworkStrategy extends BaseAbstractStrategy {

    @Override
    protected String process(String methodName, JSONArray args, String callbackId) throws JSONException, IndexOutOfBoundsException {
        // Unlisted method names fall through to a null result; the args and callbackId parameters
        // are never read here.
        switch (methodName) {
            case "network_error_status":
                return getCurrentNetworkErrorStatus(NetworkChangeUtils.getInstance().currentNetworkStatus());
            case "current_network_status":
                int currentNetworkStatus = NetworkChangeUtils.getInstance().currentNetworkStatus();
                return generateNumJson(currentNetworkStatus);

            default:
                break;
        }
        return null;
    }

    /**
     * 获取网络异常数据JSON字符串
     *
     * @param networkStatus 当前网络状态
     * @return json
     */
    private String getCurrentNetworkErrorStatus(int networkStatus) {

        // 网络状态映射为错误码，未知状态为 0
        int errorType = 0;

        // Example: status 0 yields error 4, while 1 and 2 keep their values; any other status
        // leaves errorType at 0.
        switch (networkStatus) {
            case 0:
                errorType = 4;
                break;
            case 1:
                errorType = 1;
                break;
            case 2:
                errorType = 2;
                break;
        }

        // The mapped code is wrapped the same way as the raw status in the other branch.
        return generateNumJson(errorType);

    }
}
