/*
 * Builds a device identifier from the Android ID on older Android versions, or else from the boot
 * time. It then appends brand and product, scrambles the text with StringEncrypt.simpleEncrypt,
 * and ends it with a two-hex-digit checksum. The method is synchronized because the cached
 * boot-time value is shared static state.
 */
package com.zenritec.sdk.lib.utils;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

public class IHUnionUtils {

    /**
     * Android ID values that are rejected and replaced by the boot-time fallback.
     */
    private static final String[] ANDROID_ID_BLACKLIST = {
            "9774d56d682e549c",
            "f0b2bc28e0fa907b",
            "6560ef232d8424bb",
            "e50e94c40048c5fd",
            "a72e81be65c4638b",
            "265d17ee0fc88d47",
            "578c4c62d4d23da2"
    };

    /**
     * Computed once per process, so later calls reuse the same boot time even if the wall clock
     * changes.
     */
    private static String sBootTimeId;

    /**
     * 生成联合id
     *
     * @return union_id
     */
    public synchronized static String generateUnionId() {
        String unionId = "";

        try {
            // On API 26 and above the Android ID is not read, so the boot-time fallback always
            // applies.
            if (Build.VERSION.SDK_INT < 26) {
                try {
                    unionId = IHDeviceUtils.INSTANCE.getRealAndroidId();
                    //增加黑名单过滤
                    if (!TextUtils.isEmpty(unionId)) {
                        for (String notEnableString : ANDROID_ID_BLACKLIST) {
                            if (TextUtils.equals(notEnableString, unionId)) {
                                unionId = null;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    L.e(e.getMessage());
                }
            }

            L.d("IHUnionUtils", "generateUnionId 1  " + unionId);

            // 使用开机时刻的时间戳
            if (TextUtils.isEmpty(unionId)) {
                if (sBootTimeId == null) {
                    long time = SystemClock.elapsedRealtime();
                    // Wall-clock now minus the time since boot gives the moment of boot. Dividing
                    // by 100 keeps that moment in tenths of a second.
                    long baseTime = System.currentTimeMillis() - time;
                    baseTime /= 100;
                    sBootTimeId = String.valueOf(baseTime);
                }
                unionId = sBootTimeId;
            }

            L.d("IHUnionUtils", "generateUnionId 2  " + unionId);

            if (!TextUtils.isEmpty(unionId)) {
                unionId += Build.BRAND + Build.PRODUCT;
                L.d("IHUnionUtils", "generateUnionId 3  " + unionId);
                // 简单的加密
                unionId = StringEncrypt.simpleEncrypt(unionId);
                StringBuilder unionIdTemp = new StringBuilder(unionId);

                byte[] data = unionIdTemp.toString().getBytes();
                int sum = 0;
                for (byte datum : data) {
                    sum += (datum & 0xff);
                }
                // The checksum is the byte sum mod 256, XORed with 0xff, because % binds tighter
                // than ^. A sum of 300 gives 44, then 211, which is "d3".
                String result = Integer.toHexString(sum % 256 ^ 0xff);
                // Pads single-digit results, so "f" becomes "0f" and the checksum is always two
                // characters.
                if (result.length() < 2) {
                    result = "0" + result;
                }

                unionIdTemp.append(result);

                unionId = unionIdTemp.toString();
            }
            L.d("IHUnionUtils", "generateUnionId 4  " + unionId);

        } catch (Exception e) {
            L.e("IHUnionUtils", e.getMessage());
        }

        // If an exception is thrown, the value reached so far is returned, which may be "".
        return unionId;
    }
}
