package com.zenritec.sdk.lib.thirdapi;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 第三方授权相關activity回调接口
 */
public interface IThirdActivityResult {

    /**
     * 第三方授权相關activity回调接口
     *
     * @param callerActivity 主动调用该方法的activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(FragmentActivity callerActivity, int requestCode, int resultCode, Intent data);

}
