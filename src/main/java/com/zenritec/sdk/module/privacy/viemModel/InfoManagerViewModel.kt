/*
 * Backs a push-notification settings screen with two LiveData values: whether push is on, and
 * whether a request is in flight. getPushInfo reads the server state through the logged-in
 * endpoint with the current user id, or through the anonymous endpoint keyed only by platform.
 * setPushEnable sends the new choice the same way. A successful set never touches pushEnable, so
 * callers update the switch themselves, and a failure writes it back to the opposite of the
 * requested value. Every update uses postValue, so the callbacks may arrive on any thread.
 */
package com.zenritec.sdk.module.privacy.viemModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.privacy.api.PrivacyApiService
import com.zenritec.sdk.module.privacy.model.PushInfoModel

/**
 * 信息管理模块ViewModel
 */
class InfoManagerViewModel : ViewModel() {
    /**
     * 推送是否开启
     */
    var pushEnable =  MutableLiveData<Boolean>(false)

    /**
     * Starts true so the screen shows loading before the first getPushInfo result. A success that
     * carries null data leaves both values unchanged.
     */
    var loadingPushInfo = MutableLiveData<Boolean>(true)

    /**
     * 获取推送信息
     */
    fun getPushInfo() {
        if(IHAccountComponent.getInstance().isLogin()) {
            PrivacyApiService.getPushService().getLoginPushInfo("android",
                IHAccountComponent.getInstance().getCurrentUserId()
            ).execute(object : ZenriTecResponseCallback<PushInfoModel> {
                override fun onSuccess(data: PushInfoModel?) {
                    data?.let {
                        // Only the exact value PUSH_CLOSE (0) means off. Any other agree value,
                        // for example 1 or 2, is shown as enabled.
                        if(it.agree == PUSH_CLOSE) {
                            pushEnable.postValue(false)
                        }else {
                            pushEnable.postValue(true)
                        }
                        loadingPushInfo.postValue(false)
                    }
                }

                // On failure the switch is shown as enabled and loading ends, whatever the real
                // server state.
                override fun onFail(failMessage: ZenriTecFailMessage) {
                    loadingPushInfo.postValue(false)
                    pushEnable.postValue(true)
                }
            })
        }else {
            PrivacyApiService.getPushService().getUnLoginPushInfo("android").execute(object : ZenriTecResponseCallback<PushInfoModel> {
                override fun onSuccess(data: PushInfoModel?) {
                    data?.let {
                        if(it.agree == PUSH_CLOSE) {
                            pushEnable.postValue(false)
                        }else {
                            pushEnable.postValue(true)
                        }
                        loadingPushInfo.postValue(false)
                    }
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    loadingPushInfo.postValue(false)
                    pushEnable.postValue(true)
                }
            })
        }
    }

    /**
     * 设置推送状态
     * @param agree 0:不接收 1:接收
     */
    fun setPushEnable(agree: Int) {
        // Loading is raised before the request and cleared in both the success and the failure
        // callback.
        loadingPushInfo.postValue(true)
        if(IHAccountComponent.getInstance().isLogin()) {
            PrivacyApiService.getPushService().setLoginPushInfo(agree, "android",
                IHAccountComponent.getInstance().getCurrentUserId()
            ).execute(object : ZenriTecResponseCallback<Void> {
                override fun onSuccess(data: Void?) {
                    loadingPushInfo.postValue(false)
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    // Reverts the switch. A failed attempt to open (1) shows off, and a failed
                    // close (0) or any other value shows on.
                    if(agree == PUSH_OPEN) {
                        pushEnable.postValue(false)
                    }else {
                        pushEnable.postValue(true)
                    }
                    loadingPushInfo.postValue(false)
                    ToastUtils.showLong("设置失败，请检查网络")
                }
            })
        }else {
            PrivacyApiService.getPushService().setUnLoginPushInfo(agree, "android").execute(object : ZenriTecResponseCallback<Void> {
                override fun onSuccess(data: Void?) {
                    loadingPushInfo.postValue(false)
                }

                // The anonymous path reverts the switch and warns the user exactly as the
                // logged-in path does.
                override fun onFail(failMessage: ZenriTecFailMessage) {
                    if(agree == PUSH_OPEN) {
                        pushEnable.postValue(false)
                    }else {
                        pushEnable.postValue(true)
                    }
                    loadingPushInfo.postValue(false)
                    ToastUtils.showLong("设置失败，请检查网络")
                }
            })
        }
    }

    /**
     * Wire values of agree, used both when reading the state and when setting it.
     */
    companion object {
        const val PUSH_OPEN = 1 //接收推送
        const val PUSH_CLOSE = 0 //不接收推送
    }
}
