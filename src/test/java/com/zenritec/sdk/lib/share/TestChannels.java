/*
 * Channel modules as an app hands them in through the router (META-INF/services of the tests): a QQ share
 * and a WeChat mini-program opener that keep what reached them.
 */
package com.zenritec.sdk.lib.share;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.auto_service_annotation.Component;
import com.zenritec.sdk.lib.share.api.IThirdMiniProgram;
import com.zenritec.sdk.lib.share.api.IThirdShareApi;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;

public final class TestChannels {
    /**
     * volatile because the field is written on the thread that runs the share and read by
     * ShareTest's polling loop.
     */
    static volatile BaseShare lastShare;
    /**
     * Set to "userName path type" by the mini-program opener; volatile for the same reason.
     */
    static volatile String lastMiniProgram;

    /**
     * Registered under "QQ", the channel key ShareTest passes and the one the page's channel=10
     * share reaches.
     */
    @Component(keys = {"QQ"}, value = IThirdShareApi.class)
    public static final class QQShare implements IThirdShareApi {
        @Override
        public boolean onCreate(Context context) {
            return true;
        }

        @Override
        public void onDestroy() {
        }

        // Only keeps the model; the callback is never called.
        @Override
        public void share(FragmentActivity activity, BaseShare baseShare, ZenriTecCallback callback) {
            lastShare = baseShare;
        }

        @Override
        public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        }
    }

    /**
     * Registered under "weixin" as the mini-program opener.
     */
    @Component(keys = {"weixin"}, value = IThirdMiniProgram.class)
    public static final class WeChatMiniProgram implements IThirdMiniProgram {
        @Override
        public void openMiniProgram(String userName, String path, int type, String extra) {
            // The extra argument is not recorded; ShareTest compares the other three joined by
            // spaces.
            lastMiniProgram = userName + " " + path + " " + type;
        }
    }

    /**
     * Only static members; no instances.
     */
    private TestChannels() {
    }
}
