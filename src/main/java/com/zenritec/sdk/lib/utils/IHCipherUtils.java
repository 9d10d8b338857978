/*
 * Derives a 32-character key from the app id by repeating or truncating it, and encrypts strings
 * into Base64 text with that key (AES) or with a configured RSA public key. Both encrypt helpers
 * read their key material from IHCoreConfig.INSTANCE, which must be set up first.
 */
package com.zenritec.sdk.lib.utils;

import android.text.TextUtils;

import java.security.PublicKey;

/**
 * 密码工具类
 */
public class IHCipherUtils {

    public static String generParameterKey() {
        return generParameterKey(IHCoreConfig.INSTANCE.getAppId());
    }

    /**
     * 生成参数加密key
     * @param strAppId appid
     * @return 参数加密key
     */
    public static String generParameterKey(String strAppId) {
        // Ids that are empty, "0" or "-1" give "" instead of a key.
        if (TextUtils.isEmpty(strAppId) || "0".equals(strAppId) || "-1".equals(strAppId)) {
            return "";
        }
        try {
            String result = strAppId;
            int appIdLength = strAppId.length();
            // Ids of 32 characters or more are cut to their first 32.
            if (appIdLength >= 32) {
                result = result.substring(0,32);
            } else {
                // Shorter ids are repeated whole, then a prefix fills the rest. For "12345", 27
                // characters are missing, so 5 more copies plus the first 2 characters give
                // "12345" six times followed by "12", 32 in all.
                int addCharLength = 32 - appIdLength;
                int addCharCount = addCharLength / appIdLength;
                int lastCharCount = addCharLength % appIdLength;
                StringBuilder sbRemainder = new StringBuilder();
                for (int i = 0; i < addCharCount; i++) {
                    sbRemainder.append(strAppId);
                }
                if (lastCharCount > 0) {
                    sbRemainder.append(strAppId,0,lastCharCount);
                }
                result += sbRemainder.toString();
            }
            return result;

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 使用AES 加密
     * @param input 被加密数据
     * @return base64 字符串
     */
    public static String buildBase64WithAES(String input) {
        // The key is derived again from the configured app id on every call.
        return AES256Cipher.AES_Encode(input,generParameterKey());
    }

    /**
     * 使用RSA 加密
     * @param input 被加密数据
     * @return base64 字符串
     */
    public static String buildBase64WithRsa(String input) {
        // Returns "" for empty input, or when loading the key, encrypting or encoding fails. The
        // error is only logged.
        String result = "";
        if (TextUtils.isEmpty(input)) {
            L.i("zenritec_account", "source base64(RSA(null))");
            return result;
        }

        try {
            // The bytes use the platform default charset.
            byte[] sourceData = input.getBytes();
            L.i("zenritec_account", "source base64(RSA (length " + input.length() + "))");
            PublicKey publicKey = RSAUtils.loadPublicKey(IHCoreConfig.INSTANCE.getPublicKey());
            byte[] encryptData = RSAUtils.encryptData(sourceData, publicKey);
            result = StringEncrypt.getBase64(encryptData);
            L.i("zenritec_account", "base64 rsa encode result:" + result);
        } catch (Exception e) {
            L.i("zenritec_account", "build data error:" + e.toString());
        }
        return result;
    }
}
