/*
 * Static helpers that read and write small app flags and values through AccountSPUtils stores
 * picked by name. Most keys live in one shared "app_extra" store for every account on the device.
 * The activity update time instead goes to a per-user store whose name getUserSPFileName builds
 * from the current login status. One-shot flags are written as int 1 and read against a default of
 * 0, so they report "not yet done" until their save method runs. The reject values are cleared by
 * writing -1 rather than by removing the key.
 */
package com.zenritec.sdk.lib.account.utils.sp;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil;

/**
 * 存储App部分数据
 */
public class AccountAppSP {
    private static final String INIT_SIM_LOGIN_TIME_KEY = "init_sim_login_time";
    private static final String ACTIVITY_UPDATE_TIME_KEY = "activity_update_time";
    private static final String LAST_OPEN_ACTIVITY_TIME = "last_open";
    private static final String APP_LAST_UPDATE_INFO = "last_update_info";
    private static final String REJECT_TIME_STAMP = "reject_time_stamp";
    private static final String UPDATE_REJECT_TIME = "update_reject_time";


    /**
     * Serves both as the name of the shared store and as the prefix of the per-user store names.
     */
    private static final String APP_EXTRA_INFO_SP_NAME = "app_extra";
    private static final String HW_BLM_RECEIVE_DIALOG_TAG = "hw_blm_receive";
    private static final String HW_BLM_COLLECTION_OVER_TAG = "hw_blm_collection_over";
    private static final String FIRST_INSTALL_TAG = "first_install";
    /**
     * Suffix for the store used while not logged in, giving the name "app_extra_0".
     */
    private static final String GUEST_SP_FILE_NAME = "0";

    /**
     * With login status 1 the name is "app_extra_" plus the account user id, so user id 42 gives
     * "app_extra_42"; any other status gives "app_extra_0". The name follows the current login
     * status, so a value saved while logged out is not seen after login, and the reverse.
     */
    public static String getUserSPFileName() {
        // 1 表示已登录
        if (1 == IHAccountComponent.getInstance().getLoginStatus()) {
            return APP_EXTRA_INFO_SP_NAME + '_' + AccountPersistenceUtil.getAccountUserId();
        } else {
            return APP_EXTRA_INFO_SP_NAME + '_' + GUEST_SP_FILE_NAME;
        }
    }

    /**
     * 保存是否展示HW搜集Blm弹窗数据
     */
    public static void saveShowHWBLMReceiveDialogData() {
        // Writes to the shared store, not the per-user one, so once any account saves the flag it
        // applies to every account on the device.
        String userInfoSpName = APP_EXTRA_INFO_SP_NAME;
        AccountSPUtils.getInstance(userInfoSpName).put(HW_BLM_RECEIVE_DIALOG_TAG, 1);
    }

    /**
     * HW搜集Blm数据弹窗是否展示处理
     * return true可以设置展示,fasle不可以设置展示
     */
    public static boolean canShowHWBLMReceiveDialog() {
        // A key that was never saved reads as the default 0 and gives true; after the save method
        // writes 1, this returns false until the store is cleared.
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(HW_BLM_RECEIVE_DIALOG_TAG, 0) == 0;
    }

    /**
     * 保存是否展示设备搜集结束弹窗标识
     */
    public static void saveHWBLMCollectionOverData() {
        String userInfoSpName = APP_EXTRA_INFO_SP_NAME;
        AccountSPUtils.getInstance(userInfoSpName).put(HW_BLM_COLLECTION_OVER_TAG, 1);
    }

    /**
     * 设备搜集结束弹窗是否展示处理
     * return true可以设置展示,fasle不可以设置展示
     */
    public static boolean canShowHWBLMCollectionOverDialog() {
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(HW_BLM_COLLECTION_OVER_TAG, 0) == 0;
    }

    /**
     * 保存安装数据
     */
    public static void saveInstallData() {
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(FIRST_INSTALL_TAG, 1);
    }

    /**
     * 是否第一次安装
     *
     * @return true是第一次安装,false不是第一次安装
     */
    public static boolean isFirstInstall() {
        // Returns true until saveInstallData has written 1; the flag is kept in the shared store.
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(FIRST_INSTALL_TAG, 0) == 0;
    }

    /**
     * 保存上次服务端初始化接口登录时间
     */
    public static void saveRequestInitSimLoginTime() {
        // Stores wall-clock milliseconds, which getLastRequestInitSimLoginTime reads back.
        long requestInitSimLoginTime = System.currentTimeMillis();
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(INIT_SIM_LOGIN_TIME_KEY, requestInitSimLoginTime);
    }

    /**
     * 服务端初始化接口登录时间
     */
    public static long getLastRequestInitSimLoginTime() {
        // No default is passed here, so a key that was never saved yields whatever
        // AccountSPUtils.getLong returns for a missing key.
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getLong(INIT_SIM_LOGIN_TIME_KEY);
    }

    /**
     * 保存上次更新活动消息的时间
     */
    public static void saveActivityUpdateTime(String value) {
        // Goes to the per-user store, so the save and the later read must happen under the same
        // login status to match.
        AccountSPUtils.getInstance(getUserSPFileName()).put(ACTIVITY_UPDATE_TIME_KEY, value);
    }

    /**
     * 获取上次更新活动消息的时间
     */
    public static String getActivityUpdateTime() {
        return AccountSPUtils.getInstance(getUserSPFileName()).getString(ACTIVITY_UPDATE_TIME_KEY);
    }

    /**
     * 保存上次打开活动页面的时间
     */
    public static void saveLastOpenActivityTime(String value) {
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(LAST_OPEN_ACTIVITY_TIME, value);
    }

    /**
     * 获取上次打开活动页面的时间
     */
    public static String getLastOpenActivityTime() {
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getString(LAST_OPEN_ACTIVITY_TIME);
    }

    /**
     * 保存App上次升级信息
     */
    public static void saveLastUpdateInfo(String value) {
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(APP_LAST_UPDATE_INFO, value);
    }

    public static void saveRejectTimeStamp(int value) {
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(REJECT_TIME_STAMP, value);
    }

    public static int getRejectTimeStamp() {
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(REJECT_TIME_STAMP);
    }

    public static void clearRejectTimeStamp() {
        // Writes -1 instead of removing the key, so getRejectTimeStamp returns -1 after a clear
        // rather than the missing-key value.
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(REJECT_TIME_STAMP, -1);
    }

    public static void saveUpdateRejectTime(int value) {
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(UPDATE_REJECT_TIME, value);
    }

    public static int getUpdateRejectTime() {
        return AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(UPDATE_REJECT_TIME);
    }

    public static void clearUpdateRejectTime() {
        // As with the reject time stamp, a clear makes getUpdateRejectTime return -1.
        AccountSPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(UPDATE_REJECT_TIME, -1);
    }
}
