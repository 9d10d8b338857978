/*
 * Converts between JSON text, maps and objects with fastjson, builds URL query strings, packs byte
 * pairs into ints and caps list length. The conversions log and swallow parse errors, returning
 * "", null or an empty map instead of throwing.
 */
package com.zenritec.sdk.lib.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IHDataConvertUtils {

    /**
     * Upper bound applied by cutOffListIfNeed.
     */
    private static final int LIST_MAX_SIZE = 1000;

    public static int [] byteArr2IntArr(byte [] data){
        if(data==null){
            return new int[0];
        }

        // Bytes are read in little-endian pairs and an odd trailing byte is dropped. For example,
        // {0x34, 0x12, 0x7F} gives one int, 0x1234 (4660).
        int length = data.length / 2;
        int ret[] = new int[length];

        for(int i=0;i<length;i++)
        {
            int low = (data[i*2]&0xFF);
            int height = (data[i*2 + 1]&0xFF);
            ret[i] = low | (height << 8);
        }

        return ret;
    }

    /**
     * 任意对象转Json 字符串
     * @param object 对象
     * @param <T> 模板对象
     * @return string
     */
    public static <T> String objectToJson(T object) {
        if (object == null) {
            return "";
        }
        String result = "";
        try {
            result = JSONObject.toJSONString(object);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * json字符串转任意对象
     * @param jsonStr jsonstring
     * @param clazz 模板类名
     * @param <T> object
     * @return t
     */
    public static  <T> T jsonToObject(String jsonStr,Class<T> clazz) {
        // Returns null both for empty input and for text that fastjson cannot parse into clazz.
        if (TextUtils.isEmpty(jsonStr)){
            return null;
        }

        T result = null;
        try {
            result = JSONObject.parseObject(jsonStr,clazz);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * map 转json 字符串
     * @param map map
     * @return json string
     */
    public static String mapToJson(Map map){
        String result = "";
        if (map != null){
            try {
                result =  new JSONObject(map).toString();
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        return result;
    }

    /**
     * json字符串转map
     * @param jsonStr json str
     * @return map
     */
    public static Map<String, Object> jsonToMap(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)){
            return new HashMap();
        }

        // The result stays an empty HashMap if parsing throws.
        Map result = new HashMap();
        try {
            result = JSONObject.parseObject(jsonStr);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return result;
    }

    /**
     * json 对象转json string
     * @param jsonObject json对象
     * @return json string
     */
    public static String jSONObject2String(org.json.JSONObject jsonObject){
        // Uses org.json rather than fastjson. An object with no keys yields "" instead of "{}".
        if (jsonObject == null || jsonObject.length() == 0){
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * map转请求参数
     * @param map map
     * @return 请求参数
     */
    public static String mapToQueryStr( Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }

        boolean first = true;
        StringBuilder builder = new StringBuilder();
        // Keys and values are URL-encoded and joined as key=value pairs separated by "&", in the
        // map's iteration order. A map iterating a=1 then b="x y" gives "a=1&b=x+y".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = IHURLCoder.urlEncode(entry.getKey());
            String value = IHURLCoder.urlEncode(entry.getValue());
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            builder.append(key).append("=").append(value);
        }
        return builder.toString();
    }

    /**
     * 超长list 截断
     * @param originList originList
     * @param <T> t
     * @return List
     */
    public static  <T> List<T> cutOffListIfNeed(List<T> originList) {
        // A longer list is returned as a subList view of its first 1000 items, backed by the
        // original list, so 1001 items become 1000. Lists at or under the cap are returned as they
        // are.
        if (originList != null && originList.size() > LIST_MAX_SIZE) {
            return originList.subList(0, LIST_MAX_SIZE);
        }
        return originList;
    }
}
