/*
 * Sends the result of an app access-token request back to a JS caller. On success it reads the
 * token from the current account, not from the ResultMessage. For failure codes 260 and 261 it
 * queues a main-thread task with AccessTokenHelp that calls the module's getAccessToken again with
 * the same uri and callback, so the JS side gets no reply until that retry runs. Other failures go
 * to the JS side with status 1.
 */
package com.zenritec.sdk.lib.account.webkit

import android.net.Uri
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.accesstoken.AccessTokenHelp
import com.zenritec.sdk.lib.account.model.AccountErrorCode
import com.zenritec.sdk.lib.account.model.Todo
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler

class AccessTokenCallback(
    private val callback: IHWebKitCallbackHandler,
    private val module: IHWebKitAccountModule,
    private val uri: Uri
) : ZenriTecCallback {
    override fun onSuccess(result: ResultMessage) {
        val currentAccount = IHAccountComponent.getInstance().getCurrentAccount()

        // With no current account or a null token, the JS caller still gets a success carrying an
        // empty accessToken.
        val accessToken = currentAccount?.appAccessToken ?: ""

        val appUserInfo = HashMap<String, Any?>()
        appUserInfo["accessToken"] = accessToken

        callback.invokeSuccessCallback(appUserInfo)
    }

    override fun onFailure(failMessage: FailMessage) {
        L.e("getAccessToken", failMessage.toString())
        if (failMessage.code == 260
            || failMessage.code == 261
        ) {
            // 插入待办，之后在主线程重新获取 AccessToken
            val todo = Todo()
            todo.isMainThread = true
            todo.runnable = Runnable {
                module.getAccessToken(uri, callback)
            }
            todo.id = "getAccessToken_jsBridge"
            AccessTokenHelp.getInstance().insertTodo(todo)
        } else {
            callback.invokeCallback(1, failMessage.code, failMessage.message)
        }
    }
}
