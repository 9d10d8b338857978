/*
 * Widens the share contract with a result hook that receives the hosting FragmentActivity together
 * with the request code, result code and Intent.
 */
package com.zenritec.sdk.lib.share.api;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 分享Api，主要用于在{@link android.app.Activity#onActivityResult(int, int, Intent)} 中调用
 */
public interface IThirdShareApi extends IThirdShare {

    /**
     * Implementations get the same activity that was passed to share, so both calls can work
     * against one host.
     */
    void onActivityResult(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data);

}
