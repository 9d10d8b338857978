package com.zenritec.sdk.lib.thirdapi;

import android.app.Activity;
import android.content.Intent;

/**
 * 绑定账号相关接口
 */
public interface IAccountIntentApi {


    /**
     * 接收相关回调信息
     *
     * @param activity
     * @param intent
     * @return 是否有回调
     */
    boolean handleIntent(Activity activity, Intent intent);

}
