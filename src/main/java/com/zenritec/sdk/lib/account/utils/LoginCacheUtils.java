/*
 * Keeps at most one third-party authorization in memory, tied to a login type, and returns it only
 * while it is unexpired. Saving for a second type replaces the first, and all access is
 * synchronized on the class.
 */
package com.zenritec.sdk.lib.account.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.zenritec.sdk.lib.account.model.ThirdInfo;
import com.zenritec.sdk.lib.utils.TimeUtils;

/**
 * IHUMAN授权临时缓存类
 */
public class LoginCacheUtils {
    private static Pair<String, ThirdInfo> THIRD_INFO_PAIR;

    public synchronized static void saveThirdInfo(String loginType, ThirdInfo thirdInfo) {
        THIRD_INFO_PAIR = Pair.create(loginType, thirdInfo);
    }

    public synchronized static ThirdInfo getThirdInfo(String loginType) {
        if (THIRD_INFO_PAIR != null) {
            if (TextUtils.equals(THIRD_INFO_PAIR.first, loginType)) {
                ThirdInfo thirdInfo = THIRD_INFO_PAIR.second;
                // For example, with createTime 1000 and expiresIn 300, the entry is returned at
                // server time 1299 and gives null from 1300 on, though it stays stored until it is
                // replaced or cleared.
                if (thirdInfo.getCreateTime() + thirdInfo.getExpiresIn() > TimeUtils.getCurrentServerTime()) {
                    return thirdInfo;
                }
            }
        }
        return null;
    }

    /**
     * 清空缓存
     */
    public synchronized static void clearCache() {
        THIRD_INFO_PAIR = null;
    }

}
