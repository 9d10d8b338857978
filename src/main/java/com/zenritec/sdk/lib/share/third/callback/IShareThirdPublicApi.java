/*
 * Declares the public sharing contract. share sends a BaseShare through the method named by which,
 * using a FragmentActivity, and reports the outcome to an ZenriTecCallback. openMiniProgram opens a
 * mini program from an id, a path, a type and a channel.
 */
package com.zenritec.sdk.lib.share.third.callback;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.thirdapi.IThird;
import com.zenritec.sdk.lib.thirdapi.IThirdActivityResult;

public interface IShareThirdPublicApi extends IThird, IThirdActivityResult {

    /**
     * 分享
     * @param activity
     * @param which
     * @param baseShare
     * @param callback
     */
    void share(FragmentActivity activity, String which, BaseShare baseShare, ZenriTecCallback callback);

    /**
     * 跳转小程序
     * @param originalid
     * @param path
     * @param miniProgramType
     * @param channelSource
     */
    void openMiniProgram(String originalid, String path, int miniProgramType, String channelSource);

}
