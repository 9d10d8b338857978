/*
 * Routes share requests to the platform implementation registered under a type name. It owns a
 * ShareThirdFactory that creates and caches implementations, and it forwards its own onCreate and
 * onDestroy to that factory. It also remembers the type of the last share that found an
 * implementation, so onActivityResult can hand the result to that same instance. Mini program
 * launches bypass the factory and go straight to the router's weixin component.
 */
package com.zenritec.sdk.lib.share.third;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.router.IHRouter;
import com.zenritec.sdk.lib.share.api.IThirdMiniProgram;
import com.zenritec.sdk.lib.share.api.IThirdShare;
import com.zenritec.sdk.lib.share.api.IThirdShareApi;
import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.share.api.utils.ShareErrorCode;
import com.zenritec.sdk.lib.share.third.callback.IShareThirdFactory;
import com.zenritec.sdk.lib.share.third.callback.IShareThirdPublicApi;
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback;
import com.zenritec.sdk.lib.utils.L;

/**
 * 处理第三方平台的分享的
 */
public class ShareThirdProxy implements IShareThirdPublicApi {
    /**
     * Created together with the proxy; onCreate must be called before share so the factory has a
     * context to give new implementations.
     */
    private IShareThirdFactory shareThirdFactory = new ShareThirdFactory();
    /**
     * 注册名称
     */
    private String mRegisterType;

    @Override
    public boolean onCreate(Context context) {
        return shareThirdFactory.onCreate(context);
    }

    /**
     * 生命周期销毁
     */
    @Override
    public void onDestroy() {
        shareThirdFactory.onDestroy();
    }

    @Override
    public void share(FragmentActivity context, String registerType, BaseShare shareModel, ZenriTecCallback callback) {
        // A null model is rejected up front with ErrorCodeShareContentInvalid and its message;
        // when the callback is also null this is a silent return.
        if (shareModel == null) {
            if (callback != null) {
                FailMessage message = new FailMessage();
                message.setCode(ShareErrorCode.ErrorCodeShareContentInvalid);
                message.setMessage(ShareErrorCode.getErrorMsg(ShareErrorCode.ErrorCodeShareContentInvalid));
                callback.onFailure(message);
            }
            return;
        }
        // Yields the cached instance when one exists, and null for an empty or unregistered type.
        IThirdShare thirdLoginApiImpl = shareThirdFactory.createThirdShare(registerType);
        if (thirdLoginApiImpl != null) {
            // Recorded before the share starts, so the activity result that comes back later can
            // be routed to this type.
            mRegisterType = registerType;
            thirdLoginApiImpl.share(context, shareModel, callback);
        } else {
            // With no implementation the type is cleared, so the next onActivityResult returns
            // without dispatching.
            mRegisterType = null;
        }
    }


    @Override
    public void onActivityResult(FragmentActivity context, int requestCode, int resultCode, Intent data) {
        //判断Activity回调结果，然后去分发
        if (TextUtils.isEmpty(mRegisterType)) {
            //Activity回调结果不等于自己分享 那么就不用分发了
            return;
        }
        // Normally hits the cache that share filled, so the same instance that started the share
        // receives the result.
        IThirdShareApi api = shareThirdFactory.createThirdShare(mRegisterType);
        if (api != null) {
            api.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    @Override
    public void openMiniProgram(String userName, String path, int miniprogramType, String token) {
        // An empty user name stops here after a verbose log, and nothing is launched.
        if (TextUtils.isEmpty(userName)) {
            L.v("\u6389\u8d77\u5c0f\u7a0b\u5e8f\u53c2\u6570\u4e0d\u6b63\u786e");
            return;
        }
        // Fetched from the router on every call; it is not cached by the factory and does not
        // receive onCreate.
        IThirdMiniProgram thirdShare = IHRouter.INSTANCE.getComponent("weixin", IThirdMiniProgram.class);
        if (thirdShare != null) {
            thirdShare.openMiniProgram(userName, path, miniprogramType, token);
        }

    }
}
