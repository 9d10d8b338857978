package com.zenritec.sdk.lib.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class IHURLCoder {

    /**
     * Translates a string into x-www-form-urlencoded format.
     * @param strURL 原始字符串
     * @return 转换后的URL
     */
    public static String urlEncode(String strURL) {
        return URLEncoder.encode(strURL).replace("*","%2A");
    }

    /**
     * Decodes a x-www-form-urlencoded string.
     * @param strURL 原始字符串
     * @return 转换后的URL
     */
    public static String urlDecode(String strURL) {
        return java.net.URLDecoder.decode(strURL);
    }
}
