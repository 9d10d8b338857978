/*
 * Prepares request data for an HTTP client: it joins parameter maps into key=value strings, signs
 * them through StringEncrypt, and encrypts values with AES or RSA before Base64 output. The AES
 * key comes from generParameterKey, which stretches the configured app id to 32 characters; the
 * OS, model and Android ID helpers all encrypt with that key. Most methods catch their own
 * exceptions, log them, and return an empty string instead of throwing.
 */
package com.zenritec.sdk.lib.network.utils;

import android.os.Build;
import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.AES256Cipher;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.IHDeviceUtils;
import com.zenritec.sdk.lib.utils.IHURLCoder;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.RSAUtils;
import com.zenritec.sdk.lib.utils.StringEncrypt;

import java.util.Map;

/**
 * 数据签名处理工具类
 */
public class IHHttpUtils {
    /**
     * 加密后的Android ID缓存
     */
    private static String ANDROIDID;

    /**
     * Entries are written in the map's own iteration order, with no reordering here. An empty or
     * null value still writes "key=". For example, {a:"1", b:""} becomes "a=1&b=", and an empty
     * map gives "".
     */
    public static String sortParam(boolean urlEncode, Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            String value = map.get(key);
            builder.append(key).append("=");
            if (!TextUtils.isEmpty(value)) {
                if (urlEncode) {
                    value = IHURLCoder.urlEncode(value);
                }
                builder.append(value);
            }
            builder.append("&");
        }
        if (builder.length() > 0) {
            // Every entry ends with "&", so the last "&" is always the trailing separator.
            builder.deleteCharAt(builder.lastIndexOf("&"));
        }
        L.i("zenritec_account", "sort paramer:" + builder.toString());
        return builder.toString();
    }

    public static String extParamToUri(Map<String, String> extParams) {
        String msg = "";
        // A null or empty map yields ""; unlike sortParam, values are always URL-encoded.
        if (extParams == null || extParams.isEmpty()) {
            return msg;
        }
        try {
            StringBuilder builder = new StringBuilder();
            for (String key : extParams.keySet()) {
                builder.append(key).append("=");
                String value = extParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.append(IHURLCoder.urlEncode(value));
                }
                builder.append("&");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.lastIndexOf("&"));
            }
            msg = builder.toString();
            L.i("zenritec_account", "ext paramer:" + builder);
        } catch (Exception e) {
            L.i("zenritec_account", "extParam error:" + e);
        }
        return msg;
    }

    /**
     * 生成签名
     *
     * @param params 请求参数
     * @param seed   签名种子，截取其中的片段拼在参数前面
     * @return 签名数据
     */
    public static String buildParamSign(String params, String seed) {
        String sign = "";
        try {
            StringBuilder encodeBuilder = new StringBuilder();
            // The seed must be at least 27 characters long. A shorter seed throws inside the try
            // block, and the method returns "". The slices at 8–15 and 10–13 overlap, so some seed
            // characters appear twice in the prefix.
            encodeBuilder.append(seed.substring(2, 6))
                    .append(seed.substring(8, 15))
                    .append(seed.substring(10, 13))
                    .append(seed.substring(25, 27));
            encodeBuilder.append(params);
            sign = StringEncrypt.Encrypt(encodeBuilder.toString());
            L.i("zenritec_account", "sign:" + sign);
        } catch (Exception e) {
            L.i("zenritec_account", "sign error:" + e.toString());
        }
        return sign;
    }

    /**
     * 生成签名
     *
     * @param params 请求参数
     * @return 签名数据
     */
    public static String buildAppParamSign(String params) {
        String sign = "";
        try {
            // The parameters pass through simpleEncrypt first, and its result is then passed to
            // EncryptApp; any failure is logged and "" is returned.
            sign = StringEncrypt.EncryptApp(StringEncrypt.simpleEncrypt(params));
            L.i("zenritec_account", "sign:" + sign);
        } catch (Exception e) {
            L.i("zenritec_account", "sign error:" + e.toString());
        }
        return sign;
    }

    /**
     * aes加密
     *
     * @param source 原文
     * @return base64 AES(source)
     */
    public static String buildBase64WithAES(String source) {
        // The key is derived from the configured app id on every call; an unusable app id makes
        // the key "".
        return AES256Cipher.AES_Encode(source, generParameterKey());
    }


    /**
     * RSA/BASE64加密
     *
     * @param adid     adid
     * @param devicdId deviceId
     * @return base64 RSA(adid + deviceId)
     */
    public static String buildData(String adid, String devicdId) {
        return buildBase64WithRsa(adid + devicdId);
    }

    /**
     * RSA/BASE64加密
     *
     * @param data 数据
     * @return base64 RSA(data)
     */
    public static String buildBase64WithRsa(String data) {
        // Empty input and any encryption failure both return "", so callers cannot tell the two
        // cases apart from the result.
        if (TextUtils.isEmpty(data)) {
            L.i("zenritec_account", "source base64(RSA(null))");
            return "";
        }
        String encode = "";
        try {
            // getBytes() uses the platform default charset to turn the text into the bytes that
            // are encrypted.
            byte[] bytes = data.getBytes();
            L.i("zenritec_account", "source base64(RSA (" + data + "))");
            byte[] encryptResult = RSAUtils.encryptData(bytes, RSAUtils.loadPublicKey(IHCoreConfig.INSTANCE.getPublicKey()));
            encode = StringEncrypt.getBase64(encryptResult);
            L.i("zenritec_account", "base64 rsa encode result:" + encode);
        } catch (Exception e) {
            L.i("zenritec_account", "build data error:" + e.toString());
        }
        return encode;
    }

    /**
     * 根据app id 生成对应的key  32位 sdk用分配的app id 填充
     *
     * @return 32位key
     */
    public static String generParameterKey() {
        return generParameterKey(IHCoreConfig.INSTANCE.getAppId());
    }

    public static String generParameterKey(String appId) {
        // Empty, "0" and "-1" ids give "". For other ids, 32 - size characters are filled by whole
        // repeats plus a prefix. For example, "12345" gives length 27, step 5 and remain 2, so the
        // result is "12345" + five copies + "12", which is 32 characters.
        if (TextUtils.isEmpty(appId) || "0".equals(appId) || "-1".equals(appId)) {
            return "";
        }
        try {
            int size = appId.length();
            // Ids of 32 characters or more are cut to their first 32 characters.
            if (size >= 32) {
                return appId.substring(0, 32);
            }
            int length = 32 - size;
            int step = length / size;
            int remain = length % size;
            StringBuilder builder = new StringBuilder();
            for (int k = 0; k < step; k++) {
                builder.append(appId);
            }
            if (remain > 0) {
                builder.append(appId, 0, remain);
            }
            return appId + builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isADSupportUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // The suffix is everything after the last dot. With no dot, lastIndexOf gives -1
                // and the whole URL is compared. For example, "a/b.JPG" matches
                // case-insensitively.
                String suffix = url.substring(url.lastIndexOf(".") + 1, url.length());
                return (suffix.equalsIgnoreCase("jpg")) ||
                        (suffix.equalsIgnoreCase("png")) ||
                        (suffix.equalsIgnoreCase("jpeg"));
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static String getEncryptDeviceOs() {
        String os = Build.DISPLAY;
        return IHHttpUtils.buildBase64WithAES(os);
    }

    public static String getEncyptDeviceModel() {
        String model = IHDeviceUtils.INSTANCE.getDeviceModel();
        return IHHttpUtils.buildBase64WithAES(model);
    }

    public static String getAndroidId() {
        // The cache is set to "" before the lookup, so an empty or blacklisted ID is also cached,
        // and later calls return "" without looking the ID up again.
        if (ANDROIDID == null) {
            ANDROIDID = "";
            final String realAndroidId = IHDeviceUtils.INSTANCE.getRealAndroidId();
            if (!TextUtils.isEmpty(realAndroidId)
                    && !IHDeviceUtils.INSTANCE.getANDROID_ID_BLACKLIST().contains(realAndroidId)) {
                ANDROIDID = AES256Cipher.AES_Encode(realAndroidId, generParameterKey());
            }
        }
        return ANDROIDID;
    }
}
