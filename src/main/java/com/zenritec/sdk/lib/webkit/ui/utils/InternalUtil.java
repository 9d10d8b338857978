/*
 * Adds tracking query parameters to a URL or mini-program path. appendSceneStrToUrl splits the
 * input at its last '?' and last '#' and parses any existing query into an ordered map with
 * queryToMap. It adds the app id, device id, account id, app version and SDK version only under
 * keys the caller has not already supplied, always overwrites the scene key, and inserts the
 * rebuilt query string back where the query belongs. The account id comes from the static
 * safeAccountId, which setSafeId sets and every caller shares.
 */
package com.zenritec.sdk.lib.webkit.ui.utils;

import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.IHAppUtils;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDataConvertUtils;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.IHURLCoder;

import java.util.LinkedHashMap;

public class InternalUtil {

    public static final String IHLogAppIdKey = "l_a";
    public static final String IHLogDeviceIdKey = "l_did";
    public static final String IHLogUidIdKey = "l_u";
    public static final String IHLogSceneKey = "l_s";

    private static final String S_APP_ID = "s_appid";
    private static final String S_APP_VERSION = "s_app_version";
    private static final String S_SDK_VERSION = "s_sdk_version";

    /**
     * 外部传入的用户标识id
     */
    private static String safeAccountId = "";

    /**
     * 设置用户标识id，用于日志数据统计
     * @param safeId
     */
    public static void setSafeId(String safeId) {
        // Null or empty input is ignored. Once an id is set, it cannot be reset to empty through
        // this method; the last non-empty value wins.
        if (!TextUtils.isEmpty(safeId)) {
            safeAccountId = safeId;
        }
    }


    /**
     * 追加用户信息到小程序地址上
     * @param path
     * @param sceneStr
     * @return
     */
    public static String appendSceneStrToMiniProPath(String path, String sceneStr) {
        // Delegates unchanged, so paths get exactly the same parameter handling as URLs.
        return appendSceneStrToUrl(path, sceneStr);
    }


    /**
     * 追加用户信息到URL上
     * @param url
     * @param sceneStr
     * @return
     */
    public static String appendSceneStrToUrl(String url, String sceneStr) {
        // A null url is treated as empty, which produces "?" followed by the generated query.
        if (url == null) {
            url = "";
        }
        if (sceneStr == null) {
            sceneStr = "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        int urlFragmentFlagIndex = url.lastIndexOf("#"); // 锚点
        int urlQueryFlagIndex = url.lastIndexOf("?"); // 查询

        int targetEndIndex = 0;
        // 查询参数在stringBuilder中的插入位置
        int queryInsertIndex;
        String lastQuery = "";
        // A '?' only counts when it comes after position 0.
        if (urlQueryFlagIndex > 0) {
            targetEndIndex = url.length();

            // The '#' ends the query only when it comes after the '?'. In "p#/x?a=1" the '#' comes
            // first, so everything after the '?' is taken as the query.
            if (urlFragmentFlagIndex > urlQueryFlagIndex) {
                targetEndIndex = urlFragmentFlagIndex;
            }

            lastQuery = url.substring(urlQueryFlagIndex + 1, targetEndIndex);

            // The old query text is not copied over; it is written out again from the map, so
            // existing parameters are preserved through lastQuery.
            stringBuilder.append(url.substring(0, urlQueryFlagIndex + 1));
            queryInsertIndex = urlQueryFlagIndex + 1;

            if (targetEndIndex < url.length()) {
                stringBuilder.append(url.substring(targetEndIndex));
            }
        } else {
            stringBuilder.append(url);
            // Example: for "p#top", a '?' is inserted before the '#' to give "p?#top", and the
            // query goes in at index 2, ahead of the fragment.
            if (urlFragmentFlagIndex > 0) { // 在带有锚点的url 上查询参数拼接
                stringBuilder.insert(urlFragmentFlagIndex, "?");
                queryInsertIndex = urlFragmentFlagIndex + 1;
            } else {
                // With no '?' or '#', for example "p", the result is "p?" and the query is
                // appended at index 2.
                stringBuilder.append("?");
                queryInsertIndex = stringBuilder.length();
            }
        }

        // Existing parameters keep their original order, and the added keys follow them.
        LinkedHashMap<String, String> map = queryToMap(lastQuery);

        // These checks compare keys after queryToMap has passed them through IHURLCoder.urlDecode,
        // so a value the caller already put in the URL takes precedence over the generated one.
        if (!map.containsKey(InternalUtil.IHLogAppIdKey)) {
            map.put(InternalUtil.IHLogAppIdKey, IHCoreConfig.INSTANCE.getAppId());
        }

        if (!map.containsKey(InternalUtil.IHLogDeviceIdKey)) {
            map.put(InternalUtil.IHLogDeviceIdKey, IHDeviceUtils.INSTANCE.getDeviceId());
        }

        if (!map.containsKey(InternalUtil.IHLogUidIdKey)) {
            map.put(InternalUtil.IHLogUidIdKey, safeAccountId != null ? safeAccountId : "");
        }

        if (!map.containsKey(InternalUtil.S_APP_ID)) {
            map.put(InternalUtil.S_APP_ID, IHCoreConfig.INSTANCE.getAppId());
        }

        if (!map.containsKey(InternalUtil.S_APP_VERSION)) {
            map.put(InternalUtil.S_APP_VERSION, IHAppUtils.INSTANCE.getAppVersionName());
        }

        if (!map.containsKey(InternalUtil.S_SDK_VERSION)) {
            map.put(InternalUtil.S_SDK_VERSION, IHCoreConfig.INSTANCE.getSdkVersionName());
        }

        // Unlike the keys above, the scene is always written, even when sceneStr is empty or the
        // URL already had l_s. An existing l_s keeps its position in the order but takes the new
        // value.
        map.put(IHLogSceneKey, sceneStr);

        // Inserting at queryInsertIndex keeps any fragment text after the query.
        stringBuilder.insert(queryInsertIndex, IHDataConvertUtils.mapToQueryStr(map));

        return stringBuilder.toString();
    }

    /**
     * url 查询字符串转LinkedHashMap
     * @param query
     * @return
     */
    private static LinkedHashMap<String,String> queryToMap(String query){
        // Always returns a map and never null.
        LinkedHashMap<String,String> map = new LinkedHashMap<>();

        if (TextUtils.isEmpty(query)) {
            return map;
        }

        // Splitting a query made only of '&' characters gives an empty array, which the next check
        // handles.
        String[] pairSplit = query.split("&");
        if (pairSplit.length <= 0) {
            return map;
        }
        for (String pair : pairSplit) {
            int endKeyIndex = pair.indexOf("=");
            // A pair with no '=' is dropped. For "a=b=c" the key is "a" and the value is "b=c",
            // and "a=" gives an empty value. If a key repeats, the last value wins but the key
            // stays in its first position.
            if (endKeyIndex != -1) {
                int endValueIndex = pair.length();
                String key = pair.substring(0, endKeyIndex);
                String value = pair.substring(endKeyIndex + 1, endValueIndex);
                map.put(IHURLCoder.urlDecode(key), IHURLCoder.urlDecode(value));
            }
       }
        return map;
    }
}
