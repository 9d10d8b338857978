/*
 * Keeps two one-shot flags in the "app_extra" preference file through SPUtils. Each save method
 * writes 1, and its matching canShow method returns true only while the stored int is still the
 * default 0. No method here resets either flag.
 */
package com.zenritec.sdk.module.benefit.utils;

import com.zenritec.sdk.lib.utils.persistence.SPUtils;

public class BenefitSP {
    //是否展示了华为领取权益dialog对应的sp字段名
    private static final String HW_BLM_RECEIVE_DIALOG_TAG = "hw_blm_receive";
    //是否展示了华为领取权益结束的dialog
    private static final String HW_BLM_COLLECTION_OVER_TAG = "hw_blm_collection_over";


    private static final String APP_EXTRA_INFO_SP_NAME = "app_extra";
    /**
     * 记录已经展示了华为领取权益dialog
     */
    public static void saveShowHWBLMReceiveDialogData() {
        // Once 1 is written, canShowHWBLMReceiveDialog returns false for good.
        SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(HW_BLM_RECEIVE_DIALOG_TAG, 1);
    }

    /**
     * 可展示华为领取权益dialog
     */
    public static boolean canShowHWBLMReceiveDialog(){
        // A key never written reads as the default 0, so a fresh install returns true.
        return SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(HW_BLM_RECEIVE_DIALOG_TAG,0) == 0;
    }

    /**
     * 保存已经展示了收集结束的dialog
     */
    public static void saveHWBLMCollectionOverData() {
        SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(HW_BLM_COLLECTION_OVER_TAG,1);
    }

    /**
     * 可展示华为领取 收藏集页面 收集结束的dialog
     */
    public static boolean canShowHWBLMCollectionOverDialog(){
        return SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(HW_BLM_COLLECTION_OVER_TAG,0) == 0;
    }
}
