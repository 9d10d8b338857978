/*
 * Builds request signatures from a parameter map. The map is first joined into name=value pairs,
 * then hashed either as an app signature (MD5 hex, then SHA-256 hex of that) or with an access key
 * (key fragments prefixed, SHA-256, then Base64). URL-encoding and Base64 helpers sit alongside.
 * Failures inside the hashing steps are caught and return an empty or null string instead of
 * throwing.
 */
package com.zenritec.sdk.lib.network.core;

import android.text.TextUtils;
import android.util.Base64;

import com.zenritec.sdk.lib.utils.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

public class HttpSignTools {


    /**
     * An empty map returns "" without any hashing. Values are joined unencoded, since sortParam
     * gets isEncode false. A null map throws.
     */
    public static String getSign(boolean isAppSign, Map<String, String> paramMap, String accessKey) {
        String signStr = "";
        if (paramMap.isEmpty()) {
            return signStr;
        }

        String str = sortParam(false, paramMap);
        return isAppSign ? buildAppParamSign(str) : buildParamSign(str, accessKey);
    }


    /**
     * Pairs come out in the map's own iteration order and no sorting happens here, so the caller's
     * map type decides the order and therefore the signature. Null or empty values still emit
     * "name=", e.g. {a=1, b=null} gives "a=1&b=".
     */
    public static String sortParam(boolean isEncode, Map<String, String> paramMap) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keyIterator = paramMap.keySet().iterator();

        while (keyIterator.hasNext()) {
            String name = keyIterator.next();
            String value = paramMap.get(name);
            sb.append(name).append("=");
            if (!TextUtils.isEmpty(value)) {
                if (isEncode) {
                    value = URLEncode(value);
                }

                sb.append(value);
            }

            sb.append("&");
        }

        // Removes only the final separator; an empty map leaves sb empty, so this step is skipped.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf("&"));
        }

        L.i("zenritec_account", "sort paramer:" + sb.toString());

        return sb.toString();
    }


    public static String URLEncode(String url) {
        // URLEncoder turns spaces into '+' and leaves '*' unencoded, so "a b*" becomes "a+b%2A".
        // This overload uses the platform default charset.
        String result = URLEncoder.encode(url);
        return result.replace("*", "%2A");
    }


    public static String buildAppParamSign(String sortParamStr) {
        String sign = "";
        try {
            // If MD5 fails, simpleEncrypt gives "", which encryptApp turns into null, so the
            // returned sign can be null rather than "".
            sign = encryptApp(simpleEncrypt(sortParamStr));
            L.i("zenritec_account", "sign:" + sign);
        } catch (Exception e) {
            L.i("zenritec_account", "sign error:" + e.toString());
        }

        return sign;
    }

    public static String simpleEncrypt(String url) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            byte[] btInput = url.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, and the mask keeps only its high nibble: 0xA5
                // gives 'a', then '5'. The result is always 32 lowercase hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return "";
    }

    public static String encryptApp(String input) {
        String reValue = null;
        if (input != null && input.length() > 0) {
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                sha.update(input.getBytes());
                byte[] ret = sha.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < ret.length; i++) {
                    // Masking yields 0..255, and the zero pad keeps two digits per byte, e.g. 0x0A
                    // becomes "0a", so a digest always gives 64 characters.
                    String hex = Integer.toHexString(0xFF & ret[i]);
                    if (hex.length() == 1) {
                        hexString.append('0');
                    }
                    hexString.append(hex);
                }
                reValue = hexString.toString();
            } catch (Exception e) {
                L.e(e.getMessage());
            }
        }
        return reValue;
    }

    public static String buildParamSign(String sortParamStr, String key) {
        String sign = "";
        try {
            // Mix selected fragments of the key in front of the sorted parameters
            String mix = key.substring(2, 6) + key.substring(8, 15) + key.substring(10, 13) + key.substring(25, 27);
            sign = encrypt(mix + sortParamStr);
            L.i("zenritec_account", "sign:" + sign);
        } catch (Exception e) {
            L.i("zenritec_account", "sign error:" + e.toString());
        }

        return sign;
    }

    public static String encrypt(String plainText) {
        byte[] input = plainText.getBytes();
        MessageDigest mdInst = null;
        try {
            mdInst = MessageDigest.getInstance("SHA-256");
            mdInst.update(input);
            byte[] result = mdInst.digest();
            // A 32-byte SHA-256 digest encodes to 44 Base64 characters, with NO_WRAP keeping it on
            // one line.
            return getBase64(result);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBase64(String str) {
        String result = "";
        if (str != null) {
            try {
                result = getBase64(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                L.e(e.getMessage());
            }
        }
        return result;
    }

    public static String getBase64(byte[] bytes) {
        String result = "";
        if (bytes != null && bytes.length > 0) {
            try {
                result = new String(Base64.encode(bytes, android.util.Base64.NO_WRAP), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                L.e(e.getMessage());
            }
        }
        return result;
    }


}
