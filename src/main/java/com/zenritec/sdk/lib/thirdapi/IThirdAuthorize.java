package com.zenritec.sdk.lib.thirdapi;

import androidx.fragment.app.FragmentActivity;

//第三方授权接口
public interface IThirdAuthorize extends IThird {

    // 授权（登录）返回的第三方用户信息存放在callbackSuccess的data参数，明细格式详见model.ResultMessage
    void authorize(FragmentActivity activity, ZenriTecCallback callback);

}
